/*
 * A complaint category of the report form: its names, its code (taskType) and whether it is the
 * chosen one.
 */
package com.example.lanct_unicom_health.bean

data class FilterAppBean(
    var appname: String? = null,
    var appenname: String? = null,
    var isChecked: Boolean = false,
    var taskType: Int = 0
)
