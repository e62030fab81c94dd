/*
 * Checks the GF SDK session calls: login, logout, setGameInfo and sharePhoto. GFLoginFlow inits
 * the SDK for a Game whose fields record what the SDK reports back, and login, logout and share
 * are read from it. Login does nothing before init; after init it opens the home screen when no
 * account is stored, and the account menu when one is. Enter-game reports are checked by role id
 * among those the server object from GFTestSupport.server() received. Share results come back
 * through GFGameSDK.onActivityResult, the path the game's activity uses.
 */
package com.gf.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.AccessToken;
import com.facebook.internal.StandInDialogs;
import com.facebook.share.widget.ShareDialog;
import com.gf.gamecenter.bean.GFUser;
import com.gf.gamecenter.bean.SDKConfig;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.ui.GFAccountMenuActivity;
import com.gf.gamecenter.ui.GFHomeActivity;
import com.gf.gamecenter.ui.GFLoginFlow;
import com.gf.gamecenter.utils.AccountUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GFGameSDKSessionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One Game per test; the fields read below are its record of the SDK's callbacks.
     */
    private final GFLoginFlow.Game game = new GFLoginFlow.Game();

    @Before
    public void setUp() {
        GFTestSupport.resetSingletons();
    }

    @Test
    public void loginOpensHomeWithoutStoredAccountElseAccountMenu() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        GFGameSDK.getInstance().login(act);
        assertNull(shadowOf(act).getNextStartedActivity());   // not inited yet

        // initGame inits the SDK and returns the activity to use.
        act = GFLoginFlow.initGame(game);
        GFGameSDK.getInstance().login(act);
        assertEquals(GFHomeActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // Once an account is stored, login opens the account menu instead.
        AccountUtil.getInstance().switchAccount(new GFUser("100", "a@mail.com", "", "", 1, 1, 1));
        GFGameSDK.getInstance().login(act);
        assertEquals(GFAccountMenuActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // Opening a screen leaves the game's activity running.
        assertFalse(act.isFinishing());
    }

    @Test
    public void logoutClearsLoginAndLogsOutOfFacebook() {
        GFLoginFlow.initGame(game);
        // A logged-in Facebook user with a current access token, so logout has something to clear
        // on both sides.
        AccountUtil.getInstance().switchAccount(new GFUser("101", "", "", "fb user", 1, 0, 2));
        SDKConfig.getInstance().setLogined(true);
        AccessToken.setCurrentAccessToken(new AccessToken("t", "fb1", "fb user", "", null, null));

        GFGameSDK.getInstance().logout();
        assertEquals(ErrorCode.SUCCESS, game.logout);
        assertFalse(SDKConfig.getInstance().isLogined());
        // Logout also clears the Facebook access token.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void setGameInfoReportsEnterGameUnlessAFieldIsEmpty() {
        Activity act = GFLoginFlow.initGame(game);
        GFGameSDK.getInstance().login(act);
        GFHomeActivity home = GFLoginFlow.next(act, GFHomeActivity.class);
        GFLoginFlow.click(home, "gf_home_btn_quick_start");
        // Logs in as guest; game.login is set asynchronously, so the test waits for it.
        GFTestSupport.waitFor(() -> game.login != null);

        GFGameSDK.getInstance().setGameInfo("role0", "", "Server 0");
        // An empty server id drops the whole call: no role id is stored and nothing is reported
        // for role0.
        assertNull(SDKConfig.getInstance().getRoleId());
        GFGameSDK.getInstance().setGameInfo("role1", "s1", "Server 1");
        assertEquals("role1", SDKConfig.getInstance().getRoleId());
        // The enter-game report goes out asynchronously, so the test waits for it.
        GFTestSupport.waitFor(() -> entered("role1") != null);
        Map<String, String> report = entered("role1");
        assertEquals(game.uid, report.get("uid"));
        assertEquals("s1", report.get("server_id"));
        // Checked after role1's report arrived, so role0's absence is not a matter of timing.
        assertNull(entered("role0"));
    }

    @Test
    public void sharePhotoFailsOnBadInputElseReportsTheShareDialog() throws Exception {
        Activity act = GFLoginFlow.initGame(game);
        GFGameSDK sdk = GFGameSDK.getInstance();
        File missing = new File(tmp.getRoot(), "missing.png");
        // no activity, empty path, missing file
        for (String path : new String[]{null, "", missing.getPath()}) {
            game.share = null;
            // A null entry means a null activity with the missing file's path; the other entries
            // pass the real activity with a bad path.
            sdk.sharePhoto(path == null ? null : act, path == null ? missing.getPath() : path);
            assertEquals(ErrorCode.FAIL, game.share);
        }

        // A real 4x4 PNG, so sharing fails on neither the path nor the image.
        File photo = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Both dialog results are tried: OK gives SUCCESS and CANCELED gives FAIL.
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            game.share = null;
            sdk.sharePhoto(act, photo.getPath());
            ShadowActivity.IntentForResult dialog = shadowOf(act).getNextStartedActivityForResult();
            // The share dialog is started for a result, and its request code is what
            // onActivityResult must recognise.
            assertEquals(StandInDialogs.ACTION_SHARE, dialog.intent.getAction());
            // a photo can't be shown in FEED mode
            assertEquals(ShareDialog.Mode.AUTOMATIC.name(), dialog.intent.getStringExtra(StandInDialogs.EXTRA_MODE));
            // The game's activity hands its results to the SDK.
            assertTrue(sdk.onActivityResult(dialog.requestCode, result, new Intent()));
            // The result from onActivityResult reaches the game as the share code.
            assertEquals(result == Activity.RESULT_OK ? ErrorCode.SUCCESS : ErrorCode.FAIL, game.share);
        }
    }

    /**
     * Finds the first enter-game report whose pid is the role id, or null if none has arrived.
     */
    private static Map<String, String> entered(String roleId) {
        for (Map<String, String> r : GFTestSupport.server().enterGames()) {
            if (roleId.equals(r.get("pid"))) {
                return r;
            }
        }
        return null;
    }
}
