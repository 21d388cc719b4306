/*
 * Bundles a search query with its result items and the click handlers for the talks, tags and
 * speakers among them, as one composite list entry.
 */
package com.calrorix.android.view.home.discover

import com.calrorix.android.model.Model
import com.calrorix.android.model.Speaker
import com.calrorix.android.model.Tag
import com.calrorix.android.view.home.ListItemClickListener
import com.calrorix.android.view.home.TalkClickListener
import com.calrorix.android.view.widget.betterrecycler.CompositeModel

data class VerticalListSearchResult(
        val query: String,
        override val items: List<Model>,
        val talkClickListener: TalkClickListener<Any>,
        val tagClickListener: ListItemClickListener<Tag>,
        val speakerClickListener: ListItemClickListener<Speaker>,
        val onSelectedListener: (String) -> Unit
) : CompositeModel {
    /**
     * Passes the stored query to the callback, telling the receiver which search was picked.
     */
    fun onSelected() = onSelectedListener(query)
}
