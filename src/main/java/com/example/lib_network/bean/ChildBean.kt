/*
 * Carries isChild and a message; JvmName names the isChild getter getIsChild for Java callers
 * instead of Kotlin's isChild.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class ChildBean(@get:JvmName("getIsChild") var isChild: String? = null, var message: String? = null) : Serializable
