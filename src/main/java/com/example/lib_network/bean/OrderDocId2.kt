/*
 * Body of an order creation.
 */
package com.example.lib_network.bean

import java.io.Serializable

/**
 * No field has a default, so every one must be given; DocPresenter sends comment, pastHistory and
 * picUrl as empty strings.
 */
data class OrderDocId2(
    var businessType: Int,
    var doctorId: String,
    var familyPhone: String,
    var familyRelations: Int,
    var familyUserId: Int,
    var userId: Int,
    var comment: String,
    var pastHistory: String,
    var picUrl: String
) : Serializable
