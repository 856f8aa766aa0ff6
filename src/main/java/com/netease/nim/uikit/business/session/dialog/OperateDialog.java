/*
 * Shows a confirm/cancel dialog inflated from operate_dialog through ApplicationDialog.Builder.
 * The overloads set the title, description and button texts and decide what each button reports.
 * All of them store the dialog in one static field; the click lambdas dismiss the dialog that
 * holds their own buttons. After show() each overload registers an OnShowListener that sets the
 * window width when the decor view still has zero width.
 */
package com.netease.nim.uikit.business.session.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.R;

public class OperateDialog {

    /**
     * This single static field is shared by every overload and holds the dialog shown last.
     */
    private static ApplicationDialog dialog;

    public static void build(Activity context, int resId, OnConfirmListener listener) {
        View contentView = context.getLayoutInflater().inflate(R.layout.operate_dialog, null);
        // The dialog these buttons sit in, set once it is built.
        ApplicationDialog[] own = new ApplicationDialog[1];
        TextView title = contentView.findViewById(R.id.title);
        TextView cancel = contentView.findViewById(R.id.cancel);
        TextView confirm = contentView.findViewById(R.id.confirm);
        title.setText(resId);
        // The cancel button only dismisses the dialog; no callback is made.
        cancel.setOnClickListener(v -> own[0].dismiss());
        confirm.setOnClickListener(v -> {
            own[0].dismiss();
            if (listener != null) {
                listener.onConfirm(true);
            }
        });
        // A dialog is built and shown unless the shared field holds one that is still showing.
        if (dialog == null || !dialog.isShowing()) {
            dialog = own[0] = new ApplicationDialog.Builder(context, R.style.dialog_scale_anim).
                    setContentView(contentView).show();
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // When the decor view has not been laid out yet, the width becomes the available
                // screen width minus 56dp, and the height wraps its content. For example, if
                // dp2px(56) returns 168, a 1080-pixel available width gives 912.
                if (OperateDialog.dialog.getWindow().getDecorView().getWidth() == 0)
                    OperateDialog.dialog.getWindow().setLayout(DisplayUtils.getAvailableScreenWidth(context) - DisplayUtils.dp2px(56), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

    }


    /**
     * This always builds a new dialog and replaces the shared field. The title, description and
     * confirm text come from the caller's strings.
     */
    public static void build(Activity context, String titleString, String descString, String confirmString, OnConfirmListener listener) {
        View contentView = context.getLayoutInflater().inflate(R.layout.operate_dialog, null);
        // The dialog these buttons sit in, set once it is built.
        ApplicationDialog[] own = new ApplicationDialog[1];
        TextView title = contentView.findViewById(R.id.title);
        TextView cancel = contentView.findViewById(R.id.cancel);
        TextView desc = contentView.findViewById(R.id.desc);
        TextView confirm = contentView.findViewById(R.id.confirm);

        title.setText(titleString);
        desc.setText(descString);
        confirm.setText(confirmString);

        // As in the first overload, the cancel button dismisses the dialog without notifying
        // anyone.
        cancel.setOnClickListener(v -> own[0].dismiss());
        confirm.setOnClickListener(v -> {
            own[0].dismiss();
            if (listener != null) {
                listener.onConfirm(true);
            }
        });
        dialog = own[0] = new ApplicationDialog.Builder(context, R.style.dialog_scale_anim).
                setContentView(contentView).show();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (OperateDialog.dialog.getWindow().getDecorView().getWidth() == 0)
                    OperateDialog.dialog.getWindow().setLayout(DisplayUtils.getAvailableScreenWidth(context) - DisplayUtils.dp2px(56), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
    }


    /**
     * This is the same as the previous overload, except the cancel button also reports through
     * OnCancelListener after dismissing.
     */
    public static void build(Activity context, String titleString, String descString, String confirmString, OnConfirmListener listener, OnCancelListener cancelListener) {
        View contentView = context.getLayoutInflater().inflate(R.layout.operate_dialog, null);
        // The dialog these buttons sit in, set once it is built.
        ApplicationDialog[] own = new ApplicationDialog[1];
        TextView title = contentView.findViewById(R.id.title);
        TextView cancel = contentView.findViewById(R.id.cancel);
        TextView desc = contentView.findViewById(R.id.desc);
        TextView confirm = contentView.findViewById(R.id.confirm);

        title.setText(titleString);
        desc.setText(descString);
        confirm.setText(confirmString);

        // The dialog is dismissed before the listener runs, so the callback can safely open
        // another dialog into the shared field.
        cancel.setOnClickListener(v -> {
            own[0].dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
        confirm.setOnClickListener(v -> {
            own[0].dismiss();
            if (listener != null) {
                listener.onConfirm(true);
            }
        });

        dialog = own[0] = new ApplicationDialog.Builder(context, R.style.dialog_scale_anim).
                setContentView(contentView).show();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (OperateDialog.dialog.getWindow().getDecorView().getWidth() == 0)
                    OperateDialog.dialog.getWindow().setLayout(DisplayUtils.getAvailableScreenWidth(context) - DisplayUtils.dp2px(56), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
    }

    /**
     * Both buttons report through OnConfirmListener: confirm passes true and cancel passes false.
     * The dialog is built with setCancelAble(false), so only a button tap closes it.
     */
    public static void build(Activity context, String title, int cancelTextResId, int confirmTextResId, OnConfirmListener listener) {
        View contentView = context.getLayoutInflater().inflate(R.layout.operate_dialog, null);
        // The dialog these buttons sit in, set once it is built.
        ApplicationDialog[] own = new ApplicationDialog[1];
        TextView titleView = contentView.findViewById(R.id.title);
        TextView cancel = contentView.findViewById(R.id.cancel);
        TextView confirm = contentView.findViewById(R.id.confirm);
        titleView.setText(title);
        // A resource id of 0 hides the cancel button completely, leaving confirm as the only way
        // to close the dialog.
        if (cancelTextResId != 0) {
            cancel.setVisibility(View.VISIBLE);
            cancel.setText(cancelTextResId);
        } else {
            cancel.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(v -> {
            own[0].dismiss();
            if (listener != null) {
                listener.onConfirm(false);
            }
        });
        // This is treated as a string resource id, so an invalid id, including 0, makes Resources
        // throw.
        confirm.setText(confirmTextResId);
        confirm.setOnClickListener(v -> {
            own[0].dismiss();
            if (listener != null) {
                listener.onConfirm(true);
            }
        });

        dialog = own[0] = new ApplicationDialog.Builder(context, R.style.dialog_scale_anim).
                setContentView(contentView).setCancelAble(false).show();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (OperateDialog.dialog.getWindow().getDecorView().getWidth() == 0)
                    OperateDialog.dialog.getWindow().setLayout(DisplayUtils.getAvailableScreenWidth(context) - DisplayUtils.dp2px(56), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
    }


    /**
     * isConfirm is true from every confirm button. Only the overload that takes resource ids ever
     * passes false, from its cancel button.
     */
    public interface OnConfirmListener {
        void onConfirm(boolean isConfirm);
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
