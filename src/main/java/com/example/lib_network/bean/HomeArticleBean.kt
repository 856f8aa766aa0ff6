package com.example.lib_network.bean

class HomeArticleBean(type: Int, var homeToolsItemBean: List<ArticleData>) : BaseMultiBean(type)
