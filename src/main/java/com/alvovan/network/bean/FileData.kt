/*
 * Serializable record of a file URL with its order and user name.
 */
package com.alvovan.network.bean

import java.io.Serializable

data class FileData(
    var fileUrl: String?,
    var orderId: String?,
    var userName: String?
) : Serializable
