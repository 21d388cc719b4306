/*
 * Lets a caller set the search field text and ask for the keyboard to close.
 */
package com.calrorix.android.view.home.discover

interface SearchFieldCallback {

  fun setSearchField( query: String )

  fun requestCloseKeyboard()

}
