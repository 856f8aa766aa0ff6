/*
 * A department of the right column of a department picker; isRead marks the one chosen now.
 */
package com.example.lanct_unicom_health.bean

import java.io.Serializable

data class DepartList(var name: String? = null, var isRead: Boolean? = false) : Serializable
