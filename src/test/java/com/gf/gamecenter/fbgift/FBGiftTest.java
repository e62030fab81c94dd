/*
 * Drives the SDK's Facebook event pages end to end under Robolectric. Each test drops the SDK
 * singletons, inits the SDK against the shared test server, logs in as a guest from the home
 * screen, then calls startFBActivity. Each page is built from the intent the previous activity
 * started, and dialog results are fed back through the shadow activity. Toasts, view text and what
 * the server kept are then checked. The server's fb_activity_status decides whether the pages
 * open; it is set to 1 before and after every test, because the server lives for the whole JVM and
 * a 0 would carry over.
 */
package com.gf.gamecenter.fbgift;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.internal.StandInDialogs;
import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.GFTestSupport;
import com.gf.gamecenter.bean.SDKConfig;
import com.gf.gamecenter.callback.GFGameSDKCallback;
import com.gf.gamecenter.fbgift.activity.ActionDirectionActivity;
import com.gf.gamecenter.fbgift.activity.GiftActivity;
import com.gf.gamecenter.fbgift.activity.InviteGiftActivity;
import com.gf.gamecenter.fbgift.activity.LikeGiftActivity;
import com.gf.gamecenter.fbgift.activity.ShareGiftActivity;
import com.gf.gamecenter.fbgift.bean.GiftUtils;
import com.gf.gamecenter.ui.GFHomeActivity;
import com.gf.gamecenter.utils.ManifestUtil;
import com.gf.gamecenter.utils.ResUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.gf.gamecenter.GFTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Facebook activity pages, from GFGameSDK.startFBActivity after init and a guest login. */
@RunWith(RobolectricTestRunner.class)
public class FBGiftTest {

    /**
     * This is the host activity handed to the SDK, and every page the SDK starts is read from its
     * started-activity list.
     */
    private Activity game;

    @Before
    public void setUp() {
        // Singletons are cleared first, so init and login run as in a new process and not with
        // state left by an earlier test.
        GFTestSupport.resetSingletons();
        GFTestSupport.server().setConfig("fb_activity_status", 1);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        GFTestSupport.server().setConfig("fb_activity_status", 1);
    }

