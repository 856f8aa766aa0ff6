/*
 * A home-list row of banners; type is returned as its itemType.
 */
package com.example.lib_network.bean

class HomeBannerBean(type: Int, var items: List<HomeBannerItemBean>) : BaseMultiBean(type)
