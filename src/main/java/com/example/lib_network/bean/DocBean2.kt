/*
 * A doctor of the member's list; inquiry says how a consultation starts (0 checkout page, 3 and 4
 * an order).
 */
package com.example.lib_network.bean

import java.io.Serializable

data class DocBean2(
    var doctorId: Int? = null,
    var doctorName: String? = null,
    var headImg: String? = null,
    var officer: String? = null,
    var departmentName: String? = null,
    var hospitalName: String? = null,
    var specialty: String? = null,
    var inquiry: Int? = null,
    var checkoutUrl: String? = null
) : Serializable