    /** init, then a guest login from the home screen */
    private void loginAsGuest() {
        // The callback overrides nothing, because the tests poll SDKConfig for init and login
        // instead of waiting on callback methods.
        GFGameSDK.getInstance().init(game, new GFGameSDKCallback() {
        });
        // init answers asynchronously, so the main looper is run until SDKConfig reports it done;
        // only then may login be called.
        waitFor(() -> SDKConfig.getInstance().isInited());
        GFGameSDK.getInstance().login(game);
        // login only starts GFHomeActivity on the game activity. The test builds that activity
        // itself from the started intent.
        GFHomeActivity home = Robolectric.buildActivity(GFHomeActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // Quick start is the guest path, and the login is complete once SDKConfig says logged in.
        home.findViewById(ResUtil.getId(home, "gf_home_btn_quick_start")).performClick();
        waitFor(() -> SDKConfig.getInstance().isLogined());
    }

    /** startFBActivity: the events are loaded, then the activity's entry screen opens */
    private GiftActivity openGift() {
        // the started-activity list is the app's: drop the dialogs the pages left in it
        while (shadowOf(game).getNextStartedActivity() != null) {
        }
        // Intents left over from earlier pages are drained first, so the wait below can only be
        // satisfied by this call's own start.
        GFGameSDK.getInstance().startFBActivity(game);
        // The events are fetched from the server before GiftActivity starts, so the start is
        // awaited with peek. Peek leaves the intent in the list for the next line to take.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(GiftActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /**
     * Clicks an entry on GiftActivity and checks that the started intent targets the expected
     * class, then builds that page from it. A different class fails the assertion, and no started
     * intent at all would throw on getComponent.
     */
    private static <T extends Activity> T page(GiftActivity gift, String entry, Class<T> cls) {
        gift.findViewById(ResUtil.getId(gift, entry)).performClick();
        Intent next = shadowOf(gift).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static String text(Activity a, String id) {
        // Reads a view's current text by resource name; the cast fails if the id names something
        // that is not a TextView.
        return ((TextView) a.findViewById(ResUtil.getId(a, id))).getText().toString();
    }

    /** the button of the first reward row of the invite list, as the list draws it now */
    private static Button firstRow(InviteGiftActivity invite) {
        ListView list = invite.findViewById(ResUtil.getId(invite, "invite_listview"));
        // populateItems makes the shadow list create its child rows from the adapter. Without it,
        // getChildAt(0) would be null.
        shadowOf(list).populateItems();
        return list.getChildAt(0).findViewById(ResUtil.getId(invite, "img_invite"));
    }

    /** answers the Facebook dialog the page started (request code 10005) */
    private static void answerDialog(Activity page, String action, int resultCode, Intent data) {
        // Takes the latest activity started for a result and checks that its action is the
        // expected dialog. It then delivers the given result to the page as if that dialog had
        // returned.
        Intent dialog = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(action, dialog.getAction());
        shadowOf(page).receiveResult(dialog, resultCode, data);
    }

    private static void waitForToast(String text) {
        // Polls with the looper running, because the toast is shown only after the server's answer
        // arrives.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void invitePage() {
        loginAsGuest();
        InviteGiftActivity invite = page(openGift(), "gift_entry_invite", InviteGiftActivity.class);
        // The count text is filled from the server's answer, and a new guest starts at 0 of 10.
        waitFor(() -> text(invite, "tv_invite_friends").equals("Invite(0/10)Friends"));
        assertEquals("Invite", firstRow(invite).getText().toString());

        // a cancelled request dialog submits nothing; then two friends invited
        firstRow(invite).performClick();
        // The cancelled dialog returns null data and submits nothing. The count therefore goes
        // from 0 straight to the 2 recipients of the next dialog.
        answerDialog(invite, StandInDialogs.ACTION_GAME_REQUEST, Activity.RESULT_CANCELED, null);
        firstRow(invite).performClick();
        answerDialog(invite, StandInDialogs.ACTION_GAME_REQUEST, Activity.RESULT_OK,
                new Intent().putExtra(StandInDialogs.EXTRA_RECIPIENTS, new String[]{"f1", "f2"}));
        waitFor(() -> text(invite, "tv_invite_friends").equals("Invite(2/10)Friends"));
        assertEquals(2, ((ProgressBar) invite.findViewById(ResUtil.getId(invite, "invite_progressbar"))).getProgress());

        // the first level (1 friend) is reached: its reward is claimed and the row turns received
        assertEquals("Get", firstRow(invite).getText().toString());
        // Claiming the first level's reward; the row turns Received only after the server's answer
        // produces the toast.
        firstRow(invite).performClick();
        waitForToast("Reward sent");
        assertEquals("Received", firstRow(invite).getText().toString());

        // the server keeps both: a new visit shows the count and the received row
        InviteGiftActivity again = page(openGift(), "gift_entry_invite", InviteGiftActivity.class);
        waitFor(() -> text(again, "tv_invite_friends").equals("Invite(2/10)Friends"));
        assertEquals("Received", firstRow(again).getText().toString());
    }

    @Test
    public void likePage() {
        loginAsGuest();
        LikeGiftActivity like = page(openGift(), "gift_entry_like", LikeGiftActivity.class);
        ImageView picture = like.findViewById(ResUtil.getId(like, "like_img"));
        // The picture loads asynchronously, so the test waits for a bitmap drawable. It then
        // compares the top-left pixel with the fixed ARGB value 0xFF3B5998.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals(0xFF3B5998, bitmap.getPixel(0, 0));

        like.findViewById(ResUtil.getId(like, "like_fans")).performClick();
        // Tapping the fans text opens the like event's page URL in a VIEW intent.
        Intent browser = shadowOf(like).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(GiftUtils.getInstance().getInfo().getLikeEvent().getPageUrl(), browser.getDataString());

        // with no like event, the fans text and the rules icon do nothing
        GiftUtils.getInstance().getInfo().setLikeEvent(null);
        LikeGiftActivity none = Robolectric.buildActivity(LikeGiftActivity.class).setup().get();
        none.findViewById(ResUtil.getId(none, "like_fans")).performClick();
        none.findViewById(ResUtil.getId(none, "img_activite_direction")).performClick();
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void sharePage() {
        loginAsGuest();
        ShareGiftActivity share = page(openGift(), "gift_entry_share", ShareGiftActivity.class);
        Button send = share.findViewById(ResUtil.getId(share, "img_gift_has_sended"));
        assertEquals("Share", send.getText().toString());

        // a cancelled share, and a dialog closed with no post made, claim nothing
        send.performClick();
        // A cancelled share shows no toast at all.
        answerDialog(share, StandInDialogs.ACTION_SHARE, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        send.performClick();
        // An OK result without a post id only shows the completed toast. The next visit still
        // offers Share, so no reward was claimed.
        answerDialog(share, StandInDialogs.ACTION_SHARE, Activity.RESULT_OK, new Intent());
        assertEquals("Share completed", ShadowToast.getTextOfLatestToast());
        ShareGiftActivity next = page(openGift(), "gift_entry_share", ShareGiftActivity.class);
        assertEquals("Share", text(next, "img_gift_has_sended"));

        // a share that made a post gets the reward
        Intent posted = new Intent().putExtra(StandInDialogs.EXTRA_POST_ID, "31337_0815");
        next.findViewById(ResUtil.getId(next, "img_gift_has_sended")).performClick();
        answerDialog(next, StandInDialogs.ACTION_SHARE, Activity.RESULT_OK, posted);
        waitForToast("Reward sent");

        // the reward is given once: a new visit shows it received, and another share is refused
        ShareGiftActivity again = page(openGift(), "gift_entry_share", ShareGiftActivity.class);
        assertEquals("Received", text(again, "img_gift_has_sended"));
        again.findViewById(ResUtil.getId(again, "img_gift_has_sended")).performClick();
        // The server refuses a second claim, and the page shows the generic request failure toast.
        answerDialog(again, StandInDialogs.ACTION_SHARE, Activity.RESULT_OK, posted);
        waitForToast("Request failed. Please try again.");
    }

    @Test
    public void rulesPageFromEachPage() {
        loginAsGuest();
        GiftActivity gift = openGift();
        // The expected intros are read from the event info the SDK loaded, so they are whatever
        // the server sent.
        GiftUtils.GiftInfo info = GiftUtils.getInstance().getInfo();
        String[][] pages = {
                {"gift_entry_invite", info.getInviteEvent().getLangIntro()},
                {"gift_entry_like", info.getLikeEvent().getLangIntro()},
                {"gift_entry_share", info.getShareEvent().getLangIntro()}};
        Class<?>[] classes = {InviteGiftActivity.class, LikeGiftActivity.class, ShareGiftActivity.class};
        for (int i = 0; i < pages.length; i++) {
            @SuppressWarnings("unchecked")
            Activity p = page(gift, pages[i][0], (Class<Activity>) classes[i]);
            p.findViewById(ResUtil.getId(p, "img_activite_direction")).performClick();
            Intent next = shadowOf(p).getNextStartedActivity();
            ActionDirectionActivity rules = Robolectric.buildActivity(ActionDirectionActivity.class, next).setup().get();
            // Guards against a pass where an empty intro would match an empty text view.
            assertFalse(pages[i][1].isEmpty());
            assertEquals(pages[i][1], text(rules, "tv_direction"));
        }
    }

    @Test
    public void activityOffShowsUpcoming() {
        GFTestSupport.server().setConfig("fb_activity_status", 0);
        loginAsGuest();
        GFGameSDK.getInstance().startFBActivity(game);
        // The toast is checked right after the call, with no looper run or wait, so the off state
        // is decided from what the SDK already holds.
        assertEquals("The Facebook event is coming soon.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void eventsRefusedByServerOpenNoPage() {
        loginAsGuest();
        String key = ManifestUtil.SECRET_KEY;
        // The wrong key makes the server refuse the event request; finally puts back the static
        // key so later tests in the JVM are not refused too.
        ManifestUtil.SECRET_KEY = key + "-wrong";
        try {
            GFGameSDK.getInstance().startFBActivity(game);
            waitForToast("Request failed. Please try again.");
        } finally {
            ManifestUtil.SECRET_KEY = key;
        }
        // After the refused fetch, GiftActivity was never started.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
