/*
 * Robolectric test of email login on the login screen, reached from home. An account is created by
 * sending the SDK's handler a message with the email, the MD5 of the password and a register
 * screen; that call logs in, so the test logs out and clears the result. A bad email and a short
 * password are refused at once by snackbar, with no server call. A wrong password waits for the
 * server's 1004 error and the screen stays open. The right password logs in, stores an email user
 * of type 1 and closes the screen.
 */
package com.gf.gamecenter.ui;

import android.app.Activity;
import android.os.Message;

import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.GFTestSupport;
import com.gf.gamecenter.bean.GFUser;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.utils.AccountUtil;
import com.gf.gamecenter.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.gf.gamecenter.ui.GFLoginFlow.click;
import static com.gf.gamecenter.ui.GFLoginFlow.next;
import static com.gf.gamecenter.ui.GFLoginFlow.snackbar;
import static com.gf.gamecenter.ui.GFLoginFlow.string;
import static com.gf.gamecenter.ui.GFLoginFlow.type;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GFLoginActivityTest {

    @Before
    public void setUp() {
        // Each test starts with no SDK state left by an earlier one.
        GFTestSupport.resetSingletons();
    }

    @Test
    public void emailLoginChecksInputsShowsServerErrorAndLogsIn() {
        GFLoginFlow.Game game = new GFLoginFlow.Game();
        Activity act = GFLoginFlow.initGame(game);
        GFGameSDK.getInstance().login(act);
        GFHomeActivity home = next(act, GFHomeActivity.class);
        click(home, "gf_home_btn_login_signup");
        GFLoginActivity login = next(home, GFLoginActivity.class);
        GFLoginFlow.assertHelpLink(login, "gf_login_txt_help");

        // An account on the server, registered through the SDK's register request, then logged out.
        String email = "login" + System.nanoTime() + "@mail.com";
        GFRegisterActivity reg = Robolectric.buildActivity(GFRegisterActivity.class).setup().get();
        // The password goes into the message already MD5-encoded, as the screens would send it.
        Message.obtain(GFGameSDK.getInstance().getHandler(), 5, new Object[]{email, MD5Util.encode("abc123"), reg}).sendToTarget();
        GFTestSupport.waitFor(() -> game.login != null);
        GFGameSDK.getInstance().logout();
        // The registration itself logged in, so the result is cleared before the login checks
        // below.
        game.login = null;

        fill(login, "login@", "abc123");
        // Checked without waiting: the email check happens on the screen, before any request.
        assertEquals(string(login, "gf_toast_email_invalid"), snackbar(login));
        // abc12 fails the screen's password check, while the six-character abc124 below gets
        // through to the server.
        fill(login, email, "abc12");
        assertEquals(string(login, "gf_toast_pwd_invalid"), snackbar(login));
        fill(login, email, "abc124");
        // Waits because this error comes back from the server.
        GFTestSupport.waitFor(() -> string(login, "gf_toast_error_code_1004").equals(snackbar(login)));
        assertFalse(login.isFinishing());

        fill(login, email, "abc123");
        GFTestSupport.waitFor(() -> game.login != null);
        assertEquals(ErrorCode.SUCCESS, game.login);
        GFUser user = AccountUtil.getInstance().getCurrentUser();
        assertEquals(game.uid, user.getUid());
        assertEquals(game.token, user.getToken());
        assertEquals(email, user.getEmail());
        assertEquals(1, user.getAccountType());
        assertTrue(login.isFinishing());
    }

    /**
     * Types the email and password, then taps login.
     */
    private static void fill(Activity login, String email, String pwd) {
        type(login, "gf_login_edt_email", email);
        type(login, "gf_login_edt_pwd", pwd);
        click(login, "gf_login_btn_login");
    }
}
