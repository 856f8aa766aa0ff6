/*
 * A presenter talks to the view its screen attaches (setVM, or setView from Java); results that
 * arrive when no view is attached are dropped by the view?. calls.
 */
package com.example.lib_network.mvp

open class BasePresenter<V> {
    var view: V? = null

    fun setVM(v: V) {
        view = v
    }
}
