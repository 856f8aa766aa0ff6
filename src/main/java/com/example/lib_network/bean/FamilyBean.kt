/*
 * A link and a family member; DocPresenter.getFamily hands this to successFamilyData.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class FamilyBean(var linkUrl: String? = null, var user: FamilyBeanItem? = null) : Serializable
