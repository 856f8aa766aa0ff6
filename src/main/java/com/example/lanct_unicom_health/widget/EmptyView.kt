/*
 * The message over an empty or failed list: setState(0) hides it, 249 says there is no data and
 * 251 that loading failed.
 */
package com.example.lanct_unicom_health.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.example.lanct_unicom_health.R

class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        visibility = GONE
    }

    fun setState(state: Int) {
        visibility = if (state == 0) GONE else VISIBLE
        setText(if (state == 251) R.string.load_fail else R.string.no_data)
    }
}
