/*
 * A page of escort applications.
 */
package com.example.lib_network.bean

import java.io.Serializable

/**
 * Every parameter has a default, so fields the answer omits leave total at 0 and list null.
 */
data class ApplicationFormBean(var total: Int = 0, var list: List<Item>? = null) : Serializable {
    /**
     * One application; each field stays null when absent.
     */
    data class Item(var id: String? = null, var status: Int? = null, var hospital_name: String? = null, var create_time: String? = null) : Serializable
}
