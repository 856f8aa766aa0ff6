/*
 * A page of escort orders.
 */
package com.example.lib_network.bean

import java.io.Serializable

/**
 * Fields the answer omits leave total at 0 and list null.
 */
data class OrderBean(var total: Int = 0, var list: List<Item>? = null) : Serializable {
    /**
     * One order with code, Int status, hospital and service time.
     */
    data class Item(var order_code: String? = null, var order_status: Int? = null, var hospital_name: String? = null, var service_time: String? = null) : Serializable
}
