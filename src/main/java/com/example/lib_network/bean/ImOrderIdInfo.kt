/*
 * An order id paired with its doctor's id, both nullable.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class ImOrderIdInfo(var orderId: String? = null, var doctorId: Int? = null) : Serializable
