/*
 * Asks where a picture comes from: the album, the camera, or cancel (the back key and a cancel
 * also report onCancel).
 */
package com.example.lanct_unicom_health.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.example.lanct_unicom_health.R;

public class SelectPhotoDialog extends Dialog {

    public interface OnPhotoListener {
        void selectAlbum();

        void selectCamera();

        void onCancel();
    }

    /**
     * Null until setListener; every button and the cancel path call it without a check, so
     * setListener comes before show.
     */
    private OnPhotoListener listener;

    public SelectPhotoDialog(Context context) {
        super(context);
        // The window feature must be requested before setContentView adds content, or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_photo);
        findViewById(R.id.tv_album).setOnClickListener(v -> {
            // dismiss does not fire the cancel listener, so picking album or camera never also
            // reports onCancel.
            dismiss();
            listener.selectAlbum();
        });
        findViewById(R.id.tv_camera).setOnClickListener(v -> {
            dismiss();
            listener.selectCamera();
        });
        // cancel, unlike dismiss, runs the OnCancelListener set below.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> cancel());
        setOnCancelListener(d -> listener.onCancel());
    }

    public void setListener(OnPhotoListener listener) {
        this.listener = listener;
    }

    /**
     * Writes into tv_photo_title, since the window has no title bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.tv_photo_title)).setText(title);
    }
}
