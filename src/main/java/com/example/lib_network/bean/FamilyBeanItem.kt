/*
 * A family member; isMain marks the account holder.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class FamilyBeanItem(
    var userId: Int = 0,
    var name: String? = null,
    var mobile: String? = null,
    var cardNo: String? = null,
    var gender: String? = null,
    var birthDay: String? = null,
    var relationName: String? = null,
    var isMain: Boolean = false
) : Serializable
