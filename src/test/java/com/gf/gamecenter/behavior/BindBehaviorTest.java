/*
 * Checks that GFBindEmailActivity shows the server's error snackbar when a bind is refused, and
 * that it stays open. Both refused binds must leave the account registered at the start as the
 * only stored user and as the current user.
 */
package com.gf.gamecenter.behavior;

import android.content.Intent;

import com.gf.gamecenter.ui.GFAccountMenuSupport;
import com.gf.gamecenter.ui.GFBindEmailActivity;
import com.gf.gamecenter.utils.AccountUtil;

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
public class BindBehaviorTest {

    /** A bind the server refuses (account already bound, unknown uid) shows its error; nothing is logged in or stored. */
    @Test
    public void refusedBindShowsTheServerError() {
        GFAccountMenuSupport s = new GFAccountMenuSupport();
        String email = GFAccountMenuSupport.email();
        s.register(email, "secret1");
        // Each case pairs the uid put in the intent with the error resource the snackbar must
        // show. The registered account's own uid must give 1005, and uid "0" must give 1003.
        String[][] cases = {{s.uids.get(0), "gf_toast_error_code_1005"}, {"0", "gf_toast_error_code_1003"}};
        for (String[] c : cases) {
            GFBindEmailActivity bind = Robolectric.buildActivity(GFBindEmailActivity.class,
                    new Intent().putExtra("uid", c[0])).setup().get();
            // A fresh address is typed each time, so the email is never the one the account was
            // registered with.
            type(bind, "gf_bindemail_edt_email", GFAccountMenuSupport.email());
            type(bind, "gf_bindemail_edt_pwd", "secret2");
            type(bind, "gf_bindemail_edt_confirm_pwd", "secret2");
            click(bind, "gf_bindemail_btn_bind");
            waitSnackbar(bind, c[1]);
            // A refused bind must keep the page open for another try.
            assertFalse(bind.isFinishing());
        }
        // The only event recorded is the registration's, so neither refused bind added one.
        assertEquals(1, s.events.size());
        // The user list still holds one account and the current user still has the registered
        // email, so nothing from the refused binds was stored.
        assertEquals(1, AccountUtil.getInstance().getUserList().size());
        assertEquals(email, AccountUtil.getInstance().getCurrentUser().getEmail());
    }
}
