/*
 * The article filter of the health-teaching list: a drop-down of choices (1 最新, 2 最热, 3 文章,
 * 4 论文). A choice reports its id and closes it; closing reports onPopDiamiss.
 */
package com.example.lanct_unicom_health.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * The last argument makes the popup focusable, so the back key closes it. Every close, by a choice
 * or otherwise, reaches the dismiss listener below.
 */
class ShaiXuanPopupWindow(context: Activity) :
    PopupWindow(LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    interface WenZhangShaiXuanItemClickListener {
        fun onShaiXuanItemClick(id: Int)
        fun onPopDiamiss()
    }

    /**
     * This stays null until setListener is called. Choices and closes before then report nothing,
     * though a choice still closes the popup.
     */
    private var listener: WenZhangShaiXuanItemClickListener? = null

    fun setListener(listener: WenZhangShaiXuanItemClickListener) {
        this.listener = listener
    }

    init {
        val list = contentView as LinearLayout
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(Color.WHITE)
        // The id reported is the index plus one. For example, 最热 at index 1 reports 2 and 论文 at
        // index 3 reports 4.
        listOf("最新", "最热", "文章", "论文").forEachIndexed { i, name ->
            list.addView(TextView(context).apply {
                text = name
                setPadding(40, 28, 40, 28)
                // onShaiXuanItemClick runs before dismiss(), so a listener sees the choice first
                // and then onPopDiamiss.
                setOnClickListener {
                    listener?.onShaiXuanItemClick(i + 1)
                    dismiss()
                }
            })
        }
        setOnDismissListener { listener?.onPopDiamiss() }
    }
}
