/*
 * An image clipped to rounded corners.
 */
package com.example.lanct_unicom_health.widget.roundImage

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

class RoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The radius is 8 dp in pixels, so 24 on a density-3 screen. The size used is the
                // view's size when the outline is asked for.
                outline.setRoundRect(0, 0, view.width, view.height, 8 * resources.displayMetrics.density)
            }
        }
        // Without clipping, the outline would shape only the shadow. With it, the image is drawn
        // inside the rounded rectangle.
        clipToOutline = true
    }
}
