/*
 * The latest order of the user with a doctor: inquirystatus 0 unpaid, 1 waiting, 2 in progress
 * (second = seconds left), other values ended.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class ImOrderIdInfo2(
    var orderno: String? = null,
    var scene: Int? = null,
    var drugstoreId: String? = null,
    var inquirystatus: Int? = null,
    var second: String? = null,
    var doctorid: String? = null,
    var familyPhone: String? = null,
    var familyRelations: Int? = null,
    var familyUserId: Int? = null
) : Serializable
