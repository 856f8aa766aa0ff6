/*
 * Envelope of every answer: code 0 is success; msg (or message) says why when it is not; data is
 * the payload. T is out-projected so that a result typed for its list can feed a subscriber of Any.
 */
package com.example.lib_network.bean

import java.io.Serializable

class HttpResult<out T>(
    val code: Int = 0,
    val msg: String? = null,
    val message: String? = null,
    val data: T? = null
) : Serializable
