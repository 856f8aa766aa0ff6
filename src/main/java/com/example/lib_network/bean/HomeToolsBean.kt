package com.example.lib_network.bean

class HomeToolsBean(type: Int, var homeToolsItemBean: List<HomeToolsItemBean>) : BaseMultiBean(type)
