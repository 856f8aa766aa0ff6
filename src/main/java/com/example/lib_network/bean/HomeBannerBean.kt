package com.example.lib_network.bean

class HomeBannerBean(type: Int, var homeToolsItemBean: List<HomeBannerItemBean>) : BaseMultiBean(type)
