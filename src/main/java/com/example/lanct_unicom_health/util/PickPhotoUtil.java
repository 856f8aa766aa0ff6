/*
 * Runs picture and video capture for one host activity, kept in static state. The constructor
 * stores the BaseActivity, and every static method reads it, so an instance must be built first.
 * showDialog opens a chooser that can't be dismissed by back or by touching outside. Its listener
 * opens the Matisse gallery (request code 604), starts the system camera writing into a cache file
 * (request code 600), or answers any pending ValueCallback with null on cancel. recordVideo starts
 * the system recorder with request code 602. No result is handled here: the host's
 * onActivityResult must act on these codes, and for the camera it reads imagePath or photoUri.
 */
package com.example.lanct_unicom_health.util;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import androidx.core.content.FileProvider;

import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.dialog.SelectPhotoDialog;
import com.example.lanct_unicom_health.widget.Glide4Engine;
import com.example.lib_network.ui.BaseActivity;
import com.example.lib_network.util.PermissionUtils;
import com.example.lib_network.util.ToastUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;

public class PickPhotoUtil {

    /**
     * Shared by all static methods; the most recent constructor call replaces it.
     */
    private static BaseActivity activity;
    private static SelectPhotoDialog selectPhotoDialog;
    public static String photoPath;
    /**
     * Set only by the camera branch, before the camera starts, so onActivityResult can find the
     * captured image without reading the returned Intent.
     */
    public static File imagePath;
    public static Uri photoUri;

    /**
     * Pending callbacks assigned outside this class; answering one with null tells its receiver
     * that no file was chosen.
     */
    public static ValueCallback mFilePathCallback;
    public static ValueCallback mFilePathCallback4;

    public PickPhotoUtil(BaseActivity activity) {
        PickPhotoUtil.activity = activity;
    }

    /**
     * Answers at most one pending callback per call, and then drops it so it is never answered
     * twice. If both are set, only mFilePathCallback4 is answered and cleared; mFilePathCallback
     * stays pending.
     */
    public static void cancelFilePathCallback() { // 在每次需要处理图片回调后，清空缓存 mFilePathCallback4
        if (mFilePathCallback4 != null) {
            mFilePathCallback4.onReceiveValue(null);
            mFilePathCallback4 = null;
        } else if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    public static void showDialog() {
        selectPhotoDialog = new SelectPhotoDialog(activity);
        selectPhotoDialog.show();
        // Returning true on the first BACK press consumes it, so the back key never dismisses the
        // dialog. With setCanceledOnTouchOutside(false), the user has to choose an option or
        // cancel, and cancelling runs onCancel, which clears the pending callback.
        selectPhotoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        selectPhotoDialog.setCanceledOnTouchOutside(false);
        selectPhotoDialog.setListener(new SelectPhotoDialog.OnPhotoListener() {
            @Override
            public void selectAlbum() {
                showPhoto();
            }

            @Override
            public void selectCamera() {
                try {
                    // 启动系统相机
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Uses the same file name every time, so each capture overwrites the previous
                    // one.
                    imagePath = FileUtils.getDiskCacheDir(activity, "h5_id.jpg");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(BaseActivity.getInstance(),
                                "com.example.lib_network.util.fileProvider", imagePath));
                        photoUri = FileProvider.getUriForFile(BaseActivity.getInstance(),
                                "com.example.lib_network.util.fileProvider", imagePath);
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imagePath));
                        photoUri = Uri.fromFile(imagePath);
                    }
                    // Because EXTRA_OUTPUT is set, the camera writes the image to imagePath. The
                    // host sees request code 600 and reads that file, not the data Intent.
                    activity.startActivityForResult(intent, 600);
                } catch (Exception e) {
                    ToastUtil.showToast("暂无权限做此操作，请在应用管理中打开权限");
                    cancelFilePathCallback();
                }
            }

            @Override
            public void onCancel() {
                cancelFilePathCallback();
            }
        });
    }

    /**
     * Runs the same flow as showDialog(), except that the dialog title is read from the
     * upload_picture string resource.
     */
    public static void showDialog(String title) {
        selectPhotoDialog = new SelectPhotoDialog(activity);
        selectPhotoDialog.show();
        selectPhotoDialog.setTitle(activity.getResources().getString(R.string.upload_picture));
        selectPhotoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });

        selectPhotoDialog.setCanceledOnTouchOutside(false);
        selectPhotoDialog.setListener(new SelectPhotoDialog.OnPhotoListener() {
            @Override
            public void selectAlbum() {
                showPhoto();
            }

            @Override
            public void selectCamera() {
                try {
                    // 启动系统相机
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    imagePath = FileUtils.getDiskCacheDir(activity, "h5_id.jpg");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(BaseActivity.getInstance(),
                                "com.example.lib_network.util.fileProvider", imagePath));
                        photoUri = FileProvider.getUriForFile(BaseActivity.getInstance(),
                                "com.example.lib_network.util.fileProvider", imagePath);
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imagePath));
                        photoUri = Uri.fromFile(imagePath);
                    }
                    activity.startActivityForResult(intent, 600);
                } catch (Exception e) {
                    ToastUtil.showToast("暂无权限做此操作，请在应用管理中打开权限");
                    cancelFilePathCallback();
                }
            }

            @Override
            public void onCancel() {
                cancelFilePathCallback();
            }
        });
    }

    /**
     * 录制视频
     */
    public static void recordVideo() {
        // When this returns false, no recording starts on this call; the user gets a toast and has
        // to start recording again.
        boolean hasPermission = PermissionUtils.checkAndApplyfPermissionActivity(activity, new String[]{Manifest.permission.CAMERA}, 100);
        if (hasPermission) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // EXTRA_VIDEO_QUALITY 1 asks the recorder for high quality. EXTRA_DURATION_LIMIT is
            // measured in seconds, so the value 10 caps the clip at ten seconds.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10); // 10秒钟
            activity.startActivityForResult(intent, 602);
        } else {
            ToastUtil.showToast("相机打开失败，请给予相应的权限");
        }
    }


    /**
     * Opens the gallery for images only, with up to 9 numbered selections, portrait only, and GIFs
     * filtered by GifSizeFilter at 320x320 and 5*K*K bytes. The chosen URIs come back to the
     * host's onActivityResult under request code 604.
     */
    public static void showPhoto() {
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "com.example.lanct_unicom_health.fileprovider", "test"))
                .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .countable(true)
                .maxSelectable(9)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.8f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new Glide4Engine())
                .forResult(604);
    }
}
