/*
 * Tests PermissionUtil and the PermissionActivity it starts. request() starts that screen only for
 * permissions not yet granted, and the screen then asks the system, shows a rationale dialog, or
 * sends the user to app settings, depending on the package manager's rationale flag and earlier
 * answers. Outcomes are read from toasts and dialogs; system answers are delivered by calling
 * onRequestPermissionsResult directly, and the main looper is idled so posted work runs. Grants
 * are made by appending to the package info's requested permissions, which Robolectric treats as
 * granted. setUp builds the game activity that every request starts from.
 */
package com.rendanex.util.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.gf.gamecenter.GFTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    private static final String MIC = Manifest.permission.RECORD_AUDIO;
    private static final String CAMERA = Manifest.permission.CAMERA;

    private Activity game;
    private PackageInfo info;

    @Before
    public void setUp() {
        GFTestSupport.server();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The mutable package info is kept so grant can add permissions in the middle of a test.
        info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
    }

    @Test
    public void requestedPermissionGrantedShowsGrantTipAndCloses() {
        // With the rationale flag off by default, the screen asks the system at once, with
        // RC_PERMISSION and just the microphone.
        PermissionActivity screen = request(false);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(PermissionActivity.RC_PERMISSION, asked.requestCode);
        assertArrayEquals(new String[]{MIC}, asked.requestedPermissions);

        // A grant shows the all-granted tip and closes the screen.
        answer(screen, true);
        assertEquals("权限已全部授予", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deniedShowsDenyTextThenRationaleThenForbiddenTip() {
        setRationale(true);
        PermissionActivity screen = request(false);
        // With the rationale flag on, a denial shows the text given to setDenyDesc and closes.
        answer(screen, false);
        assertEquals("没有麦克风权限将无法语音", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // next time the system would explain it: the rationale dialog asks again
        screen = request(false);
        // Because the system would show a rationale, the screen shows its own dialog first and has
        // not asked the system yet.
        assertNull(shadowOf(screen).getLastRequestedPermission());
        // The dialog message is the rationale, a newline, then the permissions' display names; its
        // positive button makes the system request.
        click(dialog("录音用于语音聊天\n需要授予以下权限：麦克风"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(PermissionActivity.RC_PERMISSION, shadowOf(screen).getLastRequestedPermission().requestCode);
        // "don't ask again": forbidden from now on
        setRationale(false);
        answer(screen, false);
        assertEquals("权限已被禁止，可前往设置中开启", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // a forbidden permission goes to the settings dialog; cancelling it closes with the forbidden tip
        ShadowToast.reset();
        screen = request(false);
        // After the forbidden answer, a new request goes straight to the settings dialog instead
        // of asking the system; its negative button closes the screen with the forbidden tip.
        click(dialog("录音用于语音聊天\n以下权限已被禁止：麦克风\n请前往设置中开启。"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("权限已被禁止，可前往设置中开启", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void criticalForbiddenLeadsToSettingsAndGrantThere() {
        PermissionActivity screen = request(true);
        answer(screen, false);
        // A critical permission that is denied keeps the screen open and shows the
        // missing-permission dialog instead of closing.
        assertFalse(screen.isFinishing());
        click(dialog("缺少必要的权限，应用将无法正常运行。"), DialogInterface.BUTTON_POSITIVE);
        // The missing-permission dialog's positive button leads on to the settings dialog, whose
        // positive button opens the app-details page.
        click(dialog("录音用于语音聊天\n以下权限已被禁止：麦克风\n请前往设置中开启。"), DialogInterface.BUTTON_POSITIVE);

        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings URI is "package:" plus the app's package name.
        assertEquals("package:com.gf.gamecenter", settings.intent.getDataString());
        assertEquals(PermissionActivity.RC_SETTINGS, settings.requestCode);
        grant(MIC);
        // The grant is made while settings are open; on return the screen checks again, so even a
        // cancelled result ends with the all-granted tip.
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("权限已全部授予", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void requestStartsTheScreenOnlyForUngrantedPermissionsWithRationale() {
        // Without a rationale, request starts no screen even though the microphone is not granted.
        PermissionUtil.init(game).addPermission(MIC).request();
        assertNull(shadowOf(game).getNextStartedActivity());
        grant(MIC);
        // With a rationale but the microphone granted, nothing starts either.
        PermissionUtil.init(game).setRationale("r").addPermission(MIC).request();
        assertNull(shadowOf(game).getNextStartedActivity());
        // areGranted with no names is true; a single ungranted name makes it false.
        assertTrue(PermissionUtil.areGranted(game));
        assertFalse(PermissionUtil.areGranted(game, MIC, CAMERA));

        PermissionUtil.init(game).setRationale("拍照与录音").setCritical().addPermission(MIC).addPermission(CAMERA)
                .addPermission(Manifest.permission.WRITE_CALENDAR).addPermission(CAMERA).request();
        Intent started = shadowOf(game).getNextStartedActivity();
        // Only the ungranted names are passed on, in the order added and with the duplicate camera
        // kept; the granted microphone is left out.
        assertArrayEquals(new String[]{CAMERA, Manifest.permission.WRITE_CALENDAR, CAMERA},
                started.getStringArrayExtra(PermissionActivity.KEY_PERMISSIONS));
        assertTrue(started.getBooleanExtra(PermissionActivity.KEY_CRITICAL, false));
        // toText turns names into display labels with duplicates merged, so three names give two
        // labels.
        assertEquals("[相机, 日历]", PermissionUtil.toText(game,
                started.getStringArrayExtra(PermissionActivity.KEY_PERMISSIONS)).toString());
    }

    /** The game asks for the microphone through PermissionUtil and the screen it starts comes up. */
    private PermissionActivity request(boolean critical) {
        // Every screen here uses the same rationale and deny text, which the toast and dialog
        // assertions quote.
        PermissionUtil util = PermissionUtil.init(game).setRationale("录音用于语音聊天").setDenyDesc("没有麦克风权限将无法语音");
        if (critical) {
            util.setCritical();
        }
        util.addPermission(MIC).request();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }

    /** The system permission dialog's answer for the microphone. */
    private void answer(PermissionActivity screen, boolean granted) {
        if (granted) {
            // The grant is recorded first so the package manager agrees with the result array
            // passed below.
            grant(MIC);
        }
        screen.onRequestPermissionsResult(PermissionActivity.RC_PERMISSION, new String[]{MIC},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Idling runs whatever the screen posted, so its toast or dialog is visible to the next
        // assertion.
        ShadowLooper.idleMainLooper();
    }

    /** Robolectric's package manager grants its own package every permission its info requests. */
    private void grant(String permission) {
        // The array is copied one longer with the new permission last; the flags array is reset to
        // the same length so the two stay parallel.
        String[] requested = Arrays.copyOf(info.requestedPermissions, info.requestedPermissions.length + 1);
        requested[requested.length - 1] = permission;
        info.requestedPermissions = requested;
        info.requestedPermissionsFlags = new int[requested.length];
    }

    private void setRationale(boolean show) {
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(MIC, show);
    }

    private static AlertDialog dialog(String message) {
        // Idles first so a dialog the screen posted is showing before it is fetched and checked.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling after the click lets the button's handler and anything it posts finish before the
        // test goes on.
        ShadowLooper.idleMainLooper();
    }
}
