/*
 * Shows a web page in a ProgressWebview and links it to native code. The page gets a JavaScript
 * object named javaHandler. Native results go back to the page by loading javascript: URLs that
 * call a function named by the page, with a JSON argument. Image upload starts in showPhoto, which
 * opens a Matisse picker. onActivityResult then starts one upload per picked file, and
 * uploadSuccess and onFailure count replies in currentIndex until mFileNum is reached, when
 * refresh sends the joined results in sb to the page. Payment, login and share outcomes arrive
 * through rxManager and EventBus and are passed on to the page the same way.
 */
package com.example.lanct_unicom_health.ui.web

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.util.GifSizeFilter
import com.example.lanct_unicom_health.util.PickPhotoUtil
import com.example.lanct_unicom_health.widget.Glide4Engine
import com.example.lanct_unicom_health.widget.ProgressWebview
import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.CallBackBean
import com.example.lib_network.bean.CallBackBean2
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.SaveFileCallBackBean
import com.example.lib_network.mvp.updata.UploadPictureContact
import com.example.lib_network.mvp.updata.UploadPicturePresenter
import com.example.lib_network.ui.BaseActivity
import com.example.lib_network.ui.BaseApplication
import com.example.lib_network.util.DeviceUtil
import com.example.lib_network.util.LocalManageUtil
import com.example.lib_network.util.SPUtils
import com.example.lib_network.util.ToastUtil
import com.google.gson.Gson
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.lang.reflect.Field
import java.net.URLDecoder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The class is open, so it can be subclassed. It acts as the View of UploadPicturePresenter, which
 * reports each upload through uploadSuccess or onFailure.
 */
open class CommonWebViewActivity : BaseActivity(), UploadPictureContact.View {

    /**
     * Counts upload replies, success or failure, for the current batch. onActivityResult resets it
     * to 0 before the uploads start.
     */
    private var currentIndex: Int = 0
    /**
     * Number of files in the current batch. When currentIndex reaches this number, the batch is
     * reported to the page.
     */
    private var mFileNum= 0
    private lateinit var js: JsInterface
    lateinit  var presenter: UploadPicturePresenter
    /**
     * Joins the returned upload data in reply order, separated by commas. For example, three
     * successes a, b and c give "a,b,c". It is emptied in refresh's finally block after each
     * report.
     */
    val sb= StringBuffer()
    var firstIn=true
    private var title: String? = ""
    private var mType="EXAMINATION_REPORT"
    /**
     * Name of the page function that receives upload results. showPhoto sets it, and refresh calls
     * it once a batch completes.
     */
    private var mUploadCallBack=""

    /**
     * Counts the reply first. Replies before the last append data plus a comma. The reply that
     * brings currentIndex up to mFileNum appends data without a comma and triggers refresh.
     */
    override fun uploadSuccess(data: String?) {
        currentIndex += 1
        if(currentIndex<mFileNum){
            sb.append("$data,")
        }else{
            sb.append(data)
            refresh(mUploadCallBack)
        }
    }

    /**
     * A failed upload adds nothing to sb but still counts, so the batch is still reported once
     * every reply has arrived.
     */
    override fun onFailure(msg: String?) {
        super.onFailure(msg)
        currentIndex += 1
        if(currentIndex>=mFileNum){
            refresh(mUploadCallBack)
        }
    }

