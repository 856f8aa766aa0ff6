/*
 * A doctor id with order and user ids; doctorId has no default.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class OrderDocId(var doctorId: Int, var orderId: String?, var userId: String?) : Serializable
