/*
 * A group of the left column of a city picker; isRead marks the one chosen now.
 */
package com.example.lanct_unicom_health.bean

import java.io.Serializable

data class CommonCityData(var name: String? = null, var isRead: Boolean? = false) : Serializable
