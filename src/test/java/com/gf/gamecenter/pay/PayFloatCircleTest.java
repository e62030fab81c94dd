/*
 * Tests the floating circle a logged-in PaySession shows over the game. A drag must not open its
 * menu, while a click opens it with account, pay record and website entries. Logout must remove
 * the circle and end its timer thread, and the circle may half-hide only when a drag comes late
 * enough. Sessions started with 0 as the second argument show no circle at all. PaySession.restore
 * runs after each test.
 */
package com.gf.gamecenter.pay;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.GFTestSupport;
import com.gf.gamecenter.ui.GFAccountMenuActivity;
import com.gf.gamecenter.ui.GFPayRecordActivity;
import com.gf.gamecenter.utils.ResUtil;
import com.gf.gamecenter.views.FloatCircleManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayFloatCircleTest {

    @After
    public void tearDown() {
        PaySession.restore();
    }

    /**
     * Clicks an entry in the circle's menu and returns the intent it started on the game activity,
     * or null if it started none.
     */
    private static Intent click(PaySession s, ViewGroup circle, String id) {
        circle.findViewById(ResUtil.getId(s.game, id)).performClick();
        return shadowOf(s.game).getNextStartedActivity();
    }

    @Test
    public void floatCircleMenuAfterLoginHiddenOnLogout() {
        PaySession s = PaySession.start(0, 1, 8);
        ViewGroup circle = FloatCircleManager.getInstance().mFloatLayout;
        assertTrue(circle.isAttachedToWindow());
        // The Timer thread count while the circle shows is the baseline the logout check must drop
        // below.
        long timers = timerThreads();

        // a drag straight across, the circle under the finger, opens no menu
        circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(0, 0, action, 100, 10, 0);
            // The raw point stays at 100,10 while offsetLocation moves the view-local point back
            // to 10,10. The view therefore sees the finger stay over the circle while the raw
            // position has moved 90 px.
            e.offsetLocation(-90, 0);
            circle.dispatchTouchEvent(e);
        }
        // A condition that is already true makes waitFor idle the main looper once, flushing any
        // work the touch events posted.
        GFTestSupport.waitFor(() -> true);
        assertEquals(View.GONE, circle.findViewById(ResUtil.getId(s.game, "ll_floatcircle_right")).getVisibility());

        // the icon at the left edge opens the menu on its right
        circle.performClick();
        assertEquals(View.VISIBLE, circle.findViewById(ResUtil.getId(s.game, "ll_floatcircle_right")).getVisibility());
        assertEquals(GFAccountMenuActivity.class.getName(),
                click(s, circle, "ll_floatcircle_rightinfo").getComponent().getClassName());
        assertEquals(GFPayRecordActivity.class.getName(),
                click(s, circle, "ll_floatcircle_rightpaycord").getComponent().getClassName());
        Intent site = click(s, circle, "ll_floatcircle_rightwebsite");
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // The website entry opens the site in a VIEW intent.
        assertEquals("https://sdkportal.example/", site.getDataString());

        GFGameSDK.getInstance().logout();
        GFTestSupport.waitFor(() -> true);
        // Logout detaches the circle once the looper has run.
        assertFalse(circle.isAttachedToWindow());
        // the hidden circle's timer thread ends
        GFTestSupport.waitFor(() -> timerThreads() < timers);
    }

    /**
     * Counts live threads named with the Timer- prefix that java.util.Timer gives its threads by
     * default.
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** the circle dragged 90 px down and right, then 2.5 s for the half-hide check */
    private static void dragAndWait(ViewGroup circle) throws InterruptedException {
        // Raw and local points move together here, so unlike the first test this drag really moves
        // the circle 90 px each way.
        circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 100, 0));
        circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        GFTestSupport.waitFor(() -> true);
        // This is a wall-clock sleep, because the half-hide check is timed rather than queued on
        // the looper. The looper is run again afterwards to apply what the check posted.
        Thread.sleep(2500);
        GFTestSupport.waitFor(() -> true);
    }

    @Test
    public void dragSoonAfterShowingKeepsCircleOutALaterOneLetsItHalfHide() throws Exception {
        PaySession s = PaySession.start(0, 1, 8);
        ViewGroup circle = FloatCircleManager.getInstance().mFloatLayout;
        View icon = circle.findViewById(ResUtil.getId(s.game, "icon"));
        dragAndWait(circle);
        // The first drag comes soon after the circle appears, so the icon gets no animation; the
        // second comes later, and the icon then has one.
        assertNull(icon.getAnimation());
        dragAndWait(circle);
        assertNotNull(icon.getAnimation());
        GFGameSDK.getInstance().logout();
    }

    @Test
    public void floatingSwitchOffShowsNoCircle() {
        PaySession.start(0, 0, 8);
        // A second argument of 0 leaves mFloatLayout null, so no circle was ever built.
        assertNull(FloatCircleManager.getInstance().mFloatLayout);
        GFGameSDK.getInstance().logout();
    }
}