    /**
     * Builds a CallBackBean from stored SPUtils values, the device id, the app version name and
     * the joined upload results. It then serialises the bean with Gson and runs it in the page. An
     * empty channelId is sent as "N". addShareNum also calls this, with the callback name held by
     * the JS interface.
     */
    private fun refresh(callBack: String) {
        hideProgressDialog()
        try {
            val gson = Gson()
            val bean = CallBackBean(
                SPUtils.getString("token"),
                SPUtils.getString("sp_user_name"), SPUtils.getString("id"),
                SPUtils.getString("token_expire"), SPUtils.getString("user_account_info"),
                SPUtils.getString("pay_id"),
                SPUtils.getString("user_phone"), SPUtils.getString("sp_client_name"), SPUtils.getString("id"),
                DeviceUtil.getDeviceId(), SPUtils.getString("user_phone"),
                SPUtils.getString("marketcode"), SPUtils.getString("is_luangue"),
                if (TextUtils.isEmpty(SPUtils.getString("channelId"))) "N" else SPUtils.getString("channelId"),

                packageManager.getPackageInfo(packageName, 0).versionName, true,
                SPUtils.getString("payCode"),sb.toString()
            )
            val json = gson.toJson(bean)
            // The callback name is inserted into the script as is. For example, a callback
            // onUpload gives javascript:onUpload({...}), so the name must resolve to a function in
            // the page.
            val script = "javascript:$callBack($json)"

            if (findViewById<ProgressWebview>(R.id.webView) != null) {
                findViewById<ProgressWebview>(R.id.webView).loadUrl(script)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            hideProgressDialog()
            // Clearing sb in finally means the next batch starts empty, even when building or
            // running the script threw.
            sb.delete(0,sb.length)
        }

    }
    /**
     * Order matters here. EventBus registration and presenter.setVM happen before any event or
     * upload can arrive. Settings and clients are installed before loadUrl, which runs last, so
     * the first page load already has them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_web_activity)
        EventBus.getDefault().register(this)
        presenter = UploadPicturePresenter()
        presenter.setVM(this)
        // The sp_title_title extra decides whether the native title bar is shown. A missing or
        // empty title hides it.
        title=intent.getStringExtra("sp_title_title")
        findViewById<RelativeLayout>(R.id.ll_title_back_bg).visibility=View.GONE
        if(!TextUtils.isEmpty(title)){
            findViewById<RelativeLayout>(R.id.ll_title_back_bg).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_name).text=title

        }else{
            findViewById<RelativeLayout>(R.id.ll_title_back_bg).visibility=View.GONE
        }
        // The interface is added before the first load, so scripts on the first page can already
        // reach javaHandler.
        js = JsInterface(this, findViewById<ProgressWebview>(R.id.webView))
        findViewById<ProgressWebview>(R.id.webView).addJavascriptInterface(js, "javaHandler")
        findViewById<ProgressWebview>(R.id.webView).settings.textZoom =
            100//统一为正常字体大小
        initWebView()
        findViewById<ProgressWebview>(R.id.webView).webChromeClient = object : WebChromeClient() {
            // Passes the WebView's file chooser callback to PickPhotoUtil. Returning true tells
            // the WebView that the callback will be answered later, which happens in upImg or
            // PickPhotoUtil.cancelFilePathCallback from onActivityResult.
            override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams?): Boolean {
                PickPhotoUtil(this@CommonWebViewActivity)
                PickPhotoUtil.mFilePathCallback = callback
                PickPhotoUtil.showDialog()
                return true
            }
        }
        findViewById<ProgressWebview>(R.id.webView).webViewClient =    object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

            }
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val decodedUrl: String
                try {
                    decodedUrl = URLDecoder.decode(url, "UTF-8")
                } catch (e: Exception) {
                    return true
                }
                if (decodedUrl.startsWith("hospital://B/")) {
                } else if (decodedUrl.startsWith("http://") || decodedUrl.startsWith("https://")) {
                    findViewById<ProgressWebview>(R.id.webView).loadUrl(url)
                } else {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        startActivity(intent)
                        finish()
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
                return true
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // Cancelling the handler stops loading of a page whose certificate failed
                // validation.
                handler.cancel()
                super.onReceivedSslError(view, handler, error)
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
            }

        }

        // A payment finish event refreshes the page through the JS interface's pay callback. The
        // success variant does the same and then closes the screen.
        rxManager.on("from_wxpay_finish") {o->
            if(o=="from_wxpay_finish"){
                js.refresh(js.payCallBack)
            }
            if(o=="from_wxpay_finish_success"){
                js.refresh(js.payCallBack)
                finish()
            }
        }
        // After login completes, the page is refreshed through the same pay callback.
        rxManager.on("from_login_finish") {o->
            if(o=="from_login_finish"){
                js.refresh(js.payCallBack)
            }
        }

        findViewById<ImageView>(R.id.iv_left_back).setOnClickListener {
            finish()
        }

        loadUrl()
    }

    private fun initWebView() {
        findViewById<ProgressWebview>(R.id.webView).isVerticalFadingEdgeEnabled = false
        findViewById<ProgressWebview>(R.id.webView).setFadingEdgeLength(0)
        findViewById<ProgressWebview>(R.id.webView).isHorizontalFadingEdgeEnabled = false
        findViewById<ProgressWebview>(R.id.webView).isHorizontalScrollBarEnabled = false
        val settings = findViewById<ProgressWebview>(R.id.webView).settings
        settings.setAllowFileAccess(false)
        //设置WebView属性，不保存密码
        settings.savePassword = false
        //设置js可用
        settings.javaScriptEnabled = true
        //设置默认编码
        settings.defaultTextEncodingName = "utf-8"
        settings.pluginState = WebSettings.PluginState.ON
        //支持缩放
        settings.setSupportZoom(true)
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR)
        //自动适应屏幕
        settings.setLoadWithOverviewMode(true)
        settings.setGeolocationEnabled(true)
        settings.setDomStorageEnabled(true)
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        settings.useWideViewPort = true
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        settings.setAllowFileAccess(true)
        settings.setAppCacheEnabled(true)
        settings.setAppCacheMaxSize((1024 * 1024 * 8).toLong())
        // LOAD_NO_CACHE makes each load fetch from the network, even though the app cache is
        // enabled above.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // A database path is set only below KitKat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            findViewById<ProgressWebview>(R.id.webView).settings.setDatabasePath(filesDir.parent + "/databases/")
        }
        // On API levels 11 to 16, the platform's own JavaScript objects are removed, so page
        // scripts cannot reach them.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            findViewById<ProgressWebview>(R.id.webView).removeJavascriptInterface("searchBoxJavaBridge_")
            findViewById<ProgressWebview>(R.id.webView).removeJavascriptInterface("accessibility")
            findViewById<ProgressWebview>(R.id.webView).removeJavascriptInterface("accessibilityTraversal")
        }
    }

    /**
     * Requires the url extra, since the !! throws if it is absent. Appends language=bo when the
     * display language value is 2, and language=zh otherwise. It uses & when a query already
     * exists and ? when not. For example, page?a=1 becomes page?a=1&language=zh, and page becomes
     * page?language=zh.
     */
    private fun loadUrl(){
        var url = intent.getStringExtra("url")
        if (LocalManageUtil.getRealdisplayLanguageStr(BaseApplication.application) == 2) {
            url = if (url!!.contains("?")){
                "$url&language=bo"
            }else{
                "$url?language=bo"
            }
        }else{
            url = if (url!!.contains("?")){
                "$url&language=zh"
            }else{
                "$url?language=zh"
            }
        }
        findViewById<ProgressWebview>(R.id.webView).loadUrl(url)

        Log.e("urlurlurl",url)


    }

    /**
     * The type extra controls status bar handling. MEDICAL_REPORT lets content draw under a white
     * status bar. HEALTH_SCIENCE fits system windows with a white bar. Any other or missing type
     * draws under the bar with no colour set. init applies the chosen settings.
     */
    override fun onResume() {
        super.onResume()
        mImmersionBar.keyboardEnable(true)
        if(!TextUtils.isEmpty(intent.getStringExtra("type")) && TextUtils.equals("MEDICAL_REPORT",intent.getStringExtra("type"))){
            mImmersionBar.fitsSystemWindows(false)
                .statusBarColor(R.color.white)
        }else if(!TextUtils.isEmpty(intent.getStringExtra("type")) && TextUtils.equals("HEALTH_SCIENCE",intent.getStringExtra("type"))){
            mImmersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.white)

        }else{
            mImmersionBar.fitsSystemWindows(false)
        }
        mImmersionBar.init()
    }



