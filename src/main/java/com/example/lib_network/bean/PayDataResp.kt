/*
 * Order number and checkout url that order creation answers with; DocPresenter.createOrder hands
 * it on.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class PayDataResp(var orderNo: String? = null, var checkoutUrl: String? = null) : Serializable
