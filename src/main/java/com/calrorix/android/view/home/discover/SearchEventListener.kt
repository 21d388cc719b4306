/*
 * Search field events, which the presenter's searchEventListener turns into searches and screen
 * changes.
 */
package com.calrorix.android.view.home.discover

interface SearchEventListener {

  fun onFocusChange( hasFocus: Boolean )

  fun onTextChange( query: String )

  fun onShowSearch()

  fun onCloseSearch()

  fun onQuitSearch()

  fun onSearchSubmitted(query: String)
}
