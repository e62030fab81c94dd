package com.gf.gamecenter.ui;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.StandInDialogs;
import com.facebook.login.LoginManager;
import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.GFTestSupport;
import com.gf.gamecenter.bean.SDKConfig;
import com.gf.gamecenter.callback.GFGameSDKCallback;
import com.gf.gamecenter.enums.ErrorCode;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static com.gf.gamecenter.ui.GFLoginFlow.click;
import static com.gf.gamecenter.ui.GFLoginFlow.next;
import static com.gf.gamecenter.ui.GFLoginFlow.snackbar;
import static com.gf.gamecenter.ui.GFLoginFlow.string;
import static com.gf.gamecenter.ui.GFLoginFlow.type;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs' shared steps: an inited SDK with a recording game callback, and screen helpers. */
public final class GFAccountMenuSupport {

    /** What the game was told ("login SUCCESS", "logout SUCCESS") and the uids of the logins. */
    public final List<String> events = new ArrayList<>();
    public final List<String> uids = new ArrayList<>();
    public final Activity game;

    /** Fresh singletons and third-party sessions, the server, then init from a game activity. */
    public GFAccountMenuSupport() {
        GFTestSupport.resetSingletons();
        LoginManager.getInstance().logOut();
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        GFTestSupport.server();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GFGameSDK.getInstance().init(game, new GFGameSDKCallback() {
            @Override
            public void onLoginResult(ErrorCode code, String uid, String token) {
                events.add("login " + code);
                uids.add(uid);
            }

            @Override
            public void onLogoutResult(ErrorCode code) {
                events.add("logout " + code);
            }
        });
        GFTestSupport.waitFor(() -> SDKConfig.getInstance().isInited());
    }

    public static String email() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@mail.test";
    }

    /** GFGameSDK.login from the game; the screen it opens. */
    public <T extends Activity> T login(Class<T> expected) {
        GFGameSDK.getInstance().login(game);
        return next(game, expected);
    }

    /** Waits until the screen shows a snackbar with this string. */
    public static void waitSnackbar(Activity a, String name) {
        GFTestSupport.waitFor(() -> string(a, name).equals(snackbar(a)));
    }

    /** Signs up through home, login and register screens (no stored account): logged in as that email. */
    public void register(String email, String pwd) {
        GFHomeActivity home = login(GFHomeActivity.class);
        click(home, "gf_home_btn_login_signup");
        GFLoginActivity loginScreen = next(home, GFLoginActivity.class);
        click(loginScreen, "gf_login_txt_signup");
        GFRegisterActivity reg = next(loginScreen, GFRegisterActivity.class);
        type(reg, "gf_signup_edt_email", email);
        type(reg, "gf_signup_edt_pwd", pwd);
        type(reg, "gf_signup_edt_confirm_pwd", pwd);
        int before = events.size();
        click(reg, "gf_signup_btn_signup");
        GFTestSupport.waitFor(() -> events.size() > before);
        assertEquals("login SUCCESS", events.get(before));
    }

    /** Facebook login from the home screen (no stored account), the dialog answered with that user id. */
    public void facebook(String userId) {
        GFHomeActivity home = login(GFHomeActivity.class);
        int before = events.size();
        click(home, "gf_home_img_fb");
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(StandInDialogs.EXTRA_USER_ID, userId));
        GFTestSupport.waitFor(() -> events.size() > before);
        assertEquals("login SUCCESS", events.get(before));
    }
}
