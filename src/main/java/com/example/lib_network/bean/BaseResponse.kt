/*
 * Code and message of an answer without payload; code defaults to 0.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class BaseResponse(var code: Int = 0, var msg: String? = null) : Serializable
