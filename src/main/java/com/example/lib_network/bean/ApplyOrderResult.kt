/*
 * Carries a single id from the service's answer, null when the answer omits it.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class ApplyOrderResult(var id: String? = null) : Serializable
