/*
 * The main screen: the home tab (HomeFragment, which starts its location and city lookup here) and
 * the doctor tab (DoctorFragment), one shown at a time. startScanAc opens the scan screen; a
 * scanned link opens in the H5 container. A location permission granted on request 100 starts the
 * home tab's location.
 */
package com.example.lanct_unicom_health

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.example.lanct_unicom_health.ui.fragment.DoctorFragment
import com.example.lanct_unicom_health.ui.fragment.HomeFragment
import com.example.lanct_unicom_health.util.OpenActivityUtils
import com.example.lib_network.ui.BaseActivity
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.common.Constant

class MainActivity : BaseActivity() {

    private lateinit var home: HomeFragment
    private lateinit var doctor: DoctorFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        home = tab("home") { HomeFragment() }
        doctor = tab("doctor") { DoctorFragment() }
        findViewById<View>(R.id.tv_tab_home).setOnClickListener { select(home) }
        findViewById<View>(R.id.tv_tab_doctor).setOnClickListener { select(doctor) }
        select(home)
        home.requestBasicPermission()
    }

    private fun <T : Fragment> tab(tag: String, create: () -> T): T {
        @Suppress("UNCHECKED_CAST")
        return supportFragmentManager.findFragmentByTag(tag) as T?
            ?: create().also { supportFragmentManager.beginTransaction().add(R.id.fl_content, it, tag).commitNow() }
    }

    private fun select(tab: Fragment) {
        val other = if (tab === home) doctor else home
        supportFragmentManager.beginTransaction().show(tab).hide(other).commitNow()
        findViewById<View>(R.id.tv_tab_home).isSelected = tab === home
        findViewById<View>(R.id.tv_tab_doctor).isSelected = tab === doctor
    }

    fun startScanAc() {
        startActivityForResult(Intent(this, CaptureActivity::class.java), REQUEST_SCAN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val code = data?.getStringExtra(Constant.CODED_CONTENT)
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && code != null && code.startsWith("http")) {
            OpenActivityUtils.startH5tAc(this, code)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) home.requestBasicPermission()
    }

    companion object {
        private const val REQUEST_SCAN = 1
    }
}
