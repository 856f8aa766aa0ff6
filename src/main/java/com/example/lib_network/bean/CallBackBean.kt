/*
 * The session a web page asks the app for, with the urls of the files it uploaded.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class CallBackBean(
    var token: String?,
    var userName: String?,
    var userId: String?,
    var tokenExpire: String?,
    var userAccountInfo: String?,
    var payId: String?,
    var phone: String?,
    var clientName: String?,
    var cardNo: String?,
    var deviceId: String?,
    var account: String?,
    var marketCode: String?,
    var language: String?,
    var channelId: String?,
    var versionName: String?,
    var isApp: Boolean,
    var payCode: String?,
    var fileUrls: String?
) : Serializable
