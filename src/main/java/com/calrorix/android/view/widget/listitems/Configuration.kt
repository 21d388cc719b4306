/*
 * Four flags, one per remove action, each unhiding that action in the overflow menu that
 * ListBinder builds.
 */
package com.calrorix.android.view.widget.listitems

data class Configuration(
    val enableRemoveFromFavorites: Boolean,
    val enableRemoveFromDownloads: Boolean,
    val enableRemoveFromHistory: Boolean,
    val enableRemoveFromMyList: Boolean
)
