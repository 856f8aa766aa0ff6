/*
 * Lays items out in rows, left to right, starting a new row when the next item doesn't fit; the
 * RecyclerView is as tall as its rows.
 */
package com.netease.nim.uikit.business.session.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class FlowLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass starts over: attached views go to scrap, and each item is fetched and placed
        // again.
        detachAndScrapAttachedViews(recycler);
        int right = getWidth() - getPaddingRight(), x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        // All items are laid out, with no scrolling and no skipping of off-screen ones.
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            // A row breaks only after its first item: in a 300px row, items 120 wide sit at 0 and
            // 120 and the third wraps, while an item wider than the row still gets a row of its
            // own.
            if (x + w > right && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(view, x, y, x + w, y + h);
            x += w;
            // A row's height is its tallest item, which sets where the next row starts.
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
