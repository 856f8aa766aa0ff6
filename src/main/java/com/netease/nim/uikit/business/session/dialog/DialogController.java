/*
 * Links a dialog, its window and a DialogHelper. It also holds AlertParams, the settings a Builder
 * collects. AlertParams.assemble builds the helper from a layout id or a View, makes that view the
 * dialog's content, and passes queued texts and click listeners through the controller to the
 * helper. It then applies gravity and any window animation. setHelper must run before setText,
 * getView or setOnClickListener, because those methods call the helper directly.
 */
package com.netease.nim.uikit.business.session.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class DialogController {
    /**
     * This field stays null until assemble calls setHelper, so the delegating methods below throw
     * if they are called earlier.
     */
    private DialogHelper dialogHelper;
    private final ApplicationDialog dialog;
    private final Window window;


    public DialogController(ApplicationDialog applicationDialog, Window window) {
        this.dialog = applicationDialog;
        this.window = window;
    }

    public void setHelper(DialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    /**
     * This delegates to DialogHelper, which silently skips ids that are not in the content view.
     */
    public void setText(int viewId, CharSequence charSequence) {
        dialogHelper.setText(viewId, charSequence);
    }

    /**
     * The returned type is not checked, so a wrong target type only fails at the caller's
     * assignment.
     */
    public <T extends View> T getView(int viewId) {
        return dialogHelper.getView(viewId);
    }


    public void setOnClickListener(int viewId, View.OnClickListener onClickListener) {
        dialogHelper.setOnClickListener(viewId, onClickListener);
    }


    public ApplicationDialog getDialog() {
        return dialog;
    }

    public Window getWindow() {
        return window;
    }

    public void setViewHelper() {
    }


    /**
     * 保存Builder中设置的所有属性，create时通过assemble方法应用到dialog上。
     */
    public static class AlertParams {

        public Context context;                                   //获取上下文

        public int themeResId;                                    //为获取对应的主题（风格）

        /**
         * Both size fields default to WRAP_CONTENT. assemble does not read them; the dialog's
         * onCreate applies them.
         */
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;   //用于设置dialog的宽度
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;  //用于设置dialog的高度
        public int gravity = Gravity.CENTER;                      //对齐方式

        public View contentView;                                  //用于获取dialog的contentView
        /**
         * A value of 0 means no layout resource, which is why assemble tests it against 0.
         */
        public int contentViewResId;                              //获取contentViewResId
        /**
         * A value of 0 leaves the theme's window animations unchanged.
         */
        public int animation = 0;                                 //获取动画

        /**
         * The default is true, so dialogs can be cancelled and dismissed from outside unless the
         * Builder turns this off.
         */
        public boolean cancelAble = true;                         //设置点击外部时dialog是否可以消失
        public DialogInterface.OnCancelListener onCancelListener; //设置OnCancelListener的监听
        public DialogInterface.OnDismissListener onDismissListener;  //设置OnDismissListener的监听
        public DialogInterface.OnKeyListener onKeyListener;          //设置OnKeyListener的监听

        //用于保存设置给控件的操作
        public SparseArray<CharSequence> textArray = new SparseArray<>();                 //用于保存需要设置文本的控件
        public SparseArray<View.OnClickListener> clickArray = new SparseArray<>();        //用于保存需要设置监听的控件

        /**
         * 构造方法
         *
         * @param context
         * @param themeResId
         */
        public AlertParams(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }


        /**
         * If both a layout id and a View are set, the View wins because it is checked second. The
         * content view must be installed, and the helper set, before texts and listeners are
         * applied, because those look up views inside that content view.
         */
        public void assemble(DialogController dialogController) {
            DialogHelper helper = null;
            if (contentViewResId != 0) {
                //使用contentViewResId创建Helper中的mContentView
                helper = new DialogHelper(context, contentViewResId);
            }
            if (contentView != null) {
                //使用contentView创建Helper中的mContentView
                helper = new DialogHelper();
                helper.setContentView(contentView);
            }
            if (helper == null) {
                // This is thrown when neither content source was given. It happens during
                // create(), before any dialog is shown.
                throw new IllegalArgumentException("Please Call Builder.setContentView method before Builder.assemble!");
            }


            //将mContentView设置给dialog
            dialogController.getDialog().setContentView(helper.getContentView());

            dialogController.setHelper(helper);
            dialogController.setViewHelper();

            //将textArray中操作设置给dialogController(该类的helper即ViewHelper内部设置给对应的TextView）
            int textArraySize = textArray.size();
            // The SparseArray is walked by index with keyAt and valueAt, so every queued id is
            // visited once. The order follows the ascending id, not the order the calls were made.
            for (int i = 0; i < textArraySize; i++) {
                dialogController.setText(textArray.keyAt(i), textArray.valueAt(i));
            }

            //将clickArray中的操作设置给dialogContorller（该类的的helper即ViewHelper的内部设置给对应的View）
            int clickArraySize = clickArray.size();
            for (int i = 0; i < clickArraySize; i++) {
                dialogController.setOnClickListener(clickArray.keyAt(i), clickArray.valueAt(i));
            }
            //dialog相关属性（显示位置，动画效果等几个的赋值）
            Window dialogWindow = dialogController.getWindow();
            // The gravity defaults to CENTER unless fromBottom or setGravity changed it.
            dialogWindow.setGravity(gravity);

            if (animation != 0) {
                dialogWindow.setWindowAnimations(animation);
            }
            // This hands the window's current layout attributes back to it so the changes above
            // are applied.
            dialogWindow.setAttributes(dialogWindow.getAttributes());

        }

    }

}
