package com.gf.gamecenter.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.GFTestSupport;
import com.gf.gamecenter.callback.GFGameSDKCallback;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.utils.ManifestUtil;
import com.gf.gamecenter.utils.ResUtil;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test support of the account jobs: the game's side of the SDK and the screens' views. */
public final class GFLoginFlow {

    private GFLoginFlow() {
    }

    /** What the game's callback was told. */
    public static class Game extends GFGameSDKCallback {
        public ErrorCode init, login, logout, share;
        public String uid, token;

        @Override
        public void onInitResult(ErrorCode code) {
            init = code;
        }

        @Override
        public void onLoginResult(ErrorCode code, String uid, String token) {
            login = code;
            this.uid = uid;
            this.token = token;
        }

        @Override
        public void onLogoutResult(ErrorCode code) {
            logout = code;
        }

        @Override
        public void onSharePhotoResult(ErrorCode code) {
            share = code;
        }
    }

    /** The game's activity, with the SDK inited on the stand-in server. */
    public static Activity initGame(Game game) {
        GFTestSupport.server();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        GFGameSDK.getInstance().init(act, game);
        GFTestSupport.waitFor(() -> game.init != null);
        assertEquals(ErrorCode.SUCCESS, game.init);
        return act;
    }

    /** The screen that from started last (must be cls), opened. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity act, String idName) {
        return (V) act.findViewById(ResUtil.getId(act, idName));
    }

    public static String text(Activity act, String idName) {
        return ((TextView) view(act, idName)).getText().toString();
    }

    public static void type(Activity act, String idName, String text) {
        ((TextView) view(act, idName)).setText(text);
    }

    public static void click(Activity act, String idName) {
        view(act, idName).performClick();
    }

    /** The text of the snackbar on the screen (the content frame's child after the layout), or null. */
    public static String snackbar(Activity act) {
        ViewGroup content = act.findViewById(android.R.id.content);
        if (content.getChildCount() < 2) {
            return null;
        }
        ViewGroup bar = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        return ((TextView) bar.getChildAt(0)).getText().toString();
    }

    public static String string(Activity act, String name) {
        return ResUtil.getString(act, name);
    }

    /** The help link opens the portal's customer-service page for this game in the browser. */
    public static void assertHelpLink(Activity act, String idName) {
        click(act, idName);
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://sdkportal.example/service?game_id=" + ManifestUtil.GAME_ID, intent.getDataString());
    }
}
