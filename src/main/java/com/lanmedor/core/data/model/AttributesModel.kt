/*
 * Serializable Gson model of an item's attributes that also reads and toggles its follow or
 * library call-to-action state. Both methods branch on type: "podcast" uses the podcast status map
 * keyed by podcastId, and any other value uses the station map keyed by stationId. ctaStatus
 * answers from the cached map or asks IHRInteractionHandler and caches the answer. manageCtaClick
 * sends a toggle based on the cached status and writes the result back, using the entry's
 * isInProgress flag to ignore repeat clicks.
 */
package com.lanmedor.core.data.model

import android.app.Activity

import com.lanmedor.core.common.IHRInteractionHandler
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AttributesModel : Serializable {

    @SerializedName("station_id")
    @Expose
    var stationId: String? = null

    @SerializedName("podcast_id")
    @Expose
    var podcastId: String? = null

    @SerializedName("episode_id")
    @Expose
    var episodeId: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("clip_type")
    @Expose
    var clipType: String? = null

    @SerializedName("slug")
    @Expose
    var slug: String? = null

    @SerializedName("timestamp")
    @Expose
    var timestamp: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("image_url")
    @Expose
    var imageURL: String? = null

    @SerializedName("offer_text")
    @Expose
    var newOffersText: String? = null

    /**
     * Reports through the callback, at once on a cache hit or later when the handler answers. If
     * ihrLocalData is null, a fresh map is used for this call only, so fetched values are not
     * kept.
     */
    fun ctaStatus(ihrLocalData: IHRLocalData?, callback: (isChecked: Boolean) -> Unit){
        if (type=="podcast"){
            val podcastStatusMap = ihrLocalData?.podcastStatusMap ?: HashMap()
            if (podcastStatusMap.containsKey(podcastId)) {
                // Falls back to false when the map holds the key but no entry object.
                callback(podcastStatusMap[podcastId]?.status ?: false)
            }else {
                IHRInteractionHandler.getFollowCTAStatus(podcastId){ isChecked ->
                    podcastStatusMap[podcastId ?: ""] = IHRStatus(isChecked, false)
                    callback(isChecked)
                }
            }
        }else {
            val stationStatusMap = ihrLocalData?.stationStatusMap ?: HashMap()
            if (stationStatusMap.containsKey(stationId)) {
                callback(stationStatusMap[stationId]?.status ?: false)
            }else {
                IHRInteractionHandler.getLibraryCTAStatus(stationId){ isChecked ->
                    stationStatusMap[stationId ?: ""] = IHRStatus(isChecked, false)
                    callback(isChecked)
                }
            }
        }
    }

    /**
     * Passes the current cached status, read as false when absent, so the handler knows which way
     * to switch. A null eventLocation is replaced by a default chosen from type.
     */
    fun manageCtaClick(ihrLocalData: IHRLocalData?, eventLocation: String?, activity: Activity?, callback: (isChecked: Boolean) -> Unit){
        if (type=="podcast"){
            val podcastStatusMap = ihrLocalData?.podcastStatusMap ?: HashMap()
            // Goes on unless an entry exists with isInProgress already true. With no entry for the
            // id, no flag is set, false is sent, and the result is not stored, but the callback
            // still fires.
            if (podcastStatusMap[podcastId]?.isInProgress != true) {
                podcastStatusMap[podcastId]?.isInProgress = true
                // Inside this branch type is "podcast", so a null eventLocation always becomes
                // "podcast_highlights_fullscreen".
                IHRInteractionHandler.manageFollowClick(podcastId, podcastStatusMap[podcastId]?.status  == true, eventLocation ?: (if (type == "podcast") "podcast_highlights_fullscreen" else "live_highlights_fullscreen"), activity){ isChecked->
                    podcastStatusMap[podcastId]?.status = isChecked
                    podcastStatusMap[podcastId]?.isInProgress = false
                    callback(isChecked)
                }
            }
        }else{
            val stationStatusMap = ihrLocalData?.stationStatusMap ?: HashMap()
            if (stationStatusMap[stationId]?.isInProgress != true) {
                stationStatusMap[stationId]?.isInProgress = true
                // Same guard for stations; here a null eventLocation always becomes
                // "live_highlights_fullscreen", because type is not "podcast".
                IHRInteractionHandler.manageLibraryClick(stationId, stationStatusMap[stationId]?.status == true, eventLocation ?: (if (type == "podcast") "podcast_highlights_fullscreen" else "live_highlights_fullscreen"), activity){ isChecked->
                    stationStatusMap[stationId]?.status = isChecked
                    stationStatusMap[stationId]?.isInProgress = false
                    callback(isChecked)
                }
            }
        }
    }
}
