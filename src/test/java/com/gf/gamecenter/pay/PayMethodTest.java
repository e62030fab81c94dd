/*
 * Tests the payment method page that pay opens when the first PaySession argument is 1 and several
 * channels are set. It checks which channels the page lists and with which icon, and that choosing
 * Google closes the page and pays through billing. Another channel must open GFPayWebActivity with
 * a signed H5 URL. Closing the web page makes the SDK ask the server for the order's status, which
 * each test sets beforehand, and that status decides the callback result.
 */
package com.gf.gamecenter.pay;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.GFTestSupport;
import com.gf.gamecenter.bean.GFOrder;
import com.gf.gamecenter.bean.GameConfig;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.ui.GFPayMethodActivity;
import com.gf.gamecenter.ui.GFPayWebActivity;
import com.gf.gamecenter.utils.ManifestUtil;
import com.gf.gamecenter.utils.ResUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayMethodTest {

    @After
    public void tearDown() {
        PaySession.restore();
    }

    private static GridView grid(GFPayMethodActivity page) {
        return page.findViewById(ResUtil.getId(page, "gv_pay_content"));
    }

    /**
     * Calls pay, builds the method page from the started intent and clicks every grid cell whose
     * item id equals channel. The page must then be finishing, and the intent it started is
     * returned. If no item matches, nothing is clicked and the assertion fails.
     */
    private static Intent webIntent(PaySession s, GFOrder order, int channel) {
        GFGameSDK.getInstance().pay(s.game, order);
        Intent method = shadowOf(s.game).getNextStartedActivity();
        GFPayMethodActivity page = Robolectric.buildActivity(GFPayMethodActivity.class, method).setup().get();
        ListAdapter a = grid(page).getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (((GameConfig.Item) a.getItem(i)).getId() == channel) {
                grid(page).performItemClick(null, i, i);
            }
        }
        assertTrue(page.isFinishing());
        return shadowOf(page).getNextStartedActivity();
    }

    private static String md5(String s) throws Exception {
        // Produces lowercase hex MD5 of the UTF-8 bytes; %032x pads with leading zeros, which
        // BigInteger's value would drop.
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void methodPageListsChannelsAndPaysByGoogleOrWeb() throws Exception {
        PaySession s = PaySession.start(1, 0, 1, 7, 8, 3);
        GFOrder order = PaySession.order("gem");
        GFGameSDK.getInstance().pay(s.game, order);
        Intent intent = shadowOf(s.game).getNextStartedActivity();
        assertEquals(GFPayMethodActivity.class.getName(), intent.getComponent().getClassName());
        GFPayMethodActivity page = Robolectric.buildActivity(GFPayMethodActivity.class, intent).setup().get();
        ListAdapter a = grid(page).getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            ids.add(((GameConfig.Item) a.getItem(i)).getId());
        }
        // Channel 7 was configured but is absent, while 1, 8 and 3 keep their configured order.
        assertEquals(List.of(1, 8, 3), ids);
        // getView builds the first cell, and its icon must be the gf_paytype_mycard drawable for
        // channel 1.
        ImageView icon = a.getView(0, null, grid(page)).findViewById(ResUtil.getId(page, "tv_payitem_showpayicon"));
        assertEquals(ResUtil.getDrawableId(page, "gf_paytype_mycard"), shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Google closes the page and pays through the billing stand-in (unpaid)
        grid(page).performItemClick(null, 1, 1);
        assertTrue(page.isFinishing());
        GFTestSupport.waitFor(() -> s.payResults.size() == 1);
        assertEquals(ErrorCode.FAIL, s.payResults.get(0));

        // another channel opens the web pay page with the signed H5 URL
        Intent web = webIntent(s, order, 3);
        String url = web.getStringExtra("url");
        assertTrue(url, url.startsWith("https://pay.example/sdk?"));
        Map<String, String> q = new HashMap<>();
        // Each pair is split at its first = with no URL decoding, so values are compared exactly
        // as they appear in the URL.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            q.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        assertEquals("3", q.get("paychannel"));
        assertEquals(s.uid, q.get("uid"));
        // The expected sign is the MD5 of these fields joined by | in order: game id, s1, Server
        // One, 3 twice, uid, the URL's own lang_id, order id, app id and secret key.
        assertEquals(md5(String.join("|", ManifestUtil.GAME_ID, "s1", "Server One", "3", "3", s.uid,
                q.get("lang_id"), order.getOrderId(), ManifestUtil.APP_ID, ManifestUtil.SECRET_KEY)), q.get("sign"));
        GFPayWebActivity webPage = Robolectric.buildActivity(GFPayWebActivity.class, web).setup().get();
        WebView view = webPage.findViewById(ResUtil.getId(webPage, "wv_payweb_content"));
        // The web view must load exactly the URL carried in the intent.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        // closing it asks the server for the state the H5 page left
        s.server.setOrderStatus(s.uid, order.getOrderId(), 0);
        webPage.findViewById(ResUtil.getId(webPage, "iv_payweb_close")).performClick();
        assertTrue(webPage.isFinishing());
        GFTestSupport.waitFor(() -> s.payResults.size() == 2);
        assertEquals(ErrorCode.SUCCESS, s.payResults.get(1));
    }

    @Test
    public void webPageIgnoresBackAndReportsFailedOrder() {
        PaySession s = PaySession.start(1, 0, 5, 8);
        GFOrder failed = PaySession.order("gem");
        Intent web = webIntent(s, failed, 5);
        // The status is stored before the page is even built, and it is read only when the page
        // closes.
        s.server.setOrderStatus(s.uid, failed.getOrderId(), 1);
        GFPayWebActivity page = Robolectric.buildActivity(GFPayWebActivity.class, web).setup().get();
        // Back leaves the web page open; only the close icon finishes it and triggers the status
        // check.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.findViewById(ResUtil.getId(page, "iv_payweb_close")).performClick();
        GFTestSupport.waitFor(() -> s.payResults.size() == 1);
        assertEquals(ErrorCode.FAIL, s.payResults.get(0));
    }
}
