/*
 * A tag of the allergy choices; isSelect marks the chosen ones.
 */
package com.example.lib_network.bean

import java.io.Serializable

class FlowBean(var title: String) : Serializable {
    var isSelect: Boolean = false
}
