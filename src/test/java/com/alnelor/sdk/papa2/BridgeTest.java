/*
 * Drives the Bridge activity through the public methods Unity's C# code calls. Results are checked
 * three ways: by the lines Bridge logs under the "Unity" tag, by what reaches the server object
 * from GFTestSupport.server(), and by the activities and toasts Robolectric's shadows record. Most
 * SDK actions finish asynchronously, so the tests wait on a count with waitUnity or
 * GFTestSupport.waitFor before asserting. Unity lines are then read by position: index 0 is the
 * init result, index 1 the first login. initedBridge, homeScreen and login chain SdkInit, SdkLogin
 * and the home screen's quick-start button, the steps a player takes.
 */
package com.alnelor.sdk.papa2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.os.Looper;

import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.GFTestSupport;
import com.gf.gamecenter.bean.GFUser;
import com.gf.gamecenter.bean.SDKConfig;
import com.gf.gamecenter.callback.EventCallback;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.fbgift.activity.GiftActivity;
import com.gf.gamecenter.thirdparty.google.GoogleSDK;
import com.gf.gamecenter.thirdparty.google.util.IabHelper;
import com.gf.gamecenter.ui.GFHomeActivity;
import com.gf.gamecenter.utils.AccountUtil;
import com.gf.gamecenter.utils.ManifestUtil;
import com.gf.gamecenter.utils.ResUtil;
import com.gf.server.GFApiServer;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of com.alnelor.sdk.papa2.Bridge, called as Unity's C# calls them. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private GFApiServer server;

    @Before
    public void setUp() {
        GFTestSupport.resetSingletons();
        // Taken after the reset, so each test reads counts from the server as this test sees it.
        server = GFTestSupport.server();
    }

    @Test
    public void launchReadsConfigBuildsDeviceUtilAndReports() throws Exception {
        Bridge b = Robolectric.buildActivity(Bridge.class).setup().get();
        // Both the channel type and the SDK type come out as 10, the gameChannelId that
        // BridgeRulesTest reads from ChannelConfig.xml.
        assertEquals(10, b.SdkGetChannelType());
        assertEquals(10, b.SdkGetSdkType());
        assertFalse(b.ShouldUseDefaultUpgradingDialog());
        // The hid is 32 lowercase hex digits.
        assertTrue(b.GetHid().matches("[0-9a-f]{32}"));
        assertTrue(logged("AlneLor", "launch report: {\"gameId\":1,\"channelId\":10,"));
        // initWhenLaunch is "false": nothing is initialised until the game calls SdkInit
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unity().isEmpty());
        assertFalse(SDKConfig.getInstance().isInited());

        // the same config saying initWhenLaunch="true": init runs at launch
        String xml;
        // The packaged config is read as text, so the second launch differs only in the
        // initWhenLaunch value.
        try (InputStream in = b.getAssets().open("ChannelConfig.xml")) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        GFTestSupport.resetSingletons();
        // A static field, because Robolectric creates the activity instance itself, leaving no way
        // to hand the AssetManager to it.
        InitAtLaunchBridge.assets = assetsWith(xml.replace("name=\"initWhenLaunch\" value=\"false\"", "name=\"initWhenLaunch\" value=\"true\""));
        Robolectric.buildActivity(InitAtLaunchBridge.class).setup();
        waitUnity(1);
        assertEquals("CallbackObject.OnSdkInitResult({\"code\":0,\"data\":\"{\\\"msg\\\":\\\"Init succeeded!\\\"}\"})", unity().get(0));
    }

    @Test
    public void sdkInitReportsSuccessAndForwardsFailureCode() {
        String gameId = ManifestUtil.GAME_ID;
        // An empty game id makes SdkInit report failure. The finally block puts the id back, so
        // later steps and tests init normally.
        ManifestUtil.GAME_ID = "";
        try {
            Robolectric.buildActivity(Bridge.class).setup().get().SdkInit();
            waitUnity(1);
        } finally {
            ManifestUtil.GAME_ID = gameId;
        }
        // Init failure is reported as code 1001.
        assertEquals("CallbackObject.OnSdkInitResult({\"code\":1001,\"data\":\"{\\\"msg\\\":\\\"Init failed!\\\"}\"})", unity().get(0));

        // The restored id lets a fresh Bridge init, giving the second Unity line.
        Robolectric.buildActivity(Bridge.class).setup().get().SdkInit();
        waitUnity(2);
        assertEquals("CallbackObject.OnSdkInitResult({\"code\":0,\"data\":\"{\\\"msg\\\":\\\"Init succeeded!\\\"}\"})", unity().get(1));
    }

    @Test
    public void sdkLoginThroughGFScreensOrCancelled() throws Exception {
        Bridge b = initedBridge();
        // Before login the floating icon is refused; only a log line records it, with no Unity
        // line.
        b.SdkShowOrHideFloatingIcon(true);
        assertTrue(logged("AlneLor", "cannot show floating window: not login"));

        // the home screen's back with no stored account cancels: login failed code
        homeScreen(b).onBackPressed();
        // Waits for two lines, because index 0 is the init result from initedBridge.
        waitUnity(2);
        // Backing out of the home screen is reported as 2002 "Login failed!", not as the 2001
        // cancel code.
        assertEquals("CallbackObject.OnSdkLoginResult({\"code\":2002,\"data\":\"{\\\"msg\\\":\\\"Login failed!\\\"}\"})", unity().get(1));

        JSONObject data = login(b);
        GFUser user = AccountUtil.getInstance().getCurrentUser();
        // The login data carries the stored user's uid, and its token as sid.
        assertEquals(user.getUid(), data.getString("uid"));
        assertEquals(user.getToken(), data.getString("sid"));
        assertEquals("Login succeeded!", data.getString("msg"));
    }

    @Test
    public void sdkLogoutReportsToUnity() throws Exception {
        Bridge b = initedBridge();
        login(b);
        b.SdkLogout();
        waitUnity(3);
        assertEquals("CallbackObject.OnSdkLogout({\"code\":0,\"data\":\"{\\\"msg\\\":\\\"Logout succeeded!\\\"}\"})", unity().get(2));
        assertFalse(SDKConfig.getInstance().isLogined());
    }

    @Test
    public void submitPlayerInfoReportsGameInfoAndPushTokenOnEvent1() throws Exception {
        Bridge b = initedBridge();
        String uid = login(b).getString("uid");
        // Counts taken before the calls; the lists are then indexed from them, so only this test's
        // reports are read.
        int enters = server.enterGames().size();
        int tokens = server.pushTokens().size();

        // The last argument is the event; event 2 is called from the test's own thread.
        b.SubmitPlayerInfo(uid, "p7", "Hero", "3", "0", "10", "s7", "Server 7", "", "", 1, 2, 3, 2);
        // from a thread without a Looper, as Unity's own thread calls it
        Thread unity = new Thread(() -> b.SubmitPlayerInfo(uid, "p7", "Hero", "3", "0", "10", "s7", "Server 7", "", "", 1, 2, 3, 1));
        // Joined before waiting, so the event-1 call has returned before the reports are awaited.
        unity.start();
        unity.join();
        // Both reports come in asynchronously, so the wait covers both lists.
        GFTestSupport.waitFor(() -> server.enterGames().size() > enters && server.pushTokens().size() > tokens);
        Map<String, String> enter = server.enterGames().get(enters);
        assertEquals("s7", enter.get("server_id"));
        assertEquals("p7", enter.get("pid"));
        Map<String, String> token = server.pushTokens().get(tokens);
        assertEquals(uid, token.get("uid"));
        assertEquals("p7", token.get("player_id"));
        // The token sent is the one GFGameSDK holds for push.
        assertEquals(GFGameSDK.getInstance().getPushToken(), token.get("token"));
        // event 2 reported nothing
        assertEquals(enters + 1, server.enterGames().size());
        assertEquals(tokens + 1, server.pushTokens().size());
    }

    @Test
    public void sdkOrderGoodsPaysTheMappedProductOrRefusesUnknownGoods() throws Exception {
        Bridge b = initedBridge();
        String uid = login(b).getString("uid");
        // Event 2 sends no report, but role p8 and server s8 still reach the order below.
        b.SubmitPlayerInfo(uid, "p8", "Hero", "3", "0", "10", "s8", "Server 8", "", "", 1, 2, 3, 2);
        int orders = server.orders().size();

        // Goods id 9999 has no mapped product; nanoTime keeps the order ids apart between runs.
        b.SdkOrderGoods("unknown-" + System.nanoTime(), 1.99, "9999", 0, "nothing", "p8");
        shadowOf(Looper.getMainLooper()).idle();
        // Unknown goods end in a toast instead of an order.
        assertEquals("Payment Exception", ShadowToast.getTextOfLatestToast());

        String orderId = "order-" + System.nanoTime();
        // Set only around this purchase and cleared in finally, so no other test sees it set.
        IabHelper.testPaid = true;
        try {
            // Goods id 6001 maps to the store product checked below.
            b.SdkOrderGoods(orderId, 0.99, "6001", 0, "60 diamonds", "p8");
            GFTestSupport.waitFor(() -> server.orders().size() > orders);
        } finally {
            IabHelper.testPaid = false;
        }
        Map<String, Object> order = server.orders().get(orders);
        assertEquals(orderId, order.get("cp_order_id"));
        assertEquals("sangoku2tw.gp.60diamond", order.get("goods_id"));
        assertEquals("p8", order.get("role_id"));
        assertEquals("s8", order.get("server_id"));
        // Exactly one new order, so the refused goods sent none.
        assertEquals(orders + 1, server.orders().size());
    }

    @Test
    public void callExtendMethodFacebookOpensTheActivityPages() throws Exception {
        Bridge b = initedBridge();
        login(b);
        b.callExtendMethod("Facebook", "");
        // The activity is started asynchronously, so the test waits until the shadow records a
        // start.
        GFTestSupport.waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        assertEquals(GiftActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gettersAndChannelAbilities() throws Exception {
        Bridge b = Robolectric.buildActivity(Bridge.class).setup().get();
        String hid = b.GetHid();
        String localId = b.GetLocalID();
        String ticket = b.GetTicket();
        b.RefreshTicket();
        // RefreshTicket replaces the ticket, so the value read before differs.
        assertNotEquals(ticket, b.GetTicket());
        JSONObject info = new JSONObject(b.GetDeviceInfo());
        assertEquals(hid, info.getString("hid"));
        assertEquals(localId, info.getString("localId"));
        // a new launch keeps the hid and the local id
        Bridge again = Robolectric.buildActivity(Bridge.class).setup().get();
        // The hid and local id of a second launch equal the first, so both persist across
        // launches.
        assertEquals(hid, again.GetHid());
        assertEquals(localId, again.GetLocalID());

        // This channel has logout but no exit, player centre or forum, and its sub-channel id is
        // -1.
        assertTrue(b.HasLogout());
        assertFalse(b.SdkHasExit());
        assertFalse(b.SdkHasPlayerCenter());
        assertFalse(b.SdkHasForum());
        assertEquals(-1, b.GetSubChannelId());
    }

    @Test
    public void lifecycleAndActivityResultsReachTheSdk() {
        // The controller is kept so the test can stop and restart the activity.
        ActivityController<Bridge> c = Robolectric.buildActivity(Bridge.class).setup();
        Bridge b = c.get();
        List<String> signedIn = new ArrayList<>();
        EventCallback cb = new EventCallback() {
            @Override
            public void onThirdLoginCallback(ErrorCode code, String id, String type, String name, String email) {
                signedIn.add(code + ":" + id);
            }
        };
        try {
            GoogleSDK.login(b, cb);
            // The sign-in is started for a result, and its intent is what receiveResult answers.
            Intent signIn = shadowOf(b).getNextStartedActivityForResult().intent;
            shadowOf(b).receiveResult(signIn, Activity.RESULT_OK,
                    new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-1").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "G"));
            // The result given to Bridge reaches the SDK's callback as SUCCESS with the account
            // id.
            assertEquals("[SUCCESS:g-1]", signedIn.toString());
            // one result for each login: a later start reports nothing more
            c.stop().restart();
            assertEquals("[SUCCESS:g-1]", signedIn.toString());
            // onStart hands on: a start while a login waits reads the signed-in account
            GoogleSDK.login(b, cb);
            c.stop().restart();
            // The second login gets its result from the restart alone, with no activity result.
            assertEquals("[SUCCESS:g-1, SUCCESS:g-1]", signedIn.toString());
        } finally {
            // In finally, so a failed assertion still ends the sign-in before later tests.
            GoogleSDK.logout();
        }
    }

    // ------------------------------------------------------------------------------------------

    /** Bridge whose assets hold another ChannelConfig.xml. */
    public static class InitAtLaunchBridge extends Bridge {
        /**
         * Read by getAssets; set by the test before the activity is built.
         */
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    /**
     * Writes a temporary zip with one entry, assets/ChannelConfig.xml, then loads it as APK
     * assets, so getAssets().open finds the given config there.
     */
    private static AssetManager assetsWith(String channelConfig) throws Exception {
        File apk = File.createTempFile("channel", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/ChannelConfig.xml"));
            zip.write(channelConfig.getBytes(StandardCharsets.UTF_8));
        }
        return new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
    }

    private Bridge initedBridge() {
        Bridge b = Robolectric.buildActivity(Bridge.class).setup().get();
        b.SdkInit();
        waitUnity(1);
        return b;
    }

    private static GFHomeActivity homeScreen(Bridge b) {
        // SdkLogin starts the home screen. Idling lets the start happen, and the recorded intent
        // then builds that activity.
        b.SdkLogin();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(b).getNextStartedActivity();
        return Robolectric.buildActivity(GFHomeActivity.class, home).setup().get();
    }

    /** Guest quick start on the GF home screen; returns the data of OnSdkLoginResult. */
    private static JSONObject login(Bridge b) throws Exception {
        // n is the index the login result will take.
        int n = unity().size();
        GFHomeActivity home = homeScreen(b);
        home.findViewById(ResUtil.getId(home, "gf_home_btn_quick_start")).performClick();
        waitUnity(n + 1);
        String msg = unity().get(n);
        assertTrue(msg, msg.startsWith("CallbackObject.OnSdkLoginResult({\"code\":0,"));
        // Strips the text up to the first '(' and the closing ')'. The data field is itself a JSON
        // string, so it is parsed a second time.
        JSONObject ret = new JSONObject(msg.substring(msg.indexOf('(') + 1, msg.length() - 1));
        return new JSONObject(ret.getString("data"));
    }

    /**
     * Collects every "Unity" message in the order logged.
     */
    private static List<String> unity() {
        List<String> l = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            l.add(item.msg);
        }
        return l;
    }

    /**
     * Waits until at least n Unity messages exist, so get(n - 1) is safe afterwards.
     */
    private static void waitUnity(int n) {
        GFTestSupport.waitFor(() -> unity().size() >= n);
    }

    /**
     * True if any message under the tag begins with the given text.
     */
    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}
