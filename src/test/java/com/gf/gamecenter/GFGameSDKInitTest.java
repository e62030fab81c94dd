/*
 * Checks GFGameSDK.init under Robolectric against the server object GFTestSupport.server()
 * returns. Init reports through onInitResult, and the tests collect the codes in results and read
 * them by position. A missing game id fails at once, while a success and a sign error from the
 * server arrive asynchronously and are awaited. A failed init leaves the SDK uninitialised, so a
 * later init runs again. The last test shows that the floating and activity switches and the pay
 * channels in SDKConfig come from the server.
 */
package com.gf.gamecenter;

import android.app.Activity;

import com.gf.gamecenter.bean.GameConfig;
import com.gf.gamecenter.bean.SDKConfig;
import com.gf.gamecenter.callback.GFGameSDKCallback;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.ui.GFLoginFlow;
import com.gf.gamecenter.utils.ManifestUtil;
import com.gf.gamecenter.utils.ResUtil;
import com.gf.server.GFApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GFGameSDKInitTest {

    /**
     * Codes in the order onInitResult gave them; index i is the result of the i-th init in a test.
     */
    private final List<ErrorCode> results = new ArrayList<>();

    @Before
    public void setUp() {
        GFTestSupport.resetSingletons();
        GFTestSupport.server();
    }

    @Test
    public void initLoadsConfigFromServer() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        GFGameSDK.getInstance().init(act, new GFGameSDKCallback() {
            @Override
            public void onInitResult(ErrorCode code) {
                results.add(code);
            }
        });
        // Init reports only after the server answers, so the test waits for the first code.
        GFTestSupport.waitFor(() -> !results.isEmpty());
        assertEquals(ErrorCode.SUCCESS, results.get(0));
        assertTrue(SDKConfig.getInstance().isInited());
    }

    @Test
    public void initFailsWithoutManifestIdsOrOnServerError() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        GFGameSDKCallback callback = new GFGameSDKCallback() {
            @Override
            public void onInitResult(ErrorCode code) {
                results.add(code);
            }
        };
        String gameId = ManifestUtil.GAME_ID;
        String secretKey = ManifestUtil.SECRET_KEY;
        try {
            ManifestUtil.GAME_ID = "";
            GFGameSDK.getInstance().init(act, callback);
            // Read with no wait: an empty game id fails before any request is made.
            assertEquals(ErrorCode.FAIL, results.get(0));
            ManifestUtil.GAME_ID = gameId;

            // A sign the server refuses fails init with the server's code.
            ManifestUtil.SECRET_KEY = "not-the-key";
            GFGameSDK.getInstance().init(act, callback);
            // The sign error comes from the server, so this one is awaited.
            GFTestSupport.waitFor(() -> results.size() == 2);
            assertEquals(ErrorCode.SIGN_ERROR, results.get(1));
            // A failed init leaves isInited false.
            assertFalse(SDKConfig.getInstance().isInited());
        } finally {
            ManifestUtil.GAME_ID = gameId;
            ManifestUtil.SECRET_KEY = secretKey;
        }
        // Not inited, so a later init still runs and succeeds.
        GFGameSDK.getInstance().init(act, callback);
        GFTestSupport.waitFor(() -> results.size() == 3);
        assertEquals(ErrorCode.SUCCESS, results.get(2));
        assertTrue(SDKConfig.getInstance().isInited());
    }

    @Test
    public void configSwitchesComeFromTheServer() {
        GFApiServer server = GFTestSupport.server();
        // Both switches are set off for this test and put back to 1 in finally, so other tests see
        // them on.
        server.setConfig("fb_activity_status", 0);
        server.setConfig("floating_switch_status", 0);
        try {
            Activity act = GFLoginFlow.initGame(new GFLoginFlow.Game());
            GameConfig.Data data = SDKConfig.getInstance().getConfig().getData();
            // The first third-party pay channel from the server has id 8.
            assertEquals(8, data.getThirdparty_pay_channel().get(0).getId());
            assertEquals(0, data.getFloating_switch_status());
            GFGameSDK.getInstance().startFBActivity(act);
            // With the activity switch at 0, startFBActivity only shows the upcoming toast.
            assertEquals(ResUtil.getString(act, "gf_fb_toast_upcoming"), ShadowToast.getTextOfLatestToast());
        } finally {
            server.setConfig("fb_activity_status", 1);
            server.setConfig("floating_switch_status", 1);
        }
    }
}
