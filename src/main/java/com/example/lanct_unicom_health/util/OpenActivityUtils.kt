/*
 * Collects launchers that each build an explicit Intent for one screen, attach string, boolean or
 * int extras, and start it from the caller's Context. Every method runs inside context.apply, so
 * Intent(this, ...) and startActivity resolve against the passed context. No
 * FLAG_ACTIVITY_NEW_TASK is added, so callers are expected to pass an Activity context, as Android
 * requires one to start an activity without that flag. Extras are looked up by plain string keys,
 * so the receiving screens and these calls must use the same spelling. The two YZ location
 * launchers open their web screen only when both location permissions are granted; otherwise they
 * show a prompt that leads to a permission request.
 */
package com.example.lanct_unicom_health.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import com.example.lanct_unicom_health.MainActivity
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.ui.activity.AboutUsActivity
import com.example.lanct_unicom_health.ui.activity.AppointmentListActivity
import com.example.lanct_unicom_health.ui.activity.CenterActivity
import com.example.lanct_unicom_health.ui.activity.CommonBannerActivity
import com.example.lanct_unicom_health.ui.activity.FaceIDActivity
import com.example.lanct_unicom_health.ui.activity.LoginAndRegisterActivity
import com.example.lanct_unicom_health.ui.activity.SystemInfoActivity
import com.example.lanct_unicom_health.ui.activity.address.AddressOutActivity
import com.example.lanct_unicom_health.ui.web.CommonWebViewActivity
import com.example.lanct_unicom_health.ui.web.ImmersionWebViewActivity
import com.example.lanct_unicom_health.ui.web.SubEntryWebViewActivity
import com.example.lanct_unicom_health.ui.web.YYLocationCommonWebActivity
import com.example.lanct_unicom_health.ui.web.YZLocationCommonWebActivity
import com.example.lanct_unicom_health.ui.web.YZWJWCommonWebActivity
import com.example.lib_network.ui.BaseActivity
import com.example.lib_network.util.PermissionUtils
import com.example.lib_network.util.SPUtils
import com.netease.nim.uikit.business.session.activity.WebViewActivity
import com.netease.nim.uikit.business.session.dialog.OperateDialog

import pub.devrel.easypermissions.EasyPermissions

object OpenActivityUtils {

