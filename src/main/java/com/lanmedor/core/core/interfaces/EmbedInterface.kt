/*
 * Declares callbacks for embed and feed load results, failures, scrolling and lost network, where
 * isPaging and the optional flags tell the implementer what kind of request it was.
 */
package com.lanmedor.core.core.interfaces

import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LoopsModel

interface EmbedInterface {
    fun onEmbedDataLoaded(embedModel: Any)
    fun onEmbedFailure(isPaging: Boolean, isSearch: Boolean = false, isEmbed: Boolean = false)
    fun scroll(currentPosition: Int, init: Boolean)
    fun noNetwork()
    fun onEmbedFeedLoaded(aList: java.util.ArrayList<ExploreViewModel<*>>?, isPaging: Boolean, isEmbed: Boolean = false)
    fun shouldLoadBrandFeed()
    /**
     * Default empty bodies here and below mean implementers may skip these two callbacks.
     */
    fun onEmbedFeedEmpty() {}

    fun syncWithDeepLink(video: ExploreViewModel<LoopsModel>, loaded: Boolean){ }
}
