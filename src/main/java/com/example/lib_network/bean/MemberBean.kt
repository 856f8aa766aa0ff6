/*
 * A member's name, level, mobile and hospital, each null when the answer omits it.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class MemberBean(
    var name: String? = null,
    var level: String? = null,
    var mobile: String? = null,
    var hospitalName: String? = null
) : Serializable
