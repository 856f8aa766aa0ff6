/*
 * A medicine on the patient's list at a store, with its count.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class DrugBean(
    var id: String? = null,
    var medicineId: String? = null,
    var medicineName: String? = null,
    var specification: String? = null,
    var price: String? = null,
    var img: String? = null,
    var count: Int = 0
) : Serializable
