/*
 * Serializable holder of an order id, account id and andType.
 */
package com.alvovan.network.bean

import java.io.Serializable

data class ConsultDoctorBean(
    var orderId: String?,
    var accId: String,
    var andType: String
) : Serializable
