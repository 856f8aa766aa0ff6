/*
 * Carries only a numeric code, which has no default and must be given.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class CallBackBean2(var code: Int) : Serializable
