/*
 * Resolves the EmbedViewModel for one embed or placement from EmbedManager or PlacementManager,
 * exposes that view model's data, and builds analytics event parameters from it. A blank embedId
 * picks the placement path, which looks up by placementId, styleId and uniqueId; otherwise the
 * lookup uses embedId and uniqueId. Nothing is cached: each property repeats the manager lookup,
 * so results follow what the managers hold at that moment and fall back to null or defaults when
 * no view model is found.
 */
package com.lanmedor.core.data.model

import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.Properties
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.data.eventbus.PlayCallback
import com.lanmedor.core.data.viewmodel.EmbedManager
import com.lanmedor.core.data.viewmodel.PlacementManager
import org.json.JSONArray

data class EPIdentityModel(var embedId: String? = "",
                           var uniqueId: String? = "",
                           var placementId: String? = "",
                           var styleId: String? = "") {
    /**
     * True when embedId is null or empty, whatever placementId holds; e.g. embedId "" with
     * placementId "p1" is a placement, while embedId "e1" is an embed even if placementId is set.
     */
    internal fun isPlacement(): Boolean {
        if (embedId.isNullOrEmpty()) {
            return true
        }
        return false
    }

    /**
     * Without this the property's getter would get the same JVM name, isPlacement(), as the
     * function above, so it is renamed for Java callers.
     */
    @get:JvmName("isPlacementValue")
    val isPlacement: Boolean
        get() = isPlacement()

    /**
     * Null ids are passed to the managers as empty strings, and null comes back if the chosen
     * manager's instance is null or its lookup returns null.
     */
    val viewModel: EmbedViewModel?
        get() {
            if (isPlacement()) {
                val placementManager = PlacementManager.getInstance()
                if (placementManager != null) {
                    return placementManager.getViewModelBaseOnPlacementId(placementId ?: "", styleId ?: "", uniqueId ?: "")
                }
            } else {
                val embedManager = EmbedManager.getInstance()
                if (embedManager != null) {
                    return embedManager.getViewModelBaseOnEmbedId(embedId ?: "", uniqueId ?: "")
                }
            }
            return null
        }

    val externalMedia: ExternalMedia?
        get() = viewModel?.externalMedia

    val ihrLocalData: IHRLocalData?
        get() = viewModel?.ihrLocalData

    val iHClipParentID: String
        get() {
            try {
                // A missing contextualParams, a missing "brand_context" entry or a value that is
                // not a JSONArray makes the cast throw, and the catch falls through to the empty
                // string; only the first element's "id" is read.
                var brandContext = viewModel?.contextualParams?.get("brand_context") as JSONArray
                if (brandContext.length() > 0) {
                    return brandContext.getJSONObject(0).getString("id")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

    val iHClipType: String
        get() {
            try {
                var brandContext = viewModel?.contextualParams?.get("brand_context") as JSONArray
                if (brandContext.length() > 0) {
                    // Only a first element typed "station" gives "live"; an empty array, another
                    // type or any failure gives "podcast".
                    if (brandContext.getJSONObject(0).getString("type") == "station") {
                        return "live"
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return "podcast"
        }

    /**
     * Stored on the resolved view model, so a value set while no view model resolves is dropped
     * and reads back as null.
     */
    var previousPlayCallback: PlayCallback?
        get() = viewModel?.previousPlayCallback
        set(playCallback) {
            viewModel?.previousPlayCallback = playCallback
        }

    fun setPlayStarted(playStarted: Boolean = true) {
        viewModel?.isPlayStarted = playStarted
    }

    fun addGenericParamsForEvent(properties: Properties, messageModel: MessageModel? = null) {
        // Fills a temporary map through the overload below, then copies its entries into
        // properties, skipping null keys; values, nulls included, are copied as they are.
        var propertyMap: HashMap<String?, Any?> = HashMap<String?, Any?>()
        addGenericParamsForEvent(propertyMap, messageModel)
        propertyMap.forEach { (key, value) -> if (key != null) properties[key] = value }
    }

    @JvmOverloads
    fun addGenericParamsForEvent(eventMap: MutableMap<*, *>, messageModel: MessageModel? = null) {
        // Callers pass their event maps keyed by String with values of Any or Any?; all take String keys.
        @Suppress("UNCHECKED_CAST") val propertyMap = eventMap as MutableMap<String?, Any?>
        var embedViewModel: EmbedViewModel?
        if (isPlacement()) {
            val placementManager = PlacementManager.getInstance()
            embedViewModel = placementManager?.getViewModelBaseOnPlacementId(placementId ?: "", styleId ?: "", uniqueId ?: "")
            val placementModel = embedViewModel?.placementModel
            // Titles and ids are filtered separately, so a section missing only its title still
            // adds its id; e.g. three feed items, one without a section, give two-entry arrays.
            val sectionTitles: Array<String?> = embedViewModel?.feedItems?.mapNotNull { it.section?.title }?.toTypedArray() ?: arrayOf()
            val sectionIds: Array<String?> = embedViewModel?.feedItems?.mapNotNull { it.section?.id }?.toTypedArray() ?: arrayOf()
            propertyMap["placement_id"] = placementId
            propertyMap["style_id"] = styleId
            propertyMap["feed_style"] = placementModel?.feedType
            propertyMap["placement_layout"] = placementModel?.type
            propertyMap["section_id"] = JSONArray(sectionIds)
            propertyMap["section_name"] = JSONArray(sectionTitles)
            propertyMap["brand_id"] = placementModel?.brandId
        } else {
            val embedManager = EmbedManager.getInstance()
            embedViewModel = embedManager?.getViewModelBaseOnEmbedId(embedId ?: "", uniqueId ?: "")
            val embedModel = embedViewModel?.embedModel
            propertyMap["embed_id"] = embedId
            propertyMap["embed_style"] = embedModel?.style
            propertyMap["embed_type"] = embedModel?.type
            propertyMap["brand_id"] = embedModel?.brandId
        }

        //Custom Params
        if (SDKSettings.getBrandConfigs()?.videoLayoutId == VideoLayoutType.IH.value && messageModel != null && messageModel.attributes != null) {
            if (messageModel.attributes?.type == "podcast") {
                propertyMap["parent_station_type"] = "podcast"
                propertyMap["parent_station_id"] = messageModel.attributes?.podcastId ?: ""
            } else {
                propertyMap["parent_station_type"] = "live"
                propertyMap["parent_station_id"] = messageModel.attributes?.stationId ?: ""
            }
            propertyMap["parent_station_name"] = messageModel.attributes?.title ?: ""
        }

        if (messageModel != null) {
            propertyMap["video_type"] = messageModel.videoType
            val sponsoredModel: SponsoredModel? = messageModel.sponsoredModel
            if (sponsoredModel != null) {
                propertyMap["sponsorship_id"] = sponsoredModel.id
                propertyMap["cpm_rate"] = sponsoredModel.cpm
            }
        }

        // Contextual params are merged last, so any key they share with the values above replaces
        // them; e.g. a "brand_id" entry there overrides the model's brand_id.
        if (embedViewModel != null) {
            val contextualParams = embedViewModel.contextualParams
            if (contextualParams != null) {
                propertyMap.putAll(contextualParams)
            }
        }
    }


}
