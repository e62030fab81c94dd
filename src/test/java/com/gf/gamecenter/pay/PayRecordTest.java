/*
 * Robolectric tests of the pay record screen, run for a guest logged in through PaySession. The
 * first test seeds 25 orders on the test server and checks three things: the list fills 20 rows at
 * a time, the footer fetches the rest, and a pull-down from the top reloads the first page. The
 * second test checks that a guest with no orders gets the "No more data!" toast and an empty,
 * hidden list. The helpers find the list, count only its data rows, reach the footer's first child
 * and feed raw touch events to the list. tearDown puts the server config and store flag back after
 * each test.
 */
package com.gf.gamecenter.pay;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.gf.gamecenter.GFTestSupport;
import com.gf.gamecenter.ui.GFPayRecordActivity;
import com.gf.gamecenter.utils.ResUtil;
import com.gf.gamecenter.views.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayRecordTest {

    @After
    public void tearDown() {
        // Runs after every test, even a failed one, so the next test starts from the default
        // server switches.
        PaySession.restore();
    }

    private static XListView list(GFPayRecordActivity page) {
        return page.findViewById(ResUtil.getId(page, "lv_paycord_content"));
    }

    private static int rows(XListView lv) {
        // Unwrapping the HeaderViewListAdapter counts only the data rows, so the list's header and
        // footer views never add to the count.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    private static View footerText(XListView lv) {
        // The last position of the full adapter is the footer view; its first child is the view
        // the tests click and check for visibility.
        return ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
    }

    /** the page waits a second before it asks the server */
    private static void afterDelay() {
        // Idling the main looper 1000 ms lets the page's delayed request fire; every test step
        // that loads data calls this before waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static void touch(XListView lv, int action, float y) {
        // Down time and event time are the same, x is fixed at 10 and only y varies. The event
        // goes straight to onTouchEvent, not through view dispatch.
        lv.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    @Test
    public void recordPageLoadsTwentyAPageWithLoadMore() {
        // Pay switch and floating switch off, with a single channel 8.
        PaySession s = PaySession.start(0, 0, 8);
        // 25 orders make one full page of 20 plus 5 left for a second page.
        for (int i = 0; i < 25; i++) {
            // Order ids include the uid and the index, so all 25 are distinct for this guest.
            s.server.setOrderStatus(s.uid, "rec-" + s.uid + "-" + i, 0);
        }
        GFPayRecordActivity page = Robolectric.buildActivity(GFPayRecordActivity.class).setup().get();
        XListView lv = list(page);
        // Before the delay has passed, the list is still hidden.
        assertEquals(View.INVISIBLE, lv.getVisibility());
        afterDelay();
        GFTestSupport.waitFor(() -> rows(lv) == 20);
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(View.VISIBLE, footerText(lv).getVisibility());
        // The row at full-adapter index 1 must show the create_date of the last order the server
        // holds, so the list starts from the most recent end.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals(s.server.orders().get(s.server.orders().size() - 1).get("create_date"),
                ((TextView) row.findViewById(ResUtil.getId(page, "gf_pay_record_item_txt_pay_time"))).getText().toString());

        // Clicking the footer asks for the next page after the same one-second delay. The 5 new
        // rows are appended, giving 25.
        footerText(lv).performClick();
        afterDelay();
        GFTestSupport.waitFor(() -> rows(lv) == 25);
        // The second page held only 5 rows, fewer than 20, so the footer is hidden because nothing
        // is left to load.
        assertEquals(View.GONE, footerText(lv).getVisibility());

        // pulled down at the top, the list reloads from the first page
        touch(lv, MotionEvent.ACTION_DOWN, 0);
        // A 2000 px move down from y 0 pulls the header far enough that the release triggers a
        // refresh.
        touch(lv, MotionEvent.ACTION_MOVE, 2000);
        touch(lv, MotionEvent.ACTION_UP, 2000);
        afterDelay();
        // The count drops back from 25 to 20, so a refresh replaces the rows with the first page
        // rather than appending.
        GFTestSupport.waitFor(() -> rows(lv) == 20);
        assertEquals(View.VISIBLE, footerText(lv).getVisibility());
    }

    @Test
    public void emptyRecordListSaysSo() {
        // No orders are seeded, so the server has nothing for this new guest.
        PaySession.start(0, 0, 8);
        // Clears earlier toasts so an old message can't satisfy the wait below.
        ShadowToast.reset();
        GFPayRecordActivity page = Robolectric.buildActivity(GFPayRecordActivity.class).setup().get();
        afterDelay();
        GFTestSupport.waitFor(() -> "No more data!".equals(ShadowToast.getTextOfLatestToast()));
        // With no data, the list never becomes visible and holds no rows.
        assertEquals(View.INVISIBLE, list(page).getVisibility());
        assertEquals(0, rows(list(page)));
    }
}
