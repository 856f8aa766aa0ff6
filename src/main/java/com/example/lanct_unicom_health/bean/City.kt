/*
 * A city of the city list; isRead marks the one chosen now.
 */
package com.example.lanct_unicom_health.bean

import java.io.Serializable

data class City(var name: String? = null, var areaCode: String? = null, var isRead: Boolean? = false) : Serializable
