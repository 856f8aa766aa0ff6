/*
 * Serializable pair of nullable code and msg strings, either possibly null.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class SaveFileCallBackBean(
    var code: String?,
    var msg: String?
):Serializable
