/*
 * Holds the runtime state of one embed or placement: its ids, the loaded PlacementModel or
 * EmbedModel, the feed items, load statuses, event flags and the contextual params merged into
 * events. EPIdentityModel reaches it through EmbedManager or PlacementManager and reads or writes
 * fields such as isPlayStarted, previousPlayCallback and contextualParams. The reset methods
 * return the feed to its unloaded state or clear sparks.
 */
package com.lanmedor.core.data.model

import com.lanmedor.core.common.IHREventHandler
import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.core.enums.EmbedPlacementLoadStatus
import com.lanmedor.core.core.interfaces.AutoplayInterface
import com.lanmedor.core.core.interfaces.EmbedInterface
import com.lanmedor.core.data.eventbus.PlayCallback
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.FeedViewModel

class EmbedViewModel {

    @JvmField
    var embedId: String = ""
    @JvmField
    var uniqueId: String = ""
    @JvmField
    var placementId: String = ""
    @JvmField
    var styleId: String = ""

    @JvmField
    var placementModel: PlacementModel? = null
    @JvmField
    var sectionItems: ArrayList<PlacementSectionModel> = ArrayList()
    @JvmField
    var hasSection: Boolean = false
    @JvmField
    var embedModel: EmbedModel? = null
    @JvmField
    var feedViewModel: FeedViewModel? = null
    @JvmField
    var apiService: BaseAPIService? = null
    @JvmField
    var embedInterface: EmbedInterface? = null
    @JvmField
    var cardAutoplayInterface: AutoplayInterface? = null
    /**
     * List order sets each item's feedPosition once prepareFeedPositions runs, and EPIdentityModel
     * builds section_id and section_name from this list.
     */
    @JvmField
    var feedItems: ArrayList<ExploreViewModel<*>> = ArrayList()
    var externalMedia: ExternalMedia? = null
    @JvmField
    var isPlayStarted = false

    @JvmField
    var isEndOfResults = false
    var isSSOLoginDone = false
    @JvmField
    var previousPlayCallback: PlayCallback? = null

    @JvmField
    var noOfVideos = 0
    @JvmField
    var isFixedGridFilled = false
    /** Whether the feed's viewed event went out, and whether the brand feed's did. */
    var isViewedSent = false
    var isBrandFeedViewedSent = false

    /** The brand and name of the loaded placement or embed (null until one has loaded). */
    val brandId: String? get() = (placementModel?.brandId ?: embedModel?.brandId)?.toString()
    /**
     * The placement value wins for both: a null placement name falls back to the embed's name.
     */
    val name: String? get() = placementModel?.name ?: embedModel?.name

    /**
     * Merged last into event maps by addGenericParamsForEvent, overriding earlier keys, and read
     * for a "brand_context" JSONArray.
     */
    @JvmField
    var contextualParams: HashMap<String, Any>? = null
    @JvmField
    var pageSession: String? = null

    @JvmField
    var expireMillis: Long = 0

    @JvmField
    var apiStatus: APIStatus = APIStatus.NONE
    @JvmField
    var embedStatus: EmbedPlacementLoadStatus = EmbedPlacementLoadStatus.NONE

    @JvmField
    var ihrEventHandler: IHREventHandler = IHREventHandler()
    var ihrLocalData: IHRLocalData = IHRLocalData()
    var deepLinkSyncModel: ExploreViewModel<LoopsModel>? = null

    @JvmField
    var createdAt: Long = System.currentTimeMillis()

    /**
     * Numbers items from 0 in list order, so it must run again after items are added, removed or
     * reordered.
     */
    fun prepareFeedPositions() {
        for ((i, exploreViewModel) in feedItems.withIndex()) {
            exploreViewModel.feedPosition = i
        }
    }

    /**
     * Drops the items, cancels the request on apiService and returns both statuses to NONE; ids,
     * models and flags such as isPlayStarted are kept.
     */
    fun resetEmbedFeeds() {
        feedItems.clear()
        apiService?.cancelCall()
        embedStatus = EmbedPlacementLoadStatus.NONE
        apiStatus = APIStatus.NONE
        feedViewModel?.reset()
    }

    /**
     * An exception is printed and ends the loop.
     */
    fun resetSparks() {
        try {
            for (model in feedItems) {
                if (model.messageModel != null) {
                    model.messageModel?.setSparked(false)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
