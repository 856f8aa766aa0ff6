/*
 * A question with cancel and confirm buttons; confirm closes the dialog and calls clickCallBack.
 */
package com.example.lanct_unicom_health.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import com.example.lanct_unicom_health.R

abstract class ConfirmCancelAlertDialog(context: Context) : Dialog(context) {

    init {
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_confirm_cancel)
        // cancel() closes the dialog without calling clickCallBack, so only confirm reaches it.
        findViewById<View>(R.id.tv_cancel).setOnClickListener { cancel() }
        findViewById<View>(R.id.tv_sure).setOnClickListener {
            dismiss()
            clickCallBack()
        }
    }

    abstract fun clickCallBack()

    /**
     * The layout is set in init, so these setters work at any point after construction, even while
     * the dialog is showing.
     */
    fun setSureText(text: String) {
        findViewById<TextView>(R.id.tv_sure).text = text
    }

    fun setInfoText(text: String) {
        findViewById<TextView>(R.id.tv_info).text = text
    }
}
