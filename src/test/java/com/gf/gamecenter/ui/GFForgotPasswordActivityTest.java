/*
 * Robolectric test of the forgotten-password path, reached from the account menu through change
 * account, home and login. An unknown email gets the server's error and the send button stays
 * enabled. A known email gets a code, and the button is disabled with a 60-second countdown until
 * the clock moves past it. A wrong code is refused; the right one opens the reset screen.
 * Resetting logs the email account in with the new password and uses up the code on the server.
 */
package com.gf.gamecenter.ui;

import android.os.Looper;
import android.view.View;

import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.GFTestSupport;
import com.gf.gamecenter.utils.AccountUtil;
import com.gf.gamecenter.utils.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.gf.gamecenter.ui.GFLoginFlow.click;
import static com.gf.gamecenter.ui.GFLoginFlow.next;
import static com.gf.gamecenter.ui.GFLoginFlow.string;
import static com.gf.gamecenter.ui.GFLoginFlow.text;
import static com.gf.gamecenter.ui.GFLoginFlow.type;
import static com.gf.gamecenter.ui.GFAccountMenuSupport.waitSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GFForgotPasswordActivityTest {

    /** Code sent (button cools down), a wrong code refused, the right one opens the reset screen; reset logs in. */
    @Test
    public void forgotPasswordResetAndRelogin() {
        GFAccountMenuSupport s = new GFAccountMenuSupport();
        String email = GFAccountMenuSupport.email();
        s.register(email, "oldpass1");
        // Logging out, then clearing both lists, makes index 0 of events the login that the reset
        // produces.
        GFGameSDK.getInstance().logout();
        s.events.clear();
        s.uids.clear();

        // account menu -> change account -> home -> login -> forgot password
        GFAccountMenuActivity menu = s.login(GFAccountMenuActivity.class);
        click(menu, "gf_accountmenu_btn_change");
        GFHomeActivity home = next(menu, GFHomeActivity.class);
        click(home, "gf_home_btn_login_signup");
        GFLoginActivity login = next(home, GFLoginActivity.class);
        click(login, "gf_login_txt_forget_pwd");
        GFForgotPasswordActivity forgot = next(login, GFForgotPasswordActivity.class);

        // an email with no account: the server's error
        type(forgot, "gf_forgotpwd_edt_email", GFAccountMenuSupport.email());
        click(forgot, "gf_forgotpwd_btn_send");
        waitSnackbar(forgot, "gf_toast_error_code_1003");
        View send = GFLoginFlow.view(forgot, "gf_forgotpwd_btn_send");
        // A failed send starts no cooldown.
        assertTrue(send.isEnabled());

        type(forgot, "gf_forgotpwd_edt_email", email);
        click(forgot, "gf_forgotpwd_btn_send");
        waitSnackbar(forgot, "gf_toast_code_send_success");
        // The test server keeps the last code it sent to each email.
        String code = GFTestSupport.server().lastCode(email);
        assertFalse(send.isEnabled());
        assertEquals("60S", text(forgot, "gf_forgotpwd_btn_send"));
        // Idling 61 s passes the 60-second countdown, so the button is enabled again and shows its
        // normal label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals(string(forgot, "gf_forgotpwd_sendbtn_text"), text(forgot, "gf_forgotpwd_btn_send"));

        // Picks a six-digit code that always differs from the real one: 999998 when the real code
        // is 999999, otherwise 999999.
        type(forgot, "gf_forgotpwd_edt_code", code.equals("999999") ? "999998" : "999999");
        click(forgot, "gf_forgotpwd_btn_confirm");
        waitSnackbar(forgot, "gf_toast_error_code_1006");
        assertFalse(forgot.isFinishing());

        type(forgot, "gf_forgotpwd_edt_code", code);
        click(forgot, "gf_forgotpwd_btn_confirm");
        // The right code closes this screen and starts the reset screen read below.
        GFTestSupport.waitFor(forgot::isFinishing);
        GFResetPasswordActivity reset = next(forgot, GFResetPasswordActivity.class);

        type(reset, "gf_resetpwd_edt_new_pwd", "newpass1");
        type(reset, "gf_resetpwd_edt_confirm_pwd", "newpass1");
        click(reset, "gf_resetpwd_btn_reset");
        GFTestSupport.waitFor(() -> !s.events.isEmpty());
        assertEquals("login SUCCESS", s.events.get(0));
        assertTrue(reset.isFinishing());
        assertEquals(email, AccountUtil.getInstance().getCurrentUser().getEmail());
        assertEquals(MD5Util.encode("newpass1"), AccountUtil.getInstance().getCurrentUser().getPassword());
        assertNull(GFTestSupport.server().lastCode(email));   // the code is used up
    }
}
