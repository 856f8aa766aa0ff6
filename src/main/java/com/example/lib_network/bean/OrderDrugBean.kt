/*
 * An order id with the medicines of that order, as getByOrderId answers.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class OrderDrugBean(var orderId: String? = null, var drugList: List<DrugBean>? = null) : Serializable
