/*
 * Holds an optional view reference and forwards present and refresh calls to it, doing nothing
 * while detached.
 */
package com.calrorix.android.view.settings

import javax.inject.Inject

class AboutTextPresenter @Inject constructor() {


    var view: AboutTextView? = null

    fun attach(view: AboutTextView) {
        this.view = view
    }

    fun detach() {
        view = null
    }

    fun present() {
        view?.setUpToolbar()
        view?.setUpBodyText()
    }

    fun refresh() {
        view?.updateTabletWidth()
    }

}
