/*
 * Paged order query defaulting to page 1, ten items, nullable status.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class OrderVoReq2(
        var pageNum: Int = 1,
        var pageSize: Int = 10,
        var status: Int?,
) :Serializable
