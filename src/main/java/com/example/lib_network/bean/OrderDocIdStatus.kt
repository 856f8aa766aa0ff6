/*
 * Serializable data class carrying a single nullable doctorAccId string.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class OrderDocIdStatus(
        var doctorAccId: String?,
) :Serializable
