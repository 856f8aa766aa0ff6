/*
 * The Plus membership purchase popup (popup_plus_vip: price, protocol link, close and pay buttons,
 * which HomeFragment binds).
 */
package com.example.lanct_unicom_health.widget

import android.content.Context
import com.example.lanct_unicom_health.R
import razerdp.basepopup.BasePopupWindow

class PlusVipPopWindow(context: Context?) : BasePopupWindow(context) {
    init {
        setContentView(R.layout.popup_plus_vip)
    }
}
