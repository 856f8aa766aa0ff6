/*
 * Base of the main screen's tabs: inflates getLayout() and hands the view to initView. The
 * progress dialog is the host screen's (lib_network's BaseActivity); a failure tip is a toast.
 */
package com.example.lanct_unicom_health.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.example.lib_network.ui.BaseActivity
import com.example.lib_network.util.ToastUtil

abstract class BaseFragment : Fragment() {

    abstract fun getLayout(): Int

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
    }

    fun showProgressDialog(msg: String) {
        (activity as? BaseActivity)?.showProgressDialog(msg)
    }

    fun hideProgressDialog() {
        (activity as? BaseActivity)?.hideProgressDialog()
    }

    fun baseOpenFailTip(msg: String?) {
        ToastUtil.showCenterToast(msg)
    }
}
