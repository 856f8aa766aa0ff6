/*
 * Drives PickPhotoUtil's photo chooser dialog and capture helpers on a Robolectric BaseActivity
 * and checks the requests they start. The instance initializer hands that activity to a new
 * PickPhotoUtil before each test. The static calls that follow then start their activities for
 * result from it, so the tests read them from the activity's shadow. The static callback fields
 * are shared across tests and cleared after each one. The tests cover request codes and intent
 * actions, the camera's output Uri through the FileProvider, the camera permission gate for video,
 * and how cancelling answers a pending callback.
 */
package com.example.lanct_unicom_health.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.example.lanct_unicom_health.R;
import com.example.lib_network.ui.BaseActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickPhotoUtilTest {
    private final BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();

    {
        // Each test instance builds its own activity, so the utility is constructed here before
        // the test runs. The FileProvider cache is then emptied so paths resolve against this
        // test's folders.
        new PickPhotoUtil(host);
        forgetFileProviderFolders();
    }

    /** FileProvider keeps the folders of the first test that used it, and Robolectric gives each test new ones. */
    public static void forgetFileProviderFolders() {
        try {
            // sCache is FileProvider's private static cache. Emptying it through reflection makes
            // the next Uri lookup read the folders again. Any reflection failure becomes a test
            // failure.
            Field folders = FileProvider.class.getDeclaredField("sCache");
            folders.setAccessible(true);
            ((Map<?, ?>) folders.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void clear() {
        // Both callbacks are static, so one left set by a test could be answered in the next; both
        // are nulled after each test.
        PickPhotoUtil.mFilePathCallback = PickPhotoUtil.mFilePathCallback4 = null;
    }

    private static Dialog chooser() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theChooserStaysUntilAChoiceAndTheAlbumOpensTheGallery() {
        PickPhotoUtil.showDialog();
        Dialog d = chooser();
        // A full back press, down then up, must leave the chooser showing, and touching outside
        // must not cancel it. The dialog closes only through its options.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(d.isShowing());
        assertFalse(shadowOf(d).isCancelableOnTouchOutside());
        // Album dismisses the dialog and starts a GET_CONTENT picker for result with request code
        // 604.
        d.findViewById(R.id.tv_album).performClick();
        assertFalse(d.isShowing());
        IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(604, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
    }

    @Test
    public void theCameraWritesToTheImagePathThroughTheFileProvider() {
        // An empty title argument falls back to the default heading shown in tv_photo_title.
        PickPhotoUtil.showDialog("");
        assertEquals("上传图片", ((TextView) chooser().findViewById(R.id.tv_photo_title)).getText().toString());
        chooser().findViewById(R.id.tv_camera).performClick();
        IntentForResult shot = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(600, shot.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera writes to h5_id.jpg in the activity's external cache folder, kept in the
        // static imagePath field. The EXTRA_OUTPUT Uri must be the same object as photoUri, issued
        // under the lib_network file provider authority.
        assertEquals(new File(host.getExternalCacheDir(), "h5_id.jpg"), PickPhotoUtil.imagePath);
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(PickPhotoUtil.photoUri, out);
        assertEquals("com.example.lib_network.util.fileProvider", out.getAuthority());
        assertTrue(out.getPath().endsWith("/h5_id.jpg"));
    }

    @Test
    public void videoRecordsOnlyWithTheCameraPermission() {
        // Without the camera permission, recordVideo toasts and requests CAMERA instead of
        // starting the recorder.
        PickPhotoUtil.recordVideo();
        assertEquals("相机打开失败，请给予相应的权限", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.CAMERA, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        // Clears the host's queue so the next read returns the recorder's intent.
        shadowOf(host).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once the permission is granted, recordVideo starts VIDEO_CAPTURE for result with code
        // 602 and a duration limit of 10 seconds.
        PickPhotoUtil.recordVideo();
        IntentForResult video = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(602, video.requestCode);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.intent.getAction());
        assertEquals(10, video.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
    }

    @Test
    public void cancelAnswersAPendingCallbackOnce() {
        // Records which callback is answered and with what, to show that each cancel answers at
        // most one callback, with null.
        List<String> answers = new ArrayList<>();
        PickPhotoUtil.mFilePathCallback = v -> answers.add("page " + v);
        PickPhotoUtil.mFilePathCallback4 = v -> answers.add("old " + v);
        PickPhotoUtil.showDialog();
        chooser().findViewById(R.id.tv_cancel).performClick();
        // The looper is idled so anything the cancel posted has run before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(chooser().isShowing());
        // With both callbacks set, the first cancel answers only mFilePathCallback4.
        assertEquals(List.of("old null"), answers);
        // Two more cancels follow. The first answers mFilePathCallback and clears it, and the
        // second finds nothing pending, so the list grows by one entry only.
        for (int i = 0; i < 2; i++) {
            PickPhotoUtil.showDialog();
            chooser().findViewById(R.id.tv_cancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("old null", "page null"), answers);
        assertNull(PickPhotoUtil.mFilePathCallback);

        PickPhotoUtil.mFilePathCallback = v -> answers.add("camera " + v);
        // checkActivities(true) makes starting an activity fail when nothing installed can take
        // the intent, so the camera cannot open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no camera app
        PickPhotoUtil.showDialog();
        chooser().findViewById(R.id.tv_camera).performClick();
        // When the camera cannot open, the utility toasts a permission message and still answers
        // the pending callback with null.
        assertEquals("暂无权限做此操作，请在应用管理中打开权限", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("old null", "page null", "camera null"), answers);
    }
}
