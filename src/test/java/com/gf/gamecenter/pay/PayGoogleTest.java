/*
 * Tests paying through Google billing. With IabHelper.testPaid unset, the order ends in FAIL and
 * never reaches the server. Once testPaid is set, the order is reported with its details, the
 * product is fetched into ProductUtil, and an AppsFlyer purchase log appears. It also checks that
 * pay ignores orders without an order id or product, goes straight to Google when the only other
 * channel is listed twice, and gives no result after logout.
 */
package com.gf.gamecenter.pay;

import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.GFTestSupport;
import com.gf.gamecenter.bean.GFOrder;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.thirdparty.google.util.IabHelper;
import com.gf.gamecenter.utils.ProductUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayGoogleTest {

    @After
    public void tearDown() {
        PaySession.restore();
    }

    /**
     * Searches the orders the server holds by the game's order id, and returns null when that
     * order never reached the server.
     */
    private static Map<String, Object> reported(PaySession s, String cpOrderId) {
        for (Map<String, Object> o : s.server.orders()) {
            if (cpOrderId.equals(o.get("cp_order_id"))) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void payThroughGoogleUnpaidThenPaid() {
        PaySession s = PaySession.start(0, 0, 8);
        GFOrder unpaid = PaySession.order("gem_small");
        GFGameSDK.getInstance().pay(s.game, unpaid);
        GFTestSupport.waitFor(() -> s.payResults.size() == 1);
        assertEquals(ErrorCode.FAIL, s.payResults.get(0));
        // A failed Google payment is never reported to the server.
        assertNull(reported(s, unpaid.getOrderId()));

        // The product id includes the uid and is added to the server only now, so ProductUtil
        // cannot have it cached before this pay.
        String productId = "gem_" + s.uid;
        s.server.addProduct(productId, "Gem pack", 0.99f, "USD");
        assertFalse(ProductUtil.getInstance().isExist());
        IabHelper.testPaid = true;
        GFOrder paid = PaySession.order(productId);
        GFGameSDK.getInstance().pay(s.game, paid);
        // The wait covers the callback, the server report and the product fetch together, because
        // they arrive independently.
        GFTestSupport.waitFor(() -> s.payResults.size() == 2 && reported(s, paid.getOrderId()) != null
                && ProductUtil.getInstance().getProduct(productId) != null);
        assertEquals(ErrorCode.SUCCESS, s.payResults.get(1));
        assertEquals("Payment successful", ShadowToast.getTextOfLatestToast());
        Map<String, Object> o = reported(s, paid.getOrderId());
        assertEquals(s.uid, o.get("uid"));
        assertEquals(productId, o.get("goods_id"));
        assertEquals("Server One", o.get("server_name"));
        assertEquals(4, o.get("report_status"));
        // The purchase data sent with the report must name the bought product.
        assertTrue(((String) o.get("purchase_data")).contains(productId));
        // The AppsFlyer event is found in Robolectric's captured log for that tag, and it may be
        // written after the other checks.
        GFTestSupport.waitFor(() -> ShadowLog.getLogsForTag("AppsFlyer").stream()
                .anyMatch(l -> l.msg.contains("af_purchase") && l.msg.contains("Gem pack")));
    }

    @Test
    public void payRefusesIncompleteOrdersAndRoutesByChannels() {
        PaySession s = PaySession.start(1, 0, 7, 7, 8);
        GFOrder noOrderId = PaySession.order("gem");
        // The order id is empty here, and the next order has a null product id; neither call may
        // reach the callback.
        noOrderId.setOrderId("");
        GFOrder noProduct = PaySession.order(null);
        GFGameSDK.getInstance().pay(s.game, noOrderId);
        GFGameSDK.getInstance().pay(s.game, noProduct);
        // A single looper pass lets any callback posted by the two refused calls show up before
        // the empty check.
        GFTestSupport.waitFor(() -> true);
        assertTrue(s.payResults.isEmpty());
        // with the switch on and only channel 7 (twice) beside Google, Google pays without the method page
        GFGameSDK.getInstance().pay(s.game, PaySession.order("gem"));
        GFTestSupport.waitFor(() -> !s.payResults.isEmpty());
        // There is exactly one result, FAIL, and no activity was started, so the method page was
        // skipped and the pay went to Google directly.
        assertEquals(List.of(ErrorCode.FAIL), s.payResults);
        assertNull(shadowOf(s.game).getNextStartedActivity());
        // after logout pay is refused
        GFGameSDK.getInstance().logout();
        GFGameSDK.getInstance().pay(s.game, PaySession.order("gem"));
        GFTestSupport.waitFor(() -> true);
        // The count is still one, so the pay attempted after logout produced no callback.
        assertEquals(1, s.payResults.size());
    }
}
