/*
 * The user's Plus membership and the price of buying it.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class VipInfoBean(var is_vip: Int = 0, var vip_price_info: VipPriceInfo = VipPriceInfo()) : Serializable {
    data class VipPriceInfo(var id: Int? = null, var price: String? = null, var protocol_url: String? = null) : Serializable
}
