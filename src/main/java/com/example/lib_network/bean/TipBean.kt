/*
 * A home-list row with no data of its own, only its type.
 */
package com.example.lib_network.bean

class TipBean(type: Int) : BaseMultiBean(type)
