/*
 * A doctor as a scanned code (or the novel-consultation doctor) gives it.
 */
package com.example.lib_network.bean

import java.io.Serializable

/**
 * Every field defaults to null, so whatever the source leaves out stays null; scene is an Int
 * whose values this class does not interpret, and doctorid is written in lower case unlike accId.
 */
data class ScanBean(
    var doctorid: String? = null,
    var accId: String? = null,
    var name: String? = null,
    var headImg: String? = null,
    var officer: String? = null,
    var hospitalId: String? = null,
    var hospitalName: String? = null,
    var departmentNameNew: String? = null,
    var drugstoreId: String? = null,
    var drugstoreName: String? = null,
    var introduce: String? = null,
    var specialty: String? = null,
    var practiceCertificate: String? = null,
    var scene: Int? = null
) : Serializable
