/*
 * A consultation created by quick create.
 */
package com.example.lib_network.bean

import java.io.Serializable

/**
 * Quick create's answer: order number, doctor ids and head image url, and hospital id, all
 * nullable.
 */
data class WenZhenSeq(
    var orderNo: String? = null,
    var doctorId: String? = null,
    var doctorAccid: String? = null,
    var doctorHeadUrl: String? = null,
    var hospitalId: String? = null
) : Serializable
