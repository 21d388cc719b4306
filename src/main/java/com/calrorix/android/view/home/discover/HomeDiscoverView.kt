/*
 * Implemented by the screen that shows discover and search content. The presenter uses only these
 * methods to show items, toggle loading, and open detail or list screens.
 */
package com.calrorix.android.view.home.discover

import android.content.Intent
import com.calrorix.android.model.Model
import com.calrorix.android.model.Speaker
import com.calrorix.android.model.Tag
import com.calrorix.android.view.widget.betterrecycler.Grouping

interface HomeDiscoverView {

  fun hideLoading()

  fun showLoading()

  fun showConfirmClearSearchHistoryDialog( clearHistory: () -> Unit )

  fun setSearchFieldText( query: String )

  fun shouldStartActivityWithIntent( intent: Intent )

  fun launchTagDetail( tag: Tag, isFromSearch: Boolean )

  fun launchShowAllTags()

  fun launchSpeakerDetail( speaker: Speaker, isFromSearch: Boolean )

  fun launchShowAllPlaylists()

  fun launchShowAllSpeakers()

  fun launchShowAllLanguages()

  fun setItems( series: List<Model> )

  /**
   * Each Grouping holds start and end indexes into series, where end is the index of a section's
   * last item.
   */
  fun setItems( series: List<Model>, groupings: List<Grouping> )
}
