/*
 * Checks Facebook and Google login through the SDK's screens; both tests run loginTwice with the
 * provider's button, request code, result intent, expected account type and menu label. The flow
 * takes the third-party dialog that was started for result and feeds back a cancelled result, then
 * a successful one, logs out, and logs in again from the account menu, this time passing the
 * result through GFGameSDK.onActivityResult as a game forwards it. GFAccountMenuSupport records
 * the callback events and uids that the last assertions compare. The @After step ends both
 * providers' sessions so one test's login doesn't carry into the next.
 */
package com.gf.gamecenter.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.internal.StandInDialogs;
import com.facebook.login.LoginManager;
import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.GFTestSupport;
import com.gf.gamecenter.bean.GFUser;
import com.gf.gamecenter.utils.AccountUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.UUID;

import static com.gf.gamecenter.ui.GFLoginFlow.click;
import static com.gf.gamecenter.ui.GFLoginFlow.text;
import static com.gf.gamecenter.ui.GFAccountMenuSupport.waitSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @After
    public void endSessions() {
        LoginManager.getInstance().logOut();
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }

    @Test
    public void facebookLoginFromHomeAndAccountMenu() {
        // The result carries a random user id so each run is a new provider user, and the name
        // "Fay" is what the account menu shows after "Facebook ID:"; 10005 is the request code the
        // Facebook button must use.
        loginTwice("gf_home_img_fb", 10005, new Intent().putExtra(StandInDialogs.EXTRA_USER_ID, UUID.randomUUID().toString())
                .putExtra(StandInDialogs.EXTRA_USER_NAME, "Fay"), 2, "Facebook ID:Fay");
    }

    @Test
    public void googleLoginFromHomeAndAccountMenu() {
        // Same flow for Google, with its own request code and the display name "Gus" shown after
        // "Google ID:".
        loginTwice("gf_home_img_google", 10000, new Intent().putExtra(GoogleSignIn.EXTRA_ID, UUID.randomUUID().toString())
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Gus"), 3, "Google ID:Gus");
    }

    /** The dialog the screen started for result, checked against the request code. */
    private static Intent started(Activity a, int requestCode) {
        // Each call consumes the next start-for-result, so starts and checks must pair one to one
        // and in order.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, r.requestCode);
        return r.intent;
    }

    /**
     * Third-party login from the home screen (cancelled first), then from the account menu after logout, that
     * result fed back as the game does (GFGameSDK.onActivityResult): the same server account both times.
     */
    private void loginTwice(String button, int requestCode, Intent result, int accountType, String shown) {
        GFAccountMenuSupport s = new GFAccountMenuSupport();
        GFHomeActivity home = s.login(GFHomeActivity.class);
        click(home, button);
        // A cancelled result shows the login-fail snackbar and leaves the home screen up with
        // quick start still visible.
        shadowOf(home).receiveResult(started(home, requestCode), Activity.RESULT_CANCELED, new Intent());
        waitSnackbar(home, "gf_toast_login_fail");
        assertEquals(View.VISIBLE, GFLoginFlow.view(home, "gf_home_btn_quick_start").getVisibility());

        click(home, button);
        shadowOf(home).receiveResult(started(home, requestCode), Activity.RESULT_OK, result);
        // The first event arrives when the login callback fires after the OK result.
        GFTestSupport.waitFor(() -> !s.events.isEmpty());
        // the game's activity starting again reports no second login
        GFGameSDK.getInstance().onStart();
        // No message with code 3 may be left queued on the SDK's handler after onStart.
        assertFalse(GFGameSDK.getInstance().getHandler().hasMessages(3));
        GFUser user = AccountUtil.getInstance().getCurrentUser();
        assertEquals(accountType, user.getAccountType());

        // Logging out of the game also ends the provider session, which the two null checks
        // confirm for Facebook and Google.
        GFGameSDK.getInstance().logout();
        assertNull(AccessToken.getCurrentAccessToken());   // the third-party session ended with the game's
        assertNull(GoogleSignIn.getLastSignedInAccount(null));
        // The second login starts from the account menu, which lists the logged-out account under
        // its provider label.
        GFAccountMenuActivity menu = s.login(GFAccountMenuActivity.class);
        assertEquals(shown, text(menu, "gf_accountmenu_txt_account"));
        click(menu, "gf_accountmenu_btn_enter");
        started(menu, requestCode);
        // This time the result goes to the SDK rather than to the screen, the way a game's
        // activity would forward it.
        GFGameSDK.getInstance().onActivityResult(requestCode, Activity.RESULT_OK, result);
        GFTestSupport.waitFor(() -> s.events.size() == 3);
        // Three events: the home login, the logout and the menu login; the cancelled attempt added
        // none.
        assertEquals("[login SUCCESS, logout SUCCESS, login SUCCESS]", s.events.toString());
        // The uid recorded at index 1 matches the first login's user and only one account is
        // stored, so both logins reached the same server account.
        assertEquals(user.getUid(), s.uids.get(1));
        assertEquals(1, AccountUtil.getInstance().getUserList().size());
    }
}
