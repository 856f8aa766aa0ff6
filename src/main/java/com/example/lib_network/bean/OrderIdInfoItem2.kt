/*
 * A consultation order of the order list; inquirystatus 0 unpaid, 1 waiting, 2 in progress, 3
 * done.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class OrderIdInfoItem2(
    var orderNo: String? = null,
    var doctorName: String? = null,
    var doctorPhoto: String? = null,
    var doctorAccId: String? = null,
    var deptName: String? = null,
    var hospitalName: String? = null,
    var statusName: String? = null,
    var inquirystatus: Int? = null,
    var orderTime: String? = null,
    var payPrice: Double? = null,
    var checkoutUrl: String? = null
) : Serializable
