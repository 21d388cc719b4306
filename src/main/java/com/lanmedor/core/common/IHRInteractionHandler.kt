/*
 * Sends follow, library, link-CTA and offline interactions to the host through
 * SDKSettings.customInteractionCallback as payload maps keyed by view and action. Status queries
 * and follow/library taps pass a response callback built on InteractionStatusCallback, which turns
 * the host's reply map into a Boolean for the caller. Taps that need the network check
 * Utility.isNetworkAvailable first; when offline they send an offline_cta interaction instead of
 * the requested one. The link-CTA overloads return whether the caller should pause playback: true
 * when the tap payload is built, false when nothing is built or the offline path is taken.
 */
package com.lanmedor.core.common

import android.app.Activity
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.core.enums.CustomInteractionType
import com.lanmedor.core.data.model.AttributesModel
import com.lanmedor.core.data.model.EPIdentityModel
import java.util.HashMap

object IHRInteractionHandler {

    /**
     * With no interaction callback registered, the lambda is never invoked, so the caller gets no
     * status at all.
     */
    fun getFollowCTAStatus(podcastId: String?, callback: (Boolean) -> Unit){
        val payload = HashMap<String, Any?>()
        payload["view"] = "follow"
        payload["action"] = "get_status"
        payload["podcast_id"] = podcastId ?: ""
        SDKSettings.customInteractionCallback?.run{
            this.onInteraction(payload,null, FollowStatusCallback(callback))
        }
    }

    fun getLibraryCTAStatus(stationId: String?, callback: (Boolean) -> Unit){
        val payload = HashMap<String, Any?>()
        payload["view"] = "library"
        payload["action"] = "get_status"
        payload["station_id"] = stationId ?: ""
        SDKSettings.customInteractionCallback?.run{
            this.onInteraction(payload,null, LibraryStatusCallback (callback))
        }
    }

    /**
     * Offline, the offline CTA is sent with fullscreen true and the callback gets the unchanged
     * followStatus, so the UI keeps its state. Online, desired_follow_status asks for the opposite
     * of the current status.
     */
    fun manageFollowClick(podcastId: String?, followStatus: Boolean,eventLocation: String, context: Activity?, callback: (Boolean) -> Unit){
        if(!Utility.isNetworkAvailable(context)){
            manageOfflineInteraction(context,true)
            callback(followStatus)
            return
        }
        val payload = HashMap<String, Any?>()
        payload["view"] =  "follow"
        payload["action"] = "tap"
        payload["podcast_id"] = podcastId ?: ""
        payload["desired_follow_status"] = !followStatus
        payload["event_location"] = eventLocation
        SDKSettings.customInteractionCallback?.run{
            this.onInteraction(payload,null, FollowClickCallback (callback))
        }
    }

    /**
     * Same flow as manageFollowClick for library membership, keyed by station id and answered
     * through library_status.
     */
    fun manageLibraryClick(stationId: String?, libraryStatus: Boolean,eventLocation: String, context: Activity?,callback: (Boolean) -> Unit){
        if(!Utility.isNetworkAvailable(context)){
            manageOfflineInteraction(context,true)
            callback(libraryStatus)
            return
        }
        val payload = HashMap<String, Any?>()
        payload["view"] =  "library"
        payload["action"] = "tap"
        payload["station_id"] = stationId ?: ""
        payload["desired_library_status"] = !libraryStatus
        payload["event_location"] = eventLocation
        SDKSettings.customInteractionCallback?.run{
            this.onInteraction(payload,null, LibraryClickCallback (callback))
        }
    }

    /**
     * The extra keys depend on Utility.getIHInteractionType. Go-to-episode adds podcast_id and is
     * sent without a network check. Listen-live and full-episode add desired_playback_state, the
     * inverse of playbackState, and divert to the offline CTA when there is no network.
     */
    fun manageLinkCtaClick(context: Activity?, attrs: AttributesModel?, playbackState: Boolean, isFromFullScreen: Boolean,ctaLink:String, eventLocation: String): Boolean{
        val payload = HashMap<String, Any?>()
        var shouldPause = true
        // Map IH clip types to custom interaction view names
        val interactionType = Utility.getIHInteractionType(attrs)
        payload["view"] = interactionType?.value ?: ""
        payload["action"] = "tap"
        payload["is_from_fullscreen"] = isFromFullScreen
        payload["deep_link"] = ctaLink

        // Add additional data based on the view
        when (interactionType) {
            CustomInteractionType.CUSTOM_INTERACTION_VIEW_GO_TO_EPISODE -> {
                payload["podcast_id"] = attrs?.podcastId ?: ""
            }

            CustomInteractionType.CUSTOM_INTERACTION_VIEW_LISTEN_LIVE -> {
                payload["station_id"] = attrs?.stationId ?: ""
                payload["desired_playback_state"] = !playbackState
                if(!Utility.isNetworkAvailable(context)){
                    manageOfflineInteraction(context,isFromFullScreen)
                    return false
                }
            }

            CustomInteractionType.CUSTOM_INTERACTION_VIEW_FULL_EPISODE -> {
                payload["podcast_id"] = attrs?.podcastId ?: ""
                payload["episode_id"] = attrs?.episodeId ?: ""
                payload["desired_playback_state"] = !playbackState
                if(!Utility.isNetworkAvailable(context)){
                    manageOfflineInteraction(context,isFromFullScreen)
                    return false
                }
            }

            // An unmapped clip type sends nothing and tells the caller not to pause.
            null -> return false
        }
        payload["event_location"] = eventLocation
        SDKSettings.customInteractionCallback?.run{
            this.onInteraction(payload,context)
        }

        return shouldPause
    }

