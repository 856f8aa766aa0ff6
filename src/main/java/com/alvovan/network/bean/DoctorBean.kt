/*
 * Serializable pairing of a nullable doctor id with an account id.
 */
package com.alvovan.network.bean

import java.io.Serializable

data class DoctorBean(
    var doctorId: String?,
    var accId: String
) : Serializable
