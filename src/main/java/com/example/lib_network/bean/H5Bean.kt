/*
 * What a web page hands to the share and upload bridges.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class H5Bean(
    var title: String = "",
    var subTitle: String = "",
    var url: String = "",
    var coverUrl: String = "",
    var id: String = "",
    var callBack: String = ""
) : Serializable
