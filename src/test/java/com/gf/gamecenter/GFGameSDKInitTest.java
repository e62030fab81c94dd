package com.gf.gamecenter;

import android.app.Activity;

import com.gf.gamecenter.bean.SDKConfig;
import com.gf.gamecenter.callback.GFGameSDKCallback;
import com.gf.gamecenter.enums.ErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GFGameSDKInitTest {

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
        GFTestSupport.waitFor(() -> !results.isEmpty());
        assertEquals(ErrorCode.SUCCESS, results.get(0));
        assertTrue(SDKConfig.getInstance().isInited());
    }
}
