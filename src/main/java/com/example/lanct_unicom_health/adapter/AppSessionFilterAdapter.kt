/*
 * The complaint categories of the report form's drop-down; the chosen one is checked.
 */
package com.example.lanct_unicom_health.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import com.example.lanct_unicom_health.bean.FilterAppBean

/**
 * getView reads isChecked on every call, so changing the chosen category means updating the beans
 * and redrawing the list.
 */
class AppSessionFilterAdapter(private val context: Context, private val data: List<FilterAppBean>) : BaseAdapter() {

    override fun getCount() = data.size

    override fun getItem(position: Int) = data[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row was made by this same getView, so it is already a CheckedTextView and the
        // cast holds.
        val view = (convertView ?: LayoutInflater.from(context)
            .inflate(android.R.layout.simple_list_item_checked, parent, false)) as CheckedTextView
        view.text = data[position].appname
        view.isChecked = data[position].isChecked
        // Set on every bind, so a reused row looks like a new one.
        view.setBackgroundColor(Color.WHITE)
        return view
    }
}
