/*
 * Holds one content view and looks up its child views by id, caching each view it finds. It can
 * inflate the content from a layout resource or accept a ready View. setText and
 * setOnClickListener both go through getView and quietly do nothing when an id is absent.
 */
package com.netease.nim.uikit.business.session.dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class DialogHelper {
    private View contentView;

    /**
     * Views are cached by id behind weak references, so the cache never keeps a view alive by
     * itself. A cleared entry is simply looked up again.
     */
    private final SparseArray<WeakReference<View>> views;

    public DialogHelper() {
        views = new SparseArray<>();
    }


    public DialogHelper(Context context, int layoutResId) {
        this();
        contentView = LayoutInflater.from(context).inflate(layoutResId, null);
    }

    public void setText(int viewId, CharSequence charSequence) {
        TextView tv = getView(viewId);
        if (tv != null) {
            tv.setText(charSequence);
        }
    }

    /**
     * On a cache miss, or when the reference has been cleared, this searches the content view and
     * stores the result. The content view must already be set, or findViewById throws.
     */
    public <T extends View> T getView(int viewId) {
        WeakReference<View> reference = views.get(viewId);
        View view = null;
        if (reference != null) {
            view = reference.get();
        }

        if (view == null) {
            view = contentView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, new WeakReference<>(view));
            }
        }
        // The cast is unchecked. For example, calling setText with the id of a non-TextView fails
        // with a ClassCastException at the assignment in setText.
        return (T) view;
    }


    public void setOnClickListener(int viewId, View.OnClickListener onClickListener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }


    public void setContentView(View view) {
        contentView = view;
    }

    public View getContentView() {
        return contentView;
    }

}
