/*
 * Callbacks the presenter drives to build the toolbar, the body text and the tablet width.
 */
package com.calrorix.android.view.settings

interface AboutTextView {

    fun setUpToolbar()

    fun setUpBodyText()

    fun updateTabletWidth()

}
