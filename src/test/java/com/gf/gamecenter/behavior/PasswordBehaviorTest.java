/*
 * Checks that GFResetPasswordActivity, opened with an email and the int code 123456 in its intent,
 * shows the server's error snackbar when the reset is refused. The page must stay open, and the
 * stored password must be left as it was at registration.
 */
package com.gf.gamecenter.behavior;

import android.content.Intent;

import com.gf.gamecenter.ui.GFAccountMenuSupport;
import com.gf.gamecenter.ui.GFResetPasswordActivity;
import com.gf.gamecenter.utils.AccountUtil;
import com.gf.gamecenter.utils.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.gf.gamecenter.ui.GFLoginFlow.click;
import static com.gf.gamecenter.ui.GFLoginFlow.type;
import static com.gf.gamecenter.ui.GFAccountMenuSupport.waitSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PasswordBehaviorTest {

    /** A reset the server refuses (a code never sent, an email with no account) shows its error and logs nobody in. */
    @Test
    public void refusedResetShowsTheServerError() {
        GFAccountMenuSupport s = new GFAccountMenuSupport();
        String email = GFAccountMenuSupport.email();
        s.register(email, "secret1");
        // Case one uses the registered email with a code the server never sent, which must give
        // 1006. Case two uses a fresh email that has no account, which must give 1003.
        String[][] cases = {{email, "gf_toast_error_code_1006"}, {GFAccountMenuSupport.email(), "gf_toast_error_code_1003"}};
        for (String[] c : cases) {
            GFResetPasswordActivity reset = Robolectric.buildActivity(GFResetPasswordActivity.class,
                    new Intent().putExtra("email", c[0]).putExtra("code", 123456)).setup().get();
            type(reset, "gf_resetpwd_edt_new_pwd", "secret2");
            type(reset, "gf_resetpwd_edt_confirm_pwd", "secret2");
            click(reset, "gf_resetpwd_btn_reset");
            // The snackbar appears only after the server answers, so the helper waits for it
            // rather than checking at once.
            waitSnackbar(reset, c[1]);
            assertFalse(reset.isFinishing());
        }
        // The one event is the registration's, so the refused resets added none.
        assertEquals(1, s.events.size());
        // The current user's stored password is still the MD5 of the registration password, so
        // neither reset changed it.
        assertEquals(MD5Util.encode("secret1"), AccountUtil.getInstance().getCurrentUser().getPassword());
    }
}
