package com.example.lib_network.bean

class HomeNJZQBean(type: Int, var homeToolsItemBean: List<HomeNJZQItemBean>) : BaseMultiBean(type)
