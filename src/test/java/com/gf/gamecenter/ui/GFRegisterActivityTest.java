/*
 * Drives the sign-up screen end to end under Robolectric. The game inits the SDK and calls login,
 * and each screen is then reached by reading the intent its predecessor started through
 * GFLoginFlow.next, so every click has to come before its matching next call. The single test
 * checks three input errors by their snackbar text, then how the policy tick enables the sign-up
 * button, then a registration that reports SUCCESS to the game's callback and stores the account.
 * The fill helper types all three fields and presses sign-up, so each call is one submission.
 */
package com.gf.gamecenter.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.GFTestSupport;
import com.gf.gamecenter.bean.GFUser;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.utils.AccountUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.gf.gamecenter.ui.GFLoginFlow.click;
import static com.gf.gamecenter.ui.GFLoginFlow.next;
import static com.gf.gamecenter.ui.GFLoginFlow.snackbar;
import static com.gf.gamecenter.ui.GFLoginFlow.string;
import static com.gf.gamecenter.ui.GFLoginFlow.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GFRegisterActivityTest {

    @Before
    public void setUp() {
        // Singletons are reset so SDK state from an earlier test doesn't carry into this one.
        GFTestSupport.resetSingletons();
    }

    @Test
    public void registerChecksInputsAgreesPolicyAndLogsIn() {
        GFLoginFlow.Game game = new GFLoginFlow.Game();
        Activity act = GFLoginFlow.initGame(game);
        GFGameSDK.getInstance().login(act);
        GFHomeActivity home = next(act, GFHomeActivity.class);
        click(home, "gf_home_btn_login_signup");
        GFLoginActivity login = next(home, GFLoginActivity.class);
        click(login, "gf_login_txt_signup");
        GFRegisterActivity reg = next(login, GFRegisterActivity.class);
        GFLoginFlow.assertHelpLink(reg, "gf_signup_txt_help");

        // nanoTime makes the address differ on each run, so every run registers an email not used
        // before.
        String email = "reg" + System.nanoTime() + "@mail.com";
        // Each bad case keeps the other fields valid, so the snackbar shown is the one for the
        // rule being broken: a malformed email first, then a three-character password, then a
        // confirmation that differs.
        fill(reg, "reg@mail", "abc123", "abc123");
        assertEquals(string(reg, "gf_toast_email_invalid"), snackbar(reg));
        fill(reg, email, "abc", "abc");
        assertEquals(string(reg, "gf_toast_pwd_invalid"), snackbar(reg));
        fill(reg, email, "abc123", "abc124");
        assertEquals(string(reg, "gf_toast_pwd_not_match"), snackbar(reg));

        // Unticking the policy disables sign-up; agreeing on the policy page ticks it again.
        View signup = GFLoginFlow.view(reg, "gf_signup_btn_signup");
        click(reg, "gf_signup_txt_option");
        assertFalse(signup.isEnabled());
        click(reg, "gf_signup_txt_policy");
        // The policy link starts its page for result, and the isServicePage extra must be true on
        // that intent.
        ShadowActivity.IntentForResult forResult = shadowOf(reg).getNextStartedActivityForResult();
        assertTrue(forResult.intent.getBooleanExtra("isServicePage", false));
        GFPolicyActivity policy = Robolectric.buildActivity(GFPolicyActivity.class, forResult.intent).setup().get();
        click(policy, "gf_policy_btn_agree");
        assertEquals(Activity.RESULT_OK, shadowOf(policy).getResultCode());
        assertTrue(policy.isFinishing());
        // Robolectric doesn't route the finished policy screen's result back to the caller, so
        // RESULT_OK is delivered to the sign-up screen by hand; the button is enabled again only
        // after that.
        shadowOf(reg).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent());
        assertTrue(signup.isEnabled());

        // The same email as the error cases, now with matching six-character passwords, is
        // accepted; login finishes asynchronously, so the test waits until the callback's login
        // field is set.
        fill(reg, email, "abc123", "abc123");
        GFTestSupport.waitFor(() -> game.login != null);
        assertEquals(ErrorCode.SUCCESS, game.login);
        GFUser user = AccountUtil.getInstance().getCurrentUser();
        assertEquals(game.uid, user.getUid());
        assertEquals(email, user.getEmail());
        // The email sign-up is stored with account type 1, while the third-party logins in
        // ThirdPartyLoginTest expect 2 and 3.
        assertEquals(1, user.getAccountType());
        assertTrue(reg.isFinishing());

    }

    /**
     * The screen runs its checks on the sign-up click, so every call submits all three values
     * together.
     */
    private static void fill(Activity reg, String email, String pwd, String confirm) {
        type(reg, "gf_signup_edt_email", email);
        type(reg, "gf_signup_edt_pwd", pwd);
        type(reg, "gf_signup_edt_confirm_pwd", confirm);
        click(reg, "gf_signup_btn_signup");
    }
}
