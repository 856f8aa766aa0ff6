/*
 * A card type, team name and sign status, all strings.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class SignDetailBean(var resCardtp: String? = null, var teamName: String? = null, var signStatus: String? = null) : Serializable
