/*
 * Robolectric test of changing the password from the account menu for an email account just
 * registered. For a bound account the menu's bind button opens the change screen. An empty old
 * password is refused on the screen itself. A wrong old password gets the server's error and the
 * screen stays open. The right one closes the screen and stores the MD5 of the new password on the
 * current user.
 */
package com.gf.gamecenter.ui;

import com.gf.gamecenter.GFTestSupport;
import com.gf.gamecenter.bean.GFUser;
import com.gf.gamecenter.utils.AccountUtil;
import com.gf.gamecenter.utils.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.gf.gamecenter.ui.GFLoginFlow.click;
import static com.gf.gamecenter.ui.GFLoginFlow.next;
import static com.gf.gamecenter.ui.GFLoginFlow.type;
import static com.gf.gamecenter.ui.GFAccountMenuSupport.waitSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class GFChangePasswordActivityTest {

    /** A bound account changes its password from the account menu and is logged in again with the new one. */
    @Test
    public void changePasswordFromAccountMenu() {
        GFAccountMenuSupport s = new GFAccountMenuSupport();
        String email = GFAccountMenuSupport.email();
        s.register(email, "oldpass1");

        GFAccountMenuActivity menu = s.login(GFAccountMenuActivity.class);
        click(menu, "gf_accountmenu_btn_bind");
        GFChangePasswordActivity change = next(menu, GFChangePasswordActivity.class);

        // An empty old password is refused before any request, with the invalid-password snackbar.
        type(change, "gf_changepwd_edt_old_pwd", "");
        click(change, "gf_changepwd_btn_change");
        waitSnackbar(change, "gf_toast_pwd_invalid");
        type(change, "gf_changepwd_edt_old_pwd", "wrongpass");
        type(change, "gf_changepwd_edt_new_pwd", "newpass1");
        type(change, "gf_changepwd_edt_confirm_pwd", "newpass1");
        click(change, "gf_changepwd_btn_change");
        waitSnackbar(change, "gf_toast_error_code_1004");   // the server's wrong-password error
        assertFalse(change.isFinishing());

        // Only the old password is retyped; the new and confirm fields still hold newpass1.
        type(change, "gf_changepwd_edt_old_pwd", "oldpass1");
        click(change, "gf_changepwd_btn_change");
        GFTestSupport.waitFor(change::isFinishing);
        GFUser user = AccountUtil.getInstance().getCurrentUser();
        assertEquals(email, user.getEmail());
        assertEquals(MD5Util.encode("newpass1"), user.getPassword());
    }
}
