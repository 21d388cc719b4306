/*
 * Screen operations the playlists presenter drives: toolbar and list setup, loading state, list
 * contents and launching another activity.
 */
package com.calrorix.android.view.playlists

import android.content.Intent

import com.calrorix.android.model.Model

interface PlaylistView {
    fun setUpToolbar()
    fun initRecycler()
    fun showLoading()
    fun hideLoading()
    fun setItems(models: List<Model>)
    fun shouldLaunchActivityWithIntent(intent: Intent)
}
