/*
 * Asks to confirm a question (a string resource); OK calls the listener, both buttons close it.
 */
package com.example.lib_network.dialog;

import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.lib_network.R;

public class ClearDialog extends BaseDialog {
    /**
     * A string resource id, not text; setText(int) resolves it when the views are bound.
     */
    private final int question;
    /**
     * May stay null; OK then only closes the dialog.
     */
    private OnClickListener listener;

    /**
     * Called after OK has already dismissed the dialog.
     */
    public interface OnClickListener {
        void clickOk();
    }

    public ClearDialog(Context context, int question) {
        super(context);
        this.question = question;
    }

    /**
     * Can be set any time before OK is tapped, since the click reads the field only then.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_clear;
    }

    @Override
    public WindowManager.LayoutParams getWidthHeight(WindowManager.LayoutParams windowParams) {
        // Stretches the window to the screen width; the height is kept as the base params give it.
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        return windowParams;
    }

    @Override
    public void initCreateData() {
        ((TextView) findViewById(R.id.tv_clear_question)).setText(question);
        findViewById(R.id.tv_clear_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_clear_ok).setOnClickListener(v -> {
            // Dismisses first, so the listener runs with the dialog already closed and may open
            // another.
            dismiss();
            if (listener != null) listener.clickOk();
        });
    }
}
