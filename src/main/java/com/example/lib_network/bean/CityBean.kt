/*
 * A city's names and code; isDefault is an Int flag, 0 unless set.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class CityBean(
    var areaName: String = "",
    var simpleName: String = "",
    var areaCode: String? = null,
    var isDefault: Int = 0
) : Serializable
