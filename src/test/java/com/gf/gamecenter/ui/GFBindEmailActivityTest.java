/*
 * Robolectric test of binding an email to a Facebook account from the account menu. After a
 * Facebook login with a random user id, the menu shows the unbound tip and a bind button. The bind
 * screen first rejects a confirm password that doesn't match, then binds, updating the current
 * user in place without a second login callback. After logout, the next Facebook login reuses the
 * cached session with no dialog, and the menu shows the Facebook label, the bound email in the
 * tip, and the button relabelled for changing the password. endSession logs Facebook out after
 * each test.
 */
package com.gf.gamecenter.ui;

import com.facebook.login.LoginManager;
import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.GFTestSupport;
import com.gf.gamecenter.bean.GFUser;
import com.gf.gamecenter.utils.AccountUtil;
import com.gf.gamecenter.utils.MD5Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import static com.gf.gamecenter.ui.GFLoginFlow.click;
import static com.gf.gamecenter.ui.GFLoginFlow.next;
import static com.gf.gamecenter.ui.GFLoginFlow.string;
import static com.gf.gamecenter.ui.GFLoginFlow.text;
import static com.gf.gamecenter.ui.GFLoginFlow.type;
import static com.gf.gamecenter.ui.GFAccountMenuSupport.waitSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GFBindEmailActivityTest {

    @After
    public void endSession() {
        // Clears the Facebook session the test leaves cached, so a later test's Facebook login
        // starts without it.
        LoginManager.getInstance().logOut();
    }

    /**
     * An unbound (Facebook) account binds an email from the account menu and is logged in again as that email
     * account; its next Facebook login (cached session, no dialog) shows the bound email.
     */
    @Test
    public void bindEmailFromAccountMenu() {
        GFAccountMenuSupport s = new GFAccountMenuSupport();
        // A random user id gives a Facebook user the server hasn't seen before.
        s.facebook(UUID.randomUUID().toString());
        String uid = s.uids.get(0);
        String email = GFAccountMenuSupport.email();

        GFAccountMenuActivity menu = s.login(GFAccountMenuActivity.class);
        // The unbound state: no-bind tip and the bind label on the button.
        assertEquals(string(menu, "gf_accountmenu_tips_no_bind"), text(menu, "gf_accountmenu_txt_tips"));
        assertEquals(string(menu, "gf_accountmenu_bindbtn_text"), text(menu, "gf_accountmenu_btn_bind"));
        click(menu, "gf_accountmenu_btn_bind");
        GFBindEmailActivity bind = next(menu, GFBindEmailActivity.class);
        type(bind, "gf_bindemail_edt_email", email);
        type(bind, "gf_bindemail_edt_pwd", "secret1");
        // A confirm password that doesn't match, to check the bind screen's own refusal.
        type(bind, "gf_bindemail_edt_confirm_pwd", "secret2");
        click(bind, "gf_bindemail_btn_bind");
        waitSnackbar(bind, "gf_toast_pwd_not_match");
        // Only the confirm field is retyped; email and password keep their values.
        type(bind, "gf_bindemail_edt_confirm_pwd", "secret1");
        click(bind, "gf_bindemail_btn_bind");
        waitSnackbar(bind, "gf_toast_bind_email_success");
        GFTestSupport.waitFor(bind::isFinishing);

        GFUser user = AccountUtil.getInstance().getCurrentUser();
        assertEquals(uid, user.getUid());
        assertEquals(email, user.getEmail());
        assertEquals(1, user.getAccountType());
        assertEquals(1, user.getBindEmail());
        // The stored password is the MD5 of the plain text, not the text itself.
        assertEquals(MD5Util.encode("secret1"), user.getPassword());
        assertEquals(1, s.events.size());   // already logged in: the account is updated, no second loginResult

        GFGameSDK.getInstance().logout();
        // The events list is now [login SUCCESS, logout SUCCESS].
        menu = s.login(GFAccountMenuActivity.class);
        assertEquals(email, text(menu, "gf_accountmenu_txt_account"));
        click(menu, "gf_accountmenu_btn_change");
        // Unlike GFAccountMenuSupport.facebook, no dialog result is fed in, because the cached
        // session logs in directly. The third event is that login.
        click(next(menu, GFHomeActivity.class), "gf_home_img_fb");
        GFTestSupport.waitFor(() -> s.events.size() == 3);
        menu = s.login(GFAccountMenuActivity.class);
        assertTrue(text(menu, "gf_accountmenu_txt_account").startsWith("Facebook ID:"));
        // The tip joins the has-bind string, a colon, a line break and the bound email.
        assertEquals(string(menu, "gf_accountmenu_tips_has_bind") + ":\n" + email, text(menu, "gf_accountmenu_txt_tips"));
        assertEquals(string(menu, "gf_changepwd_changebtn_text"), text(menu, "gf_accountmenu_btn_bind"));
    }
}
