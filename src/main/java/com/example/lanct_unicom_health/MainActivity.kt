/*
 * The main screen: the home tab (HomeFragment, which starts its location and city lookup here) and
 * the doctor tab (DoctorFragment), one shown at a time. startScanAc opens the scan screen; a
 * scanned link opens in the H5 container. A DrugEvent from the medicine list opens the scan screen
 * too, and the scanned medicine joins that patient's list at that store. A location permission
 * granted on request 100 starts the home tab's location.
 */
package com.example.lanct_unicom_health

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.example.lanct_unicom_health.ui.fragment.DoctorFragment
import com.example.lanct_unicom_health.ui.fragment.HomeFragment
import com.example.lanct_unicom_health.util.OpenActivityUtils
import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.NetworkForDrug
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.DrugBean
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.ui.BaseActivity
import com.example.lib_network.util.ToastUtil
import com.netease.nim.uikit.business.recent.DrugEvent
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.common.Constant
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MainActivity : BaseActivity() {

    private lateinit var home: HomeFragment
    private lateinit var doctor: DoctorFragment
    /**
     * Set just before the drug scan starts and read when it returns, since the scan result carries
     * only the scanned text; onActivityResult uses it with !!, so it must be set first, and a
     * second event before the scan returns replaces the first.
     */
    private var drugEvent: DrugEvent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Pairs with the unregister in onDestroy; EventBus throws if the same object is registered
        // a second time.
        EventBus.getDefault().register(this)
        home = tab("home") { HomeFragment() }
        doctor = tab("doctor") { DoctorFragment() }
        findViewById<View>(R.id.tv_tab_home).setOnClickListener { select(home) }
        findViewById<View>(R.id.tv_tab_doctor).setOnClickListener { select(doctor) }
        // Both tabs share one container and an added fragment is visible, so one of them must be
        // hidden; home is the tab shown first.
        select(home)
        // Runs after the commitNow calls in tab and select, so the home fragment is already
        // attached when it asks.
        home.requestBasicPermission()
    }

    /**
     * Reuses the fragment registered under tag, such as one restored after the activity is
     * recreated, else adds a new one with commitNow so select can show or hide it at once; the
     * cast is unchecked, so each tag must stay with one fragment class.
     */
    private fun <T : Fragment> tab(tag: String, create: () -> T): T {
        @Suppress("UNCHECKED_CAST")
        return supportFragmentManager.findFragmentByTag(tag) as T?
            ?: create().also { supportFragmentManager.beginTransaction().add(R.id.fl_content, it, tag).commitNow() }
    }

    /**
     * For example select(doctor) shows doctor, hides home and moves the selected state from
     * tv_tab_home to tv_tab_doctor; show and hide keep both fragments alive, so switching does not
     * rebuild a tab.
     */
    private fun select(tab: Fragment) {
        val other = if (tab === home) doctor else home
        supportFragmentManager.beginTransaction().show(tab).hide(other).commitNow()
        findViewById<View>(R.id.tv_tab_home).isSelected = tab === home
        findViewById<View>(R.id.tv_tab_doctor).isSelected = tab === doctor
    }

    fun startScanAc() {
        startActivityForResult(Intent(this, CaptureActivity::class.java), REQUEST_SCAN)
    }

    /**
     * MAIN delivery means the scan screen is started from the UI thread, whatever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDrugEvent(event: DrugEvent) {
        drugEvent = event
        startActivityForResult(Intent(this, CaptureActivity::class.java), REQUEST_SCAN_DRUG)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val code = data?.getStringExtra(Constant.CODED_CONTENT)
        // Only text beginning with http is opened; any other code from a plain scan is dropped
        // without a message, and a cancelled scan gives no text at all.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && code != null && code.startsWith("http")) {
            OpenActivityUtils.startH5tAc(this, code)
        }
        // Here any non-null text is taken as the medicine id.
        if (requestCode == REQUEST_SCAN_DRUG && resultCode == RESULT_OK && code != null) addDrug(drugEvent!!, code)
    }

    /** Adds one of the scanned medicine to the list, signed as the medicine list signs its changes. */
    private fun addDrug(e: DrugEvent, medicineId: String) {
        // count is fixed at 1, so each scan adds a single unit.
        val body = JSONObject(mapOf("count" to 1, "medicineId" to medicineId, "patientAccId" to e.patientAccId,
            "patientCardNo" to e.patientCardNo, "storeId" to e.storeId))
        NetworkForDrug.resetNetWork()
        // The list carries the body's values as text in the same order, with count written as "1".
        NetworkForDrug.getInstance(listOf("1", medicineId, e.patientAccId, e.patientCardNo, e.storeId))
            .addMedicine("https://rx.pharmacy.example/drugstore/storePatientMedicine/addMedicine",
                RequestBody.create(MediaType.parse("application/json"), body.toString()))
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<List<DrugBean>>() {
                // The returned list is not used, so a successful add shows nothing on this screen.
                override fun success(t: HttpResult<List<DrugBean>>?) {}

                override fun onError(code: Int, msg: String?) {
                    ToastUtil.showCenterToast(msg)
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any result for request 100 calls requestBasicPermission again; grantResults is not read
        // here.
        if (requestCode == 100) home.requestBasicPermission()
    }

    companion object {
        private const val REQUEST_SCAN = 1
        private const val REQUEST_SCAN_DRUG = 2
    }
}
