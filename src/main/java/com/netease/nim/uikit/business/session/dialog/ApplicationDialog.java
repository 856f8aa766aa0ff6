/*
 * Builds and shows dialogs through a fluent Builder. The Builder only records settings into a
 * DialogController.AlertParams. create() makes the dialog and has AlertParams.assemble install the
 * content view, texts, click listeners, gravity and animation through the dialog's controller. It
 * then applies the cancel flag and the cancel, dismiss and key listeners. When the dialog is first
 * shown, onCreate sets its window width and height.
 */
package com.netease.nim.uikit.business.session.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.R;

public class ApplicationDialog extends Dialog {
    /**
     * Field initializers run after Dialog's constructor has made the window, so getWindow()
     * already returns this dialog's window here.
     */
    private final DialogController controller = new DialogController(this, getWindow());
    /**
     * The Builder's settings, handed over by create(); onCreate reads the width and height.
     */
    private DialogController.AlertParams params;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The width and height are the Builder's. A WRAP_CONTENT width, the default, becomes the
        // screen width minus 56dp. For example, if dp2px(56) returns 168, a 1080-pixel-wide screen
        // gives 912 pixels.
        getWindow().setLayout(params.width != ViewGroup.LayoutParams.WRAP_CONTENT ? params.width : DisplayUtils.getDisplayMetrics(getContext()).widthPixels - DisplayUtils.dp2px(56), params.height);
    }

    /**
     * @param context
     * @param themeResId
     */
    private ApplicationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * The Builder only fills an AlertParams. No dialog exists until create() or show() is called,
     * so the setters can be called in any order.
     */
    public static class Builder {
        private final DialogController.AlertParams params;

        public Builder(Context context) {
            // When the caller passes no theme, the R.style.dialog theme is used.
            this(context, R.style.dialog);
        }

        public Builder(Context context, int themeResId) {
            params = new DialogController.AlertParams(context, themeResId);
        }


        /**
         * 设置 ContentView
         *
         * @param view
         * @return
         */
        public Builder setContentView(View view) {
            // Clearing the resource id keeps only one content source active, so the last
            // setContentView call wins.
            params.contentView = view;
            params.contentViewResId = 0;
            return this;
        }

        /**
         * 设置 ContentView
         *
         * @param layoutResId
         * @return
         */
        public Builder setContentView(int layoutResId) {
            // Clearing the view means assemble inflates this layout instead of using an earlier
            // View.
            params.contentView = null;
            params.contentViewResId = layoutResId;
            return this;
        }

        /**
         * 设置文本
         *
         * @param viewId
         * @param charSequence
         */
        public Builder setText(int viewId, CharSequence charSequence) {
            // Entries are keyed by view id, so a second call with the same id replaces the first.
            // The text is applied only during create(). An id that is not in the content view is
            // silently skipped.
            params.textArray.put(viewId, charSequence);
            return this;
        }

        /**
         * 设置监听
         *
         * @param viewId
         * @param listener
         */
        public Builder setOnClickListener(int viewId, View.OnClickListener listener) {
            // Listeners are also keyed by id and applied during create(). Ids that are not found
            // in the content view are ignored.
            params.clickArray.put(viewId, listener);
            return this;
        }

        /**
         * 让内容的宽度是全屏的
         *
         * @return
         */
        public Builder fullScreenWidth() {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        /**
         * 设置从底部弹出，isAnimation 决定是否使用底部弹出动画
         *
         * @param isAnimation
         */
        public Builder fromBottom(boolean isAnimation) {
            // The animation is set only when requested, but the gravity always moves to the
            // bottom.
            if (isAnimation) {
                params.animation = R.style.dialog_from_bottom_anim;
            }
            params.gravity = Gravity.BOTTOM;
            return this;
        }

        /**
         * 设置gravity
         *
         * @param gravity
         */
        public Builder setGravity(int gravity) {
            params.gravity = gravity;
            return this;
        }

        /**
         * 设置宽高
         *
         * @param width
         * @param height
         */
        public Builder setWidthAndHeight(int width, int height) {
            params.width = width;
            params.height = height;
            return this;
        }

        /**
         * 添加默认动画
         *
         * @return
         */
        public Builder addDefaultAnim() {
            // This stores the animation style that assemble later hands to setWindowAnimations. It
            // replaces any value set by fromBottom or setAnim.
            params.animation = R.style.dialog_from_bottom_anim;
            return this;
        }

        /**
         * @param resId 动画配置文件
         * @return
         */
        public Builder setAnim(int resId) {
            params.animation = resId;
            return this;
        }

        /**
         * 设置是否可取消，以及点击外部时是否可以消失
         *
         * @param canCancel
         * @return
         */
        public Builder setCancelAble(boolean canCancel) {
            // One flag controls both back-key cancelling and dismissal on outside touches; see
            // create().
            params.cancelAble = canCancel;
            return this;
        }


        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            params.onCancelListener = listener;
            return this;
        }


        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            params.onDismissListener = listener;
            return this;
        }


        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            params.onKeyListener = listener;
            return this;
        }

        /**
         * assemble runs first so the content view and its child settings are in place before the
         * cancel flag and listeners are attached.
         */
        ApplicationDialog create() {
            //1、创建Dialog
            ApplicationDialog dialog = new ApplicationDialog(params.context, params.themeResId);
            dialog.params = params;
            /*
              2、配置dialog, 进行ViewHelper的创建、View的设置、属性的设置。内部控件事件的设置
            */
            params.assemble(dialog.controller);
            //3、配置dialog，根据AlertParams中的属性为dialog设置一些属性（cancel和listener相关的）
            dialog.setCancelable(params.cancelAble);
            // Tapping outside the dialog follows the same flag as the back key, so
            // setCancelAble(false) locks both.
            dialog.setCanceledOnTouchOutside(params.cancelAble);
            dialog.setOnCancelListener(params.onCancelListener);
            dialog.setOnDismissListener(params.onDismissListener);
            dialog.setOnKeyListener(params.onKeyListener);
            return dialog;
        }

        /**
         * When the context is an Activity that is already finishing, the dialog is returned
         * without being shown. This avoids attaching a window to an activity that is going away,
         * and the caller still gets a reference.
         */
        public ApplicationDialog show() {
            ApplicationDialog dialog = create();
            if (params.context instanceof Activity) {
                if (((Activity) params.context).isFinishing()) {
                    return dialog;
                }
                dialog.show();
            } else
                dialog.show();
            return dialog;
        }
    }
}
