/*
 * A WebView with a thin progress bar along its top, shown while the page loads.
 */
package com.example.lanct_unicom_health.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.webkit.WebView
import android.widget.AbsoluteLayout
import android.widget.ProgressBar

class ProgressWebview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    private val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    init {
        // WebView is an AbsoluteLayout, so these params place the bar at x 0, y 0, full width and
        // 6 pixels high.
        addView(bar, AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 6, 0, 0))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // progress is the page's load percentage, 0 to 100, read again on every draw. The bar
        // shows below 100 and hides once the page reaches 100.
        bar.progress = progress
        bar.visibility = if (progress < 100) VISIBLE else GONE
    }
}
