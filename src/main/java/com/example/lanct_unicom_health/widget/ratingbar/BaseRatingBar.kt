/*
 * A star rating; unless setClearRatingEnabled(false), tapping the star that is already the rating
 * clears it to 0.
 */
package com.example.lanct_unicom_health.widget.ratingbar

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatRatingBar

class BaseRatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatRatingBar(context, attrs) {

    private var clearRatingEnabled = true
    private var ratingAtDown = 0f

    init {
        // Five whole stars with a step of 1 keep the rating at 0, 1, 2, 3, 4 or 5.
        numStars = 5
        stepSize = 1f
    }

    fun setClearRatingEnabled(enabled: Boolean) {
        clearRatingEnabled = enabled
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // This keeps the rating from before the touch, so the value on release can be compared
        // with it.
        if (event.action == MotionEvent.ACTION_DOWN) ratingAtDown = rating
        val handled = super.onTouchEvent(event)
        // For example, with a rating of 3, tapping star 3 leaves 3 after super, so the release
        // clears it to 0. Tapping star 4 sets 4 and keeps it.
        if (clearRatingEnabled && event.action == MotionEvent.ACTION_UP && rating == ratingAtDown) rating = 0f
        return handled
    }
}
