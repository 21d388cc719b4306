/*
 * Classifies a clip as live or podcast and pulls its parent id and name, all taken from a
 * contextual-params map. From those values it builds analytics event locations, page names and
 * event properties. Each reader uses the first entry of the "brand_context" JSONArray. When the
 * map, key or entry is missing, it falls back to "podcast" or an empty string.
 * getPlacementViewModelMatchingIHBrandContext matches that parent id against PlacementManager's
 * embed feed.
 */
package com.lanmedor.core.common

import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.data.model.AttributesModel
import com.lanmedor.core.data.model.EmbedViewModel
import com.lanmedor.core.data.viewmodel.PlacementManager
import org.json.JSONArray

object ContextualParamsHelper {

    const val EVENT_LOC_LIVE_HIGHLIGHT_FULL_SCREEN = "live_highlights_fullscreen"
    const val EVENT_LOC_PODCAST_HIGHLIGHT_FULL_SCREEN = "podcast_highlights_fullscreen"
    const val EVENT_LOC_LIVE_PROFILE_HIGHLIGHT_CARD = "live_profile_highlight_card"
    const val EVENT_LOC_PODCAST_PROFILE_HIGHLIGHT_CARD = "podcast_profile_highlight_card"
    const val EVENT_LOC_LIVE_PROFILE_HIGHLIGHT_FSP = "live_profile_highlight_fsp"
    const val EVENT_LOC_PODCAST_PROFILE_HIGHLIGHT_FSP = "podcast_profile_highlight_fsp"
    const val PAGE_LIVE = "live_profile"
    const val PAGE_PODCAST = "podcast_profile"

    @Suppress("unused")
    fun getIHEventLocation(
        contextualParams: HashMap<String, Any>?,
        isFromFullScreen: Boolean,
        isFollowLibCtaClick: Boolean = false
    ): String {

        // Example: brand_context [{"type":"station"}] with isFromFullScreen true and
        // isFollowLibCtaClick false gives "live_profile_highlight_fsp"; when isFromFullScreen is
        // false the CTA flag is ignored.
        return if (getIHClipType(contextualParams) == "podcast") {
            if (isFromFullScreen) {
                if (isFollowLibCtaClick)
                    EVENT_LOC_PODCAST_HIGHLIGHT_FULL_SCREEN
                else
                    EVENT_LOC_PODCAST_PROFILE_HIGHLIGHT_FSP
            } else EVENT_LOC_PODCAST_PROFILE_HIGHLIGHT_CARD
        } else {
            if (isFromFullScreen) {
                if (isFollowLibCtaClick)
                    EVENT_LOC_LIVE_HIGHLIGHT_FULL_SCREEN
                else
                    EVENT_LOC_LIVE_PROFILE_HIGHLIGHT_FSP
            }
            else EVENT_LOC_LIVE_PROFILE_HIGHLIGHT_CARD
        }
    }

    fun getIHPageName(contextualParams: HashMap<String, Any>?): String {
        return if (getIHClipType(contextualParams) == "podcast") PAGE_PODCAST else PAGE_LIVE
    }

    fun getIHClipType(contextualParams: HashMap<String, Any>?): String {
        return try {
            // A null map or absent key makes this cast throw, and the catch returns "podcast";
            // only a first entry whose type is exactly "station" yields "live", so an empty array
            // or any other type also gives "podcast".
            val brandContext = contextualParams?.get("brand_context") as JSONArray
            if (brandContext.length() > 0) {
                val brandJson = brandContext.getJSONObject(0)
                if (brandJson.optString("type", "") == "station") {
                    "live"
                } else "podcast"
            } else "podcast"

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            "podcast"
        }
    }


    /**
     * Same first-entry lookup as getIHClipType, returning its "id"; a missing map, key, entry or
     * id yields an empty string.
     */
    fun getIHClipParentID(contextualParams: HashMap<String, Any>?): String {
        return try {
            val brandContext = contextualParams?.get("brand_context") as JSONArray
            if (brandContext.length() > 0) {
                val brandJson = brandContext.getJSONObject(0)
                brandJson.optString("id", "")
            } else ""

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ""
        }
    }


    fun getIHClipParentName(contextualParams: HashMap<String, Any>?): String {
        return try {
            val brandContext = contextualParams?.get("brand_context") as JSONArray
            if (brandContext.length() > 0) {
                val brandJson = brandContext.getJSONObject(0)
                brandJson.optString("name", "")
            } else ""

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Fills a fresh map through the map overload and copies it into properties, so properties
     * gains nothing when that overload adds nothing.
     */
    fun addIhRudderParamsForEvent(contextualParams: HashMap<String,Any>, properties: Properties) {
        val pMap = HashMap<String,Any>()
        addIhRudderParamsForEvent(contextualParams, pMap)
        properties.putAll(pMap)
    }

    fun addIhRudderParamsForEvent(contextualParams: HashMap<String,Any>, map: HashMap<String,Any>) {
        // Keys are written only when brand configs exist and their videoLayoutId equals the IH
        // layout, otherwise the map is untouched; the three keys overwrite any existing values.
        SDKSettings.getBrandConfigs()?.let {
            if(it.videoLayoutId == VideoLayoutType.IH.value) {
                val ihClipType = getIHClipType(contextualParams)
                val ihClipParentID = getIHClipParentID(contextualParams)
                if(ihClipType == "podcast")
                    map["parent_station_type"] = "podcast"
                else
                    map["parent_station_type"] = "live"
                map["parent_station_id"] = ihClipParentID
                map["parent_station_name"] = getIHClipParentName(contextualParams)
            }
        }
    }

    fun getPlacementViewModelMatchingIHBrandContext(attrs: AttributesModel?): EmbedViewModel? {
        return try {
            // An entry matches when attrs' type is "podcast" or "station" and the matching id
            // equals the entry's brand-context parent id; a null attrs or any other type matches
            // nothing.
            val embedViewModelArrayList = PlacementManager.getInstance()?.getMasterEmbedFeedArr()?.filter {
                (attrs?.type == "podcast" && attrs.podcastId == getIHClipParentID(it.contextualParams))
                        || (attrs?.type == "station" && attrs.stationId == getIHClipParentID(it.contextualParams))
            }
            // Picks the entry with the largest createdAt; a null manager, null feed or no match
            // returns null.
            embedViewModelArrayList?.maxByOrNull { it.createdAt }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }
}
