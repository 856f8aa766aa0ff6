/*
 * The expert-appointment entry: the images of the operation page's areas, each opening its link in
 * the H5 container. Made without a page (HomeFragment.showDialog) it is empty.
 */
package com.example.lanct_unicom_health.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.lanct_unicom_health.adapter.PicAdapter
import com.example.lanct_unicom_health.util.OpenActivityUtils
import com.example.lib_network.bean.AppointmentEntryBean

class EntryDialogFragment : DialogFragment() {

    companion object {
        /**
         * bean may be null. It is stored as a Serializable argument, so a recreated dialog reads
         * the same page back.
         */
        fun newInstance(bean: AppointmentEntryBean?) =
            EntryDialogFragment().apply { arguments = Bundle().apply { putSerializable("bean", bean) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // bean is null when the dialog was made without a page. The flat list below is then null,
        // so the adapter gets no items.
        val bean = arguments?.getSerializable("bean") as AppointmentEntryBean?
        val pics = PicAdapter()
        // This joins every area's images into one list, in area order, and counts an area with a
        // null list as empty. For example, areas of 2 and 3 images give 5 rows.
        pics.setNewData(bean?.area_list?.flatMap { it.area_content_list ?: emptyList() })
        pics.setOnItemClickListener { _, _, position ->
            val link = pics.data[position].link_url
            if (!TextUtils.isEmpty(link)) {
                // The isEmpty check above rules out a null link before link!! is reached.
                OpenActivityUtils.startH5tAc(requireActivity(), link!!)
                // The dialog closes only after a link opens. Tapping an image with no link leaves
                // it open.
                dismiss()
            }
        }
        return RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = pics
        }
    }
}
