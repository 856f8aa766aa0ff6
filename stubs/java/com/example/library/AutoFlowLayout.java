/*
 * Stand-in for AutoFlowLayout (not served by a registry): lays its adapter's views out left to
 * right in rows that wrap at its width, up to a maximum number of rows.
 */
package com.example.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AutoFlowLayout extends ViewGroup {
    private int maxLines = Integer.MAX_VALUE;
    /** Left and top of each child from the last measure; children from index shown on don't fit. */
    private int[] lefts = new int[0], tops = new int[0];
    private int shown;

    public AutoFlowLayout(Context context) {
        super(context);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    public void clearViews() {
        removeAllViews();
    }

    public void setAdapter(FlowAdapter<?> adapter) {
        for (int i = 0; i < adapter.getCount(); i++) addView(adapter.getView(i));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int n = getChildCount(), pl = getPaddingLeft(), pt = getPaddingTop();
        int avail = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthSpec) - pl - getPaddingRight();
        lefts = new int[n];
        tops = new int[n];
        int x = 0, y = 0, lineHeight = 0, lines = 1, width = 0;
        for (shown = 0; shown < n; shown++) {
            View c = getChildAt(shown);
            if (c.getVisibility() == GONE) continue;
            measureChildWithMargins(c, widthSpec, 0, heightSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
            int w = c.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            if (x > 0 && x + w > avail) {
                if (++lines > maxLines) break;
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            lefts[shown] = pl + x + lp.leftMargin;
            tops[shown] = pt + y + lp.topMargin;
            x += w;
            width = Math.max(width, x);
            lineHeight = Math.max(lineHeight, c.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        setMeasuredDimension(resolveSize(width + pl + getPaddingRight(), widthSpec),
                resolveSize(y + lineHeight + pt + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (i < shown && i < lefts.length) {
                c.layout(lefts[i], tops[i], lefts[i] + c.getMeasuredWidth(), tops[i] + c.getMeasuredHeight());
            } else {
                c.layout(0, 0, 0, 0);
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
