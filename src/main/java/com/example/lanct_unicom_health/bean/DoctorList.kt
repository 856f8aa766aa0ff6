/*
 * A doctor of the doctor lists: isexpert 1 shows the expert badge, select the selection marker.
 */
package com.example.lanct_unicom_health.bean

import java.io.Serializable

data class DoctorList(
    var doctorName: String? = null,
    var headImg: String? = null,
    var officer: String? = null,
    var departmentName: String? = null,
    var hospitalName: String? = null,
    var areaName: String? = null,
    var specialty: String? = null,
    var isexpert: Int? = null,
    var select: Boolean = false
) : Serializable
