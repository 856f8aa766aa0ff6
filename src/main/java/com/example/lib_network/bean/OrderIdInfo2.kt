/*
 * A page of consultation orders; list is an ArrayList of OrderIdInfoItem2, null when absent.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class OrderIdInfo2(var total: Int = 0, var list: ArrayList<OrderIdInfoItem2>? = null) : Serializable
