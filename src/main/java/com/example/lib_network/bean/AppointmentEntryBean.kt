/*
 * An operation page: its areas, each with a module type, an area code and its contents (images
 * with links).
 */
package com.example.lib_network.bean

import java.io.Serializable

data class AppointmentEntryBean(var page_code: String? = null, var area_list: List<Area> = emptyList()) : Serializable {
    data class Area(var module_type: Int? = null, var area_code: String? = null, var area_content_list: List<Content>? = null) : Serializable
    data class Content(var img_url: String? = null, var link_url: String? = null, var title: String? = null) : Serializable
}
