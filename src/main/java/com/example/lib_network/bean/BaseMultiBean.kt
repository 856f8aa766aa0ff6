/*
 * A row of the home list; itemType picks its layout (0 banner, 1 tools, 2 tip, 3 NJZQ, 4 news).
 */
package com.example.lib_network.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

open class BaseMultiBean(private val rowType: Int) : MultiItemEntity, Serializable {
    override fun getItemType(): Int = rowType
}
