/*
 * The signed-in user as sign-in answers it: the session's token, the user id, the IM account and
 * the details the screens show and send.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class LoginBean(
    var id: Int = 0,
    var token: String? = null,
    var accid: String? = null,
    var phone: String? = null,
    var name: String? = null,
    var cardNo: String? = null
) : Serializable
