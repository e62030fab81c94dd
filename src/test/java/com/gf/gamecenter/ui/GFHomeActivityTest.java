/*
 * Robolectric tests of the home screen and of the help link on the account screens. The guest test
 * inits a game, opens home through login and quick-starts. The game then gets SUCCESS with a
 * non-empty uid and token, the current user matches them with account type 0, and home closes. A
 * second quick start after logout, from a home screen built directly, returns the same uid. The
 * second test builds five screens with a current email user and shared intent extras and checks
 * each one's help link. setUp resets the singletons before each test.
 */
package com.gf.gamecenter.ui;

import android.app.Activity;
import android.content.Intent;

import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.GFTestSupport;
import com.gf.gamecenter.bean.GFUser;
import com.gf.gamecenter.bean.SDKConfig;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.utils.AccountUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.gf.gamecenter.ui.GFLoginFlow.click;
import static com.gf.gamecenter.ui.GFLoginFlow.next;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GFHomeActivityTest {

    @Before
    public void setUp() {
        // Each test starts with no SDK state left by an earlier one.
        GFTestSupport.resetSingletons();
    }

    @Test
    public void guestQuickStartLogsInStoresAccountAndCloses() {
        GFLoginFlow.Game game = new GFLoginFlow.Game();
        Activity act = GFLoginFlow.initGame(game);
        GFGameSDK.getInstance().login(act);
        GFHomeActivity home = next(act, GFHomeActivity.class);
        GFLoginFlow.assertHelpLink(home, "gf_home_txt_help");

        click(home, "gf_home_btn_quick_start");
        GFTestSupport.waitFor(() -> game.login != null);
        assertEquals(ErrorCode.SUCCESS, game.login);
        assertFalse(game.uid.isEmpty());
        assertFalse(game.token.isEmpty());
        assertTrue(SDKConfig.getInstance().isLogined());
        GFUser user = AccountUtil.getInstance().getCurrentUser();
        assertEquals(game.uid, user.getUid());
        assertEquals(game.token, user.getToken());
        assertEquals(0, user.getAccountType());
        assertTrue(home.isFinishing());

        // The guest id is kept on the device: a later quick start gives the same account.
        String uid = game.uid;
        GFGameSDK.getInstance().logout();
        // Cleared so the wait below only passes on the second login's callback.
        game.login = null;
        // Built directly, without the SDK's login intent.
        GFHomeActivity again = Robolectric.buildActivity(GFHomeActivity.class).setup().get();
        click(again, "gf_home_btn_quick_start");
        GFTestSupport.waitFor(() -> game.login != null);
        assertEquals(uid, game.uid);
    }

    /** The help link of the other account screens (home, login and register are checked in their jobs). */
    @Test
    public void helpLinkOnEachAccountScreen() {
        // Sets the current account to an email user with uid 200 before any screen is built.
        AccountUtil.getInstance().switchAccount(new GFUser("200", "help@mail.com", "", "", 1, 1, 1));
        Intent extras = new Intent().putExtra("uid", "200").putExtra("email", "help@mail.com").putExtra("code", 123456);
        Object[][] screens = {
                {GFAccountMenuActivity.class, "gf_accountmenu_txt_help"},
                {GFBindEmailActivity.class, "gf_bindemail_txt_help"},
                {GFChangePasswordActivity.class, "gf_changepwd_txt_help"},
                {GFForgotPasswordActivity.class, "gf_forgotpwd_txt_help"},
                {GFResetPasswordActivity.class, "gf_resetpwd_txt_help"}};
        for (Object[] screen : screens) {
            // The screens table is Object[][], so the class needs an unchecked cast.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) screen[0];
            // Each screen gets its own copy of the same extras.
            Activity act = Robolectric.buildActivity(cls, new Intent(extras)).setup().get();
            GFLoginFlow.assertHelpLink(act, (String) screen[1]);
        }
    }
}
