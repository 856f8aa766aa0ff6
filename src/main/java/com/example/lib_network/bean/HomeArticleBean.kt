/*
 * A home-list row of articles; the type passed in is what getItemType returns for picking its
 * layout.
 */
package com.example.lib_network.bean

class HomeArticleBean(type: Int, var items: List<ArticleData>) : BaseMultiBean(type)
