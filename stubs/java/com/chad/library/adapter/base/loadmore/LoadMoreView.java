/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's LoadMoreView (not served by a registry): the
 * load-more footer's layout and the ids of its loading, failed and ended views, of which it shows
 * the one for the adapter's load state.
 */
package com.chad.library.adapter.base.loadmore;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1, STATUS_LOADING = 2, STATUS_FAIL = 3, STATUS_END = 4;

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    /** Shows the view for this state; a tap on the failed view calls retry. */
    public void convert(BaseViewHolder holder, int status, View.OnClickListener retry) {
        holder.setGone(getLoadingViewId(), status == STATUS_LOADING || status == STATUS_DEFAULT)
                .setGone(getLoadFailViewId(), status == STATUS_FAIL)
                .setGone(getLoadEndViewId(), status == STATUS_END);
        holder.getView(getLoadFailViewId()).setOnClickListener(retry);
    }
}
