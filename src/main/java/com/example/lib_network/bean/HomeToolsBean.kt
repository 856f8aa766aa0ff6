/*
 * A home-list row of tools; type becomes its itemType.
 */
package com.example.lib_network.bean

class HomeToolsBean(type: Int, var items: List<HomeToolsItemBean>) : BaseMultiBean(type)
