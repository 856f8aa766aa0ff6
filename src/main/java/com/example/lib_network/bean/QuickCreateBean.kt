/*
 * QuickCreateBean is another name for WenZhenSeq, the very same type.
 */
package com.example.lib_network.bean

typealias QuickCreateBean = WenZhenSeq
