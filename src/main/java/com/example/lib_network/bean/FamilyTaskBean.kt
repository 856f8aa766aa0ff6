/*
 * A page of the patient's follow-up records.
 */
package com.example.lib_network.bean

import java.io.Serializable

/**
 * Fields the answer omits leave total at 0 and list null.
 */
data class FamilyTaskBean(var total: Int = 0, var list: List<Data>? = null) : Serializable {
    /**
     * One follow-up record; every field, status included, stays null when absent.
     */
    data class Data(
        var id: String? = null,
        var orderNo: String? = null,
        var title: String? = null,
        var doctorName: String? = null,
        var doctorPhoto: String? = null,
        var followTime: String? = null,
        var status: Int? = null
    ) : Serializable
}
