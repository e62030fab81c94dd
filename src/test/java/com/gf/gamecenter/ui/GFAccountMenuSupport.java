package com.gf.gamecenter.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.StandInDialogs;
import com.facebook.login.LoginManager;
import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.GFTestSupport;
import com.gf.gamecenter.bean.SDKConfig;
import com.gf.gamecenter.callback.GFGameSDKCallback;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.utils.ResUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

    /** The screen `from` started, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static View view(Activity a, String id) {
        return a.findViewById(ResUtil.getId(a, id));
    }

    public static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    public static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    public static void click(Activity a, String id) {
        view(a, id).performClick();
    }

    public static String string(Activity a, String name) {
        return ResUtil.getString(a, name);
    }

    /** Waits until the screen shows a snackbar (the last child of the content frame) with this string. */
    public static void waitSnackbar(Activity a, String name) {
        ViewGroup content = a.findViewById(android.R.id.content);
        GFTestSupport.waitFor(() -> content.getChildCount() > 1 && string(a, name).equals(
                text((ViewGroup) content.getChildAt(content.getChildCount() - 1))));
    }

    private static String text(ViewGroup bar) {
        return ((TextView) bar.getChildAt(0)).getText().toString();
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
