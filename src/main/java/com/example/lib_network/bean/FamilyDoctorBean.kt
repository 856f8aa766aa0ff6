/*
 * The family-doctor teams a member signed with, and each team's members.
 */
package com.example.lib_network.bean

import java.io.Serializable

/**
 * data holds one entry per signed team and stays null when the answer carries none.
 */
data class FamilyDoctorBean(var data: List<DataOne>? = null) : Serializable {
    /**
     * One team with its package and the doctor's name and phone; its member list may be null.
     */
    data class DataOne(
        var fdtType: String? = null,
        var fdtName: String? = null,
        var packName: String? = null,
        var doctorName: String? = null,
        var doctorMobile: String? = null,
        var residentSignTeamMemberDTOs: List<ResidentSignTeamMemberDTOs>? = null
    ) : Serializable

    /**
     * One team member with post, phone and the organisation it is registered at.
     */
    data class ResidentSignTeamMemberDTOs(
        var memName: String? = null,
        var memPost: String? = null,
        var memPhone: String? = null,
        var regOrganName: String? = null
    ) : Serializable
}
