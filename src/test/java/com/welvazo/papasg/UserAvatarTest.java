/*
 * Tests UserAvatar, the screen Unity opens to take or pick a photo, crop it and save it. The
 * intent's userOp chooses the camera (request 0) or the gallery picker (request 1); either result
 * leads to a crop step (request 2), and the cropped image is saved as image.png before "Finish" is
 * sent to the Unity object and method named in the intent. Messages to Unity are read from the log
 * under the "Unity" tag. A cancelled step, an empty pick, a crop with nothing to handle it, or
 * back sends "Cancel", while the op "Crop" finishes at once with no message. Results are fed back
 * with receiveResult in the order the screen started them.
 */
package com.welvazo.papasg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.gf.gamecenter.GFTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserAvatarTest {

    @Before
    public void setUp() {
        GFTestSupport.server();
        ShadowLog.clear();
    }

    @Test
    public void takePhotoThenCropSavesImageAndSendsFinish() throws Exception {
        // TakePhoto starts the camera for result with an output URI where the photo is to be
        // written.
        UserAvatar avatar = start("TakePhoto");
        ShadowActivity.IntentForResult camera = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(0, camera.requestCode);
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written to that URI before the OK result, since the camera's result data is
        // null and the screen reads the photo from the URI.
        writePng(shot, 64, 48);
        shadowOf(avatar).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(2, crop.requestCode);
        // The crop takes the camera's URI as input and gets its own output URI.
        assertEquals(shot, crop.intent.getData());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(out, 30, 30);
        // With no "data" bitmap in the result, the saved image comes from the crop output, here 30
        // pixels wide.
        shadowOf(avatar).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        assertEquals("[Avatar.OnAvatar(Finish)]", unity().toString());
        assertTrue(avatar.isFinishing());
        // With storage mounted, the image is saved in the external files directory.
        Bitmap saved = BitmapFactory.decodeFile(new File(avatar.getExternalFilesDir(null), "image.png").getPath());
        assertEquals(30, saved.getWidth());
    }

    @Test
    public void selectPhotoThenCropWithBitmapExtraSavesImageAndSendsFinish() {
        UserAvatar avatar = start("SelectPhoto");
        ShadowActivity.IntentForResult picker = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(1, picker.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(avatar).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult crop = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(2, crop.requestCode);
        assertEquals(picked, crop.intent.getData());
        // This time the cropper returns the bitmap in the "data" extra and nothing is written to a
        // URI; the saved image is 40 by 40.
        shadowOf(avatar).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));

        assertEquals("[Avatar.OnAvatar(Finish)]", unity().toString());
        Bitmap saved = BitmapFactory.decodeFile(new File(avatar.getExternalFilesDir(null), "image.png").getPath());
        assertEquals(40, saved.getHeight());
    }

    @Test
    public void withoutSdCardTheCropAndImageUseTheFilesDirectory() throws Exception {
        // With external storage removed, both the crop output and the saved image move to internal
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
        UserAvatar avatar = start("SelectPhoto");
        shadowOf(avatar).receiveResult(shadowOf(avatar).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        ShadowActivity.IntentForResult crop = shadowOf(avatar).getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output is a file provider URI under its files path.
        assertEquals("content://com.gf.gamecenter.fileprovider/files/hrgTempAvatar.jpg", out.toString());
        writePng(out, 20, 20);
        shadowOf(avatar).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        assertEquals("[Avatar.OnAvatar(Finish)]", unity().toString());
        // The saved image is read from getFilesDir, not the external directory.
        assertEquals(20, BitmapFactory.decodeFile(new File(avatar.getFilesDir(), "image.png").getPath()).getWidth());
    }

    @Test
    public void cancelledStepsOrBackSendCancelAndOtherOpJustFinishes() {
        UserAvatar camera = start("TakePhoto");
        ShadowActivity.IntentForResult shot = shadowOf(camera).getNextStartedActivityForResult();
        // A cancelled camera finishes without starting the crop.
        shadowOf(camera).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
        assertNull(shadowOf(camera).getNextStartedActivityForResult());

        UserAvatar picker = start("SelectPhoto");
        // An OK pick with no data has no image, so the screen finishes there.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());

        // the cropper was cancelled
        UserAvatar noCrop = start("SelectPhoto");
        shadowOf(noCrop).receiveResult(shadowOf(noCrop).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        // A cancelled crop also finishes the screen.
        shadowOf(noCrop).receiveResult(shadowOf(noCrop).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(noCrop.isFinishing());

        UserAvatar back = start("SelectPhoto");
        assertEquals(1, shadowOf(back).getNextStartedActivityForResult().requestCode);
        // Back while the picker is open cancels too; the four screens above each sent one
        // "Cancel", hence 4.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(4, unity().size());
        for (String msg : unity()) {
            assertEquals("Avatar.OnAvatar(Cancel)", msg);
        }

        // "Crop" is not a starting op: the screen finishes with no request and no message, so the
        // count stays at 4.
        UserAvatar other = start("Crop");
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivityForResult());
        assertEquals(4, unity().size());
    }

    @Test
    public void noCropperSendsCancelAndFinishes() {
        UserAvatar avatar = start("SelectPhoto");
        ShadowActivity.IntentForResult picker = shadowOf(avatar).getNextStartedActivityForResult();
        // from here on a start with no activity to handle it throws ActivityNotFoundException
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(avatar).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/5")));

        assertEquals("[Avatar.OnAvatar(Cancel)]", unity().toString());
        assertTrue(avatar.isFinishing());
    }

    private UserAvatar start(String op) {
        // The extras name the Unity object and method used in messages, and the op the screen
        // performs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAvatar.class)
                .putExtra("unityGameObject", "Avatar")
                .putExtra("unityCallback", "OnAvatar")
                .putExtra("userOp", op);
        return Robolectric.buildActivity(UserAvatar.class, intent).setup().get();
    }

    private static void writePng(Uri uri, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Writing through the content resolver works for both the camera's URI and the file
        // provider URI.
        try (OutputStream os = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    private static List<String> unity() {
        List<String> out = new ArrayList<>();
        // Each log message under the "Unity" tag becomes one entry, in the order logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            out.add(item.msg);
        }
        return out;
    }
}