    fun startFaceIDAc(context: Context) {
        context.apply {
            val intent = Intent(this, FaceIDActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Opens the signature page bundled in assets in WebViewActivity with loading hidden and isSign
     * set, passing the stored SP_SIGNATURE value as signUrl. It takes an Activity because it uses
     * startActivityForResult, and the caller's result handler must recognise request code 7 to
     * pick up the outcome.
     */
    fun startSignWebView(context: Activity) {
        context.apply {
            val intent = Intent()
            intent.putExtra("appName", resources.getString(R.string.wodeqianming))
            intent.putExtra(WebViewActivity.URL_PATH, "file:///android_asset/Sign/index.html")
            intent.putExtra("showLoading", false)
            intent.putExtra("isSign", true)
            intent.putExtra("signUrl", SPUtils.getString("SP_SIGNATURE"))
            intent.setClass(this, WebViewActivity::class.java)
            startActivityForResult(intent, 7)
        }

    }

    /**
     * The same type string is sent as both common_type and title, so the list's kind and its
     * heading always match; for example, type "X" yields common_type = "X" and title = "X".
     */
    fun startCommonListAc(context: Context, type: String) {
        context.apply {
            val intent = Intent(this, CommonBannerActivity::class.java)
            intent.putExtra("common_type", type)
            intent.putExtra("title", type)
            startActivity(intent)
        }
    }

    fun startLoginAc(context: Context) {
        context.apply {
            val intent = Intent(this, LoginAndRegisterActivity::class.java)
            startActivity(intent)
        }
    }

    fun startMainAc(context: Context) {
        context.apply {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    fun startCenterAc(context: Context) {
        context.apply {
            startActivity(Intent(this, CenterActivity::class.java))
        }
    }

    fun startAboutAc(context: Context) {
        context.apply {
            startActivity(Intent(this, AboutUsActivity::class.java))
        }
    }

    fun startSelectAddressAc(context: Context) {
        context.apply {
            startActivity(Intent(this, AddressOutActivity::class.java))
        }
    }

    /**
     * Logs the full URL at error level under tag yunslog, then opens it in CommonWebViewActivity
     * under the url extra.
     */
    fun startH5tAc(context: Context, url: String) {
        context.apply {
            Log.e("yunslog", "webview url==========$url")
            val intent = Intent(this, CommonWebViewActivity::class.java)
            intent.putExtra("url", url)
            startActivity(intent)
        }
    }

    fun startSubH5tAc(context: Context, url: String) {
        context.apply {
            Log.e("yunslog", "webview url==========$url")
            val intent = Intent(this, SubEntryWebViewActivity::class.java)
            intent.putExtra("url", url)
            startActivity(intent)
        }
    }


    /**
     * Works like the single-URL overload but also sends forwardType and forwardFlag as Int extras;
     * the shorter overload omits both keys entirely.
     */
    fun startSubH5tAc(context: Context, url: String,forwardType:Int,forwardFlag:Int) {
        context.apply {
            Log.e("yunslog", "webview url==========$url")
            val intent = Intent(this, SubEntryWebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("forwardType", forwardType)
            intent.putExtra("forwardFlag", forwardFlag)
            startActivity(intent)
        }
    }


    fun startYZH5LocationtAc(context: Context, url: String) {
        context.apply {
            // EasyPermissions.hasPermissions is true only when both coarse and fine location are
            // already granted, and only then does the URL open.
            if (EasyPermissions.hasPermissions(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                Log.e("yunslog", "webview url==========$url")
                val intent = Intent(this, YZLocationCommonWebActivity::class.java)
                intent.putExtra("url", url)
                startActivity(intent)
            } else {
                // Without both permissions the page is not opened. The context is cast to Activity
                // for the dialog, so a non-Activity context throws ClassCastException here.
                // Confirming the dialog requests both permissions with request code 100, but the
                // URL is not kept anywhere, so this method must be called again after the grant to
                // open it.
                OperateDialog.build(
                    context as Activity,
                    "温馨提示",
                    "请求定位权限，获取位置信息,用于提供个性化服务",
                    "确定"
                ) { which ->
                    PermissionUtils.checkAndApplyfPermissionActivity(
                        context,
                        arrayOf(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ), 100
                    )
                }
            }
        }
    }

    /**
     * This title-carrying variant sends title as sp_title_title. Its permission check uses
     * BaseActivity.activity rather than the passed context, while the dialog branch still
     * casts context to Activity.
     */
    fun startYZH5LocationtAc(context: Context, url: String, title: String) {
        context.apply {
            // The URL is logged before the permission check, so it is logged even when the page
            // does not open.
            Log.e("yunslog", "webview url==========$url")
            if (EasyPermissions.hasPermissions(
                    BaseActivity.activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                val intent = Intent(this, YZLocationCommonWebActivity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("sp_title_title", title)
                startActivity(intent)
            } else {
                OperateDialog.build(
                    context as Activity,
                    "温馨提示",
                    "请求定位权限，获取位置信息,用于提供个性化服务",
                    "确定"
                ) { which ->
                    PermissionUtils.checkAndApplyfPermissionActivity(
                        context,
                        arrayOf(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ), 100
                    )
                }
            }
        }
    }

    /**
     * Opens the URL in YYLocationCommonWebActivity with no permission check and no logging, unlike
     * the YZ location launchers.
     */
    fun startYYH5LocationAc(context: Context, url: String) {
        context.apply {
            val intent = Intent(this, YYLocationCommonWebActivity::class.java)
            intent.putExtra("url", url)
            startActivity(intent)
        }
    }

    fun startYZWJWH5tAc(context: Context, url: String) {
        context.apply {
            Log.e("yunslog", "webview url==========$url")
            val intent = Intent(this, YZWJWCommonWebActivity::class.java)
            intent.putExtra("url", url)
            startActivity(intent)
        }
    }

    /**
     * color and screenType are passed through as raw strings under sp_title_color and
     * sp_screen_type, and no format check happens here.
     */
    fun startImmersionWBAC(context: Context, url: String, color: String, screenType: String) {
        context.apply {
            Log.e("yunslog", "webview url==========$url")
            val intent = Intent(this, ImmersionWebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("sp_title_color", color)
            intent.putExtra("sp_screen_type", screenType)
            startActivity(intent)
        }
    }

    fun startOrder(context: Context) {
        context.apply {
            startActivity(Intent(this, AppointmentListActivity::class.java))
        }
    }

    fun startSystemMsgAc(context: Context) {
        context.apply {
            startActivity(Intent(this, SystemInfoActivity::class.java))
        }
    }

}
