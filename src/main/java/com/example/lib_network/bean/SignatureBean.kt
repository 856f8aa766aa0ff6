/*
 * Carries a single signature string, null when the answer omits it.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class SignatureBean(var signature: String? = null) : Serializable
