/*
 * Bundles child models with click callbacks for playlists, tags and speakers, exposing the
 * children as the items property required by CompositeModel.
 */
package com.calrorix.android.view.widget.betterrecycler

import com.calrorix.android.model.Model
import com.calrorix.android.model.Speaker
import com.calrorix.android.model.Tag
import com.calrorix.android.view.home.TalkClickListener

/**
 * As a data class, equality also compares the listener instances, not only the items.
 */
data class HorizontalList(
        override val items: List<Model>,
        val playlistClickListener: TalkClickListener<Any>,
        val tagClickListener: (Tag, Int) -> Unit,
        val speakerClickListener: (Speaker, Int) -> Unit

) : CompositeModel
