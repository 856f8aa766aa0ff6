/*
 * A page of the photo viewer: the image at url. In a view-only viewer (no delete button) a tap
 * closes the viewer.
 */
package com.example.lanct_unicom_health.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide

class ImageDetailFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(url: String?, viewOnly: Boolean) = ImageDetailFragment().apply {
            arguments = Bundle().apply {
                putString("url", url)
                putBoolean("viewOnly", viewOnly)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ImageView(requireContext()).apply {
            Glide.with(this@ImageDetailFragment).load(requireArguments().getString("url")).into(this)
            if (requireArguments().getBoolean("viewOnly")) setOnClickListener { activity?.onBackPressed() }
        }
}
