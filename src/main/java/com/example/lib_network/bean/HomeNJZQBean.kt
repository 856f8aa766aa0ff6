/*
 * A home-list row of NJZQ cards; type becomes its itemType.
 */
package com.example.lib_network.bean

class HomeNJZQBean(type: Int, var items: List<HomeNJZQItemBean>) : BaseMultiBean(type)
