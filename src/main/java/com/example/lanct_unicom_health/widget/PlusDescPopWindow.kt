/*
 * The Plus membership description popup (popup_plus_desc: its images, close and buy buttons,
 * which HomeFragment binds).
 */
package com.example.lanct_unicom_health.widget

import android.content.Context
import com.example.lanct_unicom_health.R
import razerdp.basepopup.BasePopupWindow

class PlusDescPopWindow(context: Context?) : BasePopupWindow(context) {
    init {
        setContentView(R.layout.popup_plus_desc)
    }
}
