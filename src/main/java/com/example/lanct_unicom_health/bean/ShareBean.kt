/*
 * A share target of the share sheet: its name and icon.
 */
package com.example.lanct_unicom_health.bean

data class ShareBean(val name: String, val icon: Int)
