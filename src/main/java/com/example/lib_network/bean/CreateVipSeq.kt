/*
 * An order's id, type and checkout url, named in snake_case as the service sends them.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class CreateVipSeq(var order_id: String? = null, var order_type: Int? = null, var check_out_url: String? = null) : Serializable
