/*
 * Uploads one picture; the view gets its url, or the reason it failed.
 */
package com.example.lib_network.mvp.updata

import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.HttpResult
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class UploadPicturePresenter : UploadPictureContact.Presenter() {

    fun uploadPicture(file: File) {
        val part = MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("image/*"), file))
        Network.getInstance().uploadPicture("https://gateway.example/hospital/api/file/upload", part)
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<String>() {
                override fun success(t: HttpResult<String>) {
                    view?.uploadSuccess(t.data)
                }

                override fun onError(code: Int, msg: String?) {
                    // A server-side error passes on the server's message, which may be null.
                    view?.onFailure(msg)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    // A thrown error passes its message, null when the exception has none, so
                    // onFailure must accept null.
                    view?.onFailure(e?.message)
                }
            })
    }
}