    /**
     * Sends the offline_cta tap with the activity but no response callback.
     */
    fun manageOfflineInteraction(context: Activity?, isFromFullScreen: Boolean){
        val payload = HashMap<String, Any?>()
        payload["view"] = "offline_cta"
        payload["action"] = "tap"
        payload["is_from_fullscreen"] = isFromFullScreen
        SDKSettings.customInteractionCallback?.run{
            this.onInteraction(payload,context)
        }
    }

    /**
     * Picks the view from attrs.type alone: "podcast" maps to go-to-episode, and anything else,
     * including null attrs, maps to listen-live. is_from_fullscreen is fixed to false.
     */
    fun manageLinkCtaClick(context: Activity?, attrs: AttributesModel?, playbackState: Boolean, ctaLink: String, eventLocation: String): Boolean{
        val payload = HashMap<String, Any?>()
        var shouldPause = true
        if(attrs?.type == "podcast"){
            payload["view"] = CustomInteractionType.CUSTOM_INTERACTION_VIEW_GO_TO_EPISODE.value
            payload["podcast_id"] = attrs.podcastId ?: ""
        } else{
            payload["view"] = CustomInteractionType.CUSTOM_INTERACTION_VIEW_LISTEN_LIVE.value
            payload["station_id"] = attrs?.stationId ?: ""
            payload["desired_playback_state"] = !playbackState
            if(!Utility.isNetworkAvailable(context)){
                manageOfflineInteraction(context,false)
                return false
            }
        }
        payload["action"] = "tap"
        payload["is_from_fullscreen"] = false
        payload["deep_link"] = ctaLink
        payload["event_location"] = eventLocation
        SDKSettings.customInteractionCallback?.run{
            this.onInteraction(payload,context)
        }

        return shouldPause
    }

    /**
     * Driven by an EPIdentityModel: the clip parent id becomes podcast_id or station_id depending
     * on the clip type. The event location comes from the model's contextual params and the
     * fullscreen flag.
     */
    fun manageLinkCtaClick(epIdentityModel: EPIdentityModel?, playbackState: Boolean, isFromFullScreen: Boolean,context: Activity?): Boolean{
        val payload = HashMap<String, Any?>()
        var shouldPause = true
        if(epIdentityModel?.iHClipType == "podcast"){
            payload["view"] = CustomInteractionType.CUSTOM_INTERACTION_VIEW_GO_TO_EPISODE.value
            payload["podcast_id"] = epIdentityModel.iHClipParentID
        } else{
            payload["view"] = CustomInteractionType.CUSTOM_INTERACTION_VIEW_LISTEN_LIVE.value
            payload["station_id"] = epIdentityModel?.iHClipParentID ?: ""
            payload["desired_playback_state"] = !playbackState
            if(!Utility.isNetworkAvailable(context)){
                manageOfflineInteraction(context,isFromFullScreen)
                return false
            }
        }
        payload["action"] = "tap"
        payload["is_from_fullscreen"] = isFromFullScreen
        payload["event_location"] = ContextualParamsHelper.getIHEventLocation(epIdentityModel?.viewModel?.contextualParams,isFromFullScreen)
        SDKSettings.customInteractionCallback?.run{
            this.onInteraction(payload,context)
        }

        return shouldPause
    }
}

/**
 * The host's answer to a follow / library interaction: the status under key (a Boolean or
 * "true"/"false"); no answer or no key leaves it false.
 */
open class InteractionStatusCallback(private val key: String, private val callback: (Boolean) -> Unit) : (Map<String, Any?>?) -> Unit {
    override fun invoke(response: Map<String, Any?>?) {
        val value = response?.get(key)
        // Case is ignored, so the string "TRUE" counts as true; a number or any other string gives
        // false.
        callback(value == true || value?.toString().equals("true", ignoreCase = true))
    }
}

/**
 * The four subclasses differ only in the response key: the follow classes read follow_status and
 * the library classes read library_status.
 */
class FollowStatusCallback(callback: (Boolean) -> Unit) : InteractionStatusCallback("follow_status", callback)

class FollowClickCallback(callback: (Boolean) -> Unit) : InteractionStatusCallback("follow_status", callback)

class LibraryStatusCallback(callback: (Boolean) -> Unit) : InteractionStatusCallback("library_status", callback)

class LibraryClickCallback(callback: (Boolean) -> Unit) : InteractionStatusCallback("library_status", callback)