    override fun onRestart() {
        super.onRestart()
    }

    /**
     * Calls the page's fixed payNowBack function with a CallBackBean2 that holds the code. event
     * uses 0 for success, -2 for cancel and -1 for fail.
     */
    fun payNowBack(code: Int) {
        try {
            val gson = Gson()
            val bean = CallBackBean2(
                 code
            )
            val json = gson.toJson(bean)
            val script = "javascript:payNowBack($json)"
            if (findViewById<ProgressWebview>(R.id.webView) != null) {
                findViewById<ProgressWebview>(R.id.webView).loadUrl(script)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Page scripts see this object as javaHandler. Its refresh, payCallBack and h5Bean are used by
     * the rxManager handlers and by addShareNum.
     */
    private inner class JsInterface(context: Activity, wb: WebView) :
        BaseJsInterface(context, wb)
    /**
     * The back key first steps back through web history. It closes the screen only when there is
     * no history left, and always reports the key as handled.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (findViewById<ProgressWebview>(R.id.webView).canGoBack()) {
                    findViewById<ProgressWebview>(R.id.webView).goBack()
                } else {
                    finish()
                }
                return true
            }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * EventBus delivers every posted String to both this method and addShareNum, and each one
     * filters by content. The checks run in order, so a name containing both success and fail maps
     * to 0. A name without PayCallBack, or without any of the three words, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(name: String) {
        if (name.contains("PayCallBack")) {
            if (name.contains("success")) {
                payNowBack(0)
            } else if (name.contains("cancel")) {
                payNowBack(-2)
            } else if (name.contains("fail")) {
                payNowBack(-1)
            }
        }
    }

    /**
     * Unregistering first stops EventBus callbacks from reaching the page during teardown. The
     * WebView is detached from its parent before it is stopped and destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        val webView = findViewById<ProgressWebview>(R.id.webView)
        val parent = webView.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(webView)
        }
        if (webView != null) {
            webView.stopLoading()
            webView.settings.javaScriptEnabled = false
            webView.clearHistory()
            webView.removeAllViews()
            webView.destroy()
            releaseAllWebViewCallback()
        }
        super.onDestroy()
    }

    /**
     * 通过反射清空 BrowserFrame 的静态回调引用
     */
    private fun releaseAllWebViewCallback() {
        // If the class, field or access check fails on the running platform, the exception is
        // swallowed and teardown carries on.
        try {
            val field: Field? =
                Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback")
            if (field != null) {
                field.isAccessible = true
                field.set(null, null)
            }
        } catch (e: NoSuchFieldException) {
        } catch (e: ClassNotFoundException) {
        } catch (e: IllegalAccessException) {
        }
    }

    /**
     * Request codes 600 and 602 answer the WebView file chooser. RESULT_OK passes the data to
     * upImg, and any other result goes to PickPhotoUtil.cancelFilePathCallback. Request code 604
     * is the Matisse picker started by showPhoto.
     */
    override fun  onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 600 || requestCode == 602) {
            if (resultCode == Activity.RESULT_OK) upImg(data) else PickPhotoUtil.cancelFilePathCallback()
        }
        if(resultCode==Activity.RESULT_OK && 604==requestCode){
            // An empty selection returns before the progress dialog is shown, so the page gets no
            // report for it.
            if(Matisse.obtainResult(data).isEmpty()){
                return
            }
            showProgressDialog("")
            // The counters are reset before the loop. One upload starts per picked path, and the
            // results arrive later through uploadSuccess or onFailure.
            currentIndex = 0
            mFileNum = Matisse.obtainResult(data).size
            for (i in 0 until Matisse.obtainResult(data).size){
                presenter.uploadPicture(File(Matisse.obtainPathResult(data)[i]))
            }

        }
    }

    /**
     * Sends resultCode and msg to the page's callback, then shows a toast. Only resultCode "1"
     * counts as success. The toast appears even if running the script threw.
     */
    fun saveFileCallBack(callBack:String,resultCode:String,msg:String){
        try {
            val gson = Gson()
            val bean = SaveFileCallBackBean(
                resultCode,msg
            )
            val json = gson.toJson(bean)
            val script = "javascript:$callBack($json)"
            if (findViewById<ProgressWebview>(R.id.webView) != null) {
                findViewById<ProgressWebview>(R.id.webView).loadUrl(script)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            hideProgressDialog()
        }
        if(resultCode=="1"){
            ToastUtil.showCenterToast("保存成功")
        }else{
            ToastUtil.showCenterToast("保存失败")
        }
    }

    /**
     * Stores the upload callback for refresh, then opens an image-only picker that can also
     * capture a photo. maxSelectable(fileNum) caps how many images can be chosen, and the result
     * returns with request code 604.
     */
    fun showPhoto(fileNum:Int,type:String,callBack:String){
        mType=type
        mUploadCallBack=callBack
         Matisse.from(this)
            .choose(MimeType.ofImage())
            .showSingleMediaType(true)
            .capture(true)
            .captureStrategy(
                CaptureStrategy(true, "com.example.lanct_unicom_health.fileprovider", "test")
            )
            .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .countable(true)
            .maxSelectable(fileNum)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.8f)
            .theme(R.style.Matisse_Dracula)
            .imageEngine(Glide4Engine())
            .forResult(604)


    }
    /**
     * Handles three result shapes. A single data Uri is delivered as a one-item array. clipData
     * delivers every item's Uri, and an empty clipData delivers nothing. A null intent falls back
     * to PickPhotoUtil.photoUri. PickPhotoUtil.mFilePathCallback must be set, or the !! throws.
     */
    private fun upImg(data: Intent?) {
        if (data != null) {
            if (data.data != null) {
                val results = arrayOf(data.data)
                PickPhotoUtil.mFilePathCallback!!.onReceiveValue(results)
            } else {
                if (data.clipData != null) {
                    if (data.clipData!!.itemCount > 0) {
                        val results = arrayOfNulls<Uri>(data.clipData!!.itemCount)
                        for (i in 0 until data.clipData!!.itemCount) {
                            val item = data.clipData!!.getItemAt(i)
                            results[i] = item.uri
                        }
                        PickPhotoUtil.mFilePathCallback!!.onReceiveValue(results)
                    }
                }
            }
        } else {
            val results = arrayOf(PickPhotoUtil.photoUri)
            PickPhotoUtil.mFilePathCallback!!.onReceiveValue(results)
        }
    }

    /**
     * 文章分享完成后回调h5
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addShareNum(str:String) {
        // ThreadMode.MAIN already delivers this on the main thread, so runOnUiThread runs the
        // block at once. The page is notified before the share is recorded, and any exception from
        // either step is printed and swallowed.
        if(TextUtils.equals(str,"AddShareNum")){
            runOnUiThread {
                try {
                    //通知h5
                    this.refresh(js.h5Bean.callBack)
                    addShare(js.h5Bean.id)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }
    private fun addShare(articleId:String){
       // Records the share for the article id on the io scheduler and handles the reply on the
       // main thread. Success shows a toast, while coded errors are dropped without notice.
       Network.getInstance()
            .shares(
                "https://gateway.example/hospital/api/patient/article/shares/$articleId"
            )
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<Any?>() {
                override fun success(t: HttpResult<Any?>?) {
                    ToastUtil.showCenterToast("分享成功!")
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                }

                override fun onError(code: Int, message: String?) {
                }
            })
    }
}
