/*
 * Test fixture that brings the SDK up as a game would. It resets the singletons and clears the
 * store's paid flag, writes the pay and floating switches and the channel list to the test server,
 * inits the SDK with a callback and logs in through the home screen's guest quick start. The
 * callback keeps each purchase result in payResults; after login the guest's uid is stored for
 * tests to tag server data with. restore writes the default config back, and order builds a
 * purchase with a fresh random id.
 */
package com.gf.gamecenter.pay;

import android.app.Activity;
import android.content.Intent;

import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.GFTestSupport;
import com.gf.gamecenter.bean.GFOrder;
import com.gf.gamecenter.bean.SDKConfig;
import com.gf.gamecenter.callback.GFGameSDKCallback;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.thirdparty.google.util.IabHelper;
import com.gf.gamecenter.ui.GFHomeActivity;
import com.gf.gamecenter.utils.AccountUtil;
import com.gf.gamecenter.utils.ResUtil;
import com.gf.server.GFApiServer;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/** A game that has inited the SDK with the given server config and logged in as a new guest. */
final class PaySession {

    final GFApiServer server = GFTestSupport.server();
    /**
     * Each onPurchaseResult code is appended in the order the SDK reports it.
     */
    final List<ErrorCode> payResults = new ArrayList<>();
    Activity game;
    String uid;

    /** Sets the server's pay and floating switches, inits and logs in a guest from the home screen. */
    static PaySession start(int payStatus, int floating, int... channels) {
        // Resetting first keeps a previous test's login and config out of this session.
        GFTestSupport.resetSingletons();
        IabHelper.testPaid = false;
        PaySession s = new PaySession();
        configure(payStatus, floating, channels);
        s.game = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback set a flag that the waitFor lambda can
        // read, since captured locals can't be reassigned.
        final boolean[] inited = {false};
        GFGameSDK.getInstance().init(s.game, new GFGameSDKCallback() {
            @Override
            public void onInitResult(ErrorCode code) {
                // Only SUCCESS sets the flag; any other code leaves it false, so the wait below
                // doesn't pass.
                inited[0] = code == ErrorCode.SUCCESS;
            }

            @Override
            public void onPurchaseResult(ErrorCode code) {
                s.payResults.add(code);
            }
        });
        GFTestSupport.waitFor(() -> inited[0]);
        GFGameSDK.getInstance().login(s.game);
        // login starts an activity from the game. Its recorded intent is used to build the home
        // screen with the same extras.
        Intent next = shadowOf(s.game).getNextStartedActivity();
        GFHomeActivity home = Robolectric.buildActivity(GFHomeActivity.class, next).setup().get();
        home.findViewById(ResUtil.getId(home, "gf_home_btn_quick_start")).performClick();
        GFTestSupport.waitFor(() -> SDKConfig.getInstance().isLogined());
        // Read only after the wait, once the quick-start login has finished and a current user
        // exists.
        s.uid = AccountUtil.getInstance().getCurrentUser().getUid();
        return s;
    }

    /** Puts the server's config back as it starts (switches off but floating, Google only) and the store unpaid. */
    static void restore() {
        IabHelper.testPaid = false;
        configure(0, 1, 8);
    }

    /**
     * Each channel id becomes a map with id and name, kept in that key order; configure(0, 0, 8)
     * writes [{id=8, name=channel 8}]. Empty varargs writes an empty channel list.
     */
    private static void configure(int payStatus, int floating, int... channels) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : channels) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", id);
            item.put("name", "channel " + id);
            list.add(item);
        }
        GFApiServer server = GFTestSupport.server();
        server.setConfig("thirdparty_pay_status", payStatus);
        server.setConfig("thirdparty_pay_channel", list);
        server.setConfig("floating_switch_status", floating);
    }

    static GFOrder order(String productId) {
        GFOrder o = new GFOrder();
        // A random UUID makes every order id differ from earlier calls.
        o.setOrderId("cp-" + UUID.randomUUID());
        o.setProductId(productId);
        o.setRoleId("role1");
        o.setServerId("s1");
        o.setServerName("Server One");
        return o;
    }
}
