/*
 * Upload callbacks: the server's string for a stored picture, or a failure message, both nullable.
 */
package com.example.lib_network.mvp.updata

import com.example.lib_network.mvp.BasePresenter

interface UploadPictureContact {
    interface View {
        fun uploadSuccess(data: String?)
        fun onFailure(msg: String?)
    }

    abstract class Presenter : BasePresenter<View>()
}
