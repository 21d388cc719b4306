/*
 * Builds analytics event maps for the highlights player and hands them to
 * SDKSettings.eventCallback, doing nothing unless isIHVideoLayout reports the IH layout. Sessions
 * and tracks share mutable fields: logSessionStart sets sessionId and sessionStartTime,
 * logTrackStart opens a track by setting trackSessionStartTime, and the matching end calls report
 * elapsed seconds and reset those fields. logTrackStart starts a session itself when sessionId is
 * empty, so a track start before any explicit session start still carries a session id. Click and
 * Page_View events are built either from a MessageModel's attributes or from contextual params
 * read through ContextualParamsHelper.
 */
package com.lanmedor.core.common

import android.text.TextUtils
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.data.model.MessageModel
import java.util.HashMap
import java.util.UUID

/**
 * One instance holds one session and at most one open track at a time; the fields are public vars,
 * so callers can also set the autoplay flags before a start call.
 */
class IHREventHandler {
    /**
     * Empty means no active session: logSessionEnd clears it back to empty, and logTrackStart uses
     * empty to decide whether to start a session first.
     */
    var sessionId = ""
    var sessionStartTime: Long = 0
    /**
     * Zero means no open track; logTrackStart refuses to start while it is non-zero and
     * logTrackEnd refuses to end while it is zero, which pairs starts with ends.
     */
    var trackSessionStartTime:Long = 0
    var trackStartPosition:Int = 0
    /**
     * Sent as is_autoplay on stream and track events and reset to true by the matching end call,
     * so a manual start must set the flag to false again before each start call.
     */
    var isStreamStartViaAutoPlay = true
    var isTrackStartViaAutoPlay = true

    /**
     * Sends a Click for a clip message. A podcast clip's parent id prefers the episode id, e.g.
     * episodeId "e1" gives "podcast|e1". Any non-podcast clip, including a null message, is
     * reported as live with "live|" plus the station id.
     */
    fun logClick(genuinMessage: MessageModel?, isFromFullScreen: Boolean, eventLocation: String) {
        if (!isIHVideoLayout()) return

        val attrs = genuinMessage?.attributes
        val params = HashMap<String, Any?>().apply {
            put("type", "highlights")
            put("tab", "highlights")
            put("clip_id", genuinMessage?.messageId)
            put("clip_title", attrs?.description)
        }

        val subType = attrs?.type
        if (attrs != null && subType == "podcast") {
            params["sub_type"] = "podcast"
            params["parent_station_name"] = attrs.title ?: ""
            if(!TextUtils.isEmpty(attrs.episodeId)){
                params["parent_station_id"] = "podcast|${attrs.episodeId ?: ""}"
            } else {
                params["parent_station_id"] = "podcast|${attrs.podcastId ?: ""}"
            }
        } else {
            params["sub_type"] = "live"
            params["parent_station_name"] = attrs?.title ?: ""
            params["parent_station_id"] = "live|${attrs?.stationId ?: ""}"
        }

        params["location"] = eventLocation

        SDKSettings.eventCallback?.onEventCallback("Click",params)
    }

    /**
     * Sends a Page_View whose page_name and asset_category depend on the contextual clip type and
     * on fromFullScreen; any clip type other than "podcast" gets the live names.
     */
    fun logPageView(
        contextualParams: HashMap<String, Any>?,
        fallbackParentName: String,
        fromFullScreen: Boolean = false
    ) {
        // Returning before the map is built skips the helper lookups when nobody listens.
        if (!isIHVideoLayout() || SDKSettings.eventCallback == null) return

        val params = HashMap<String, Any?>().apply {
            put("tab", "highlights")

            val clipType = ContextualParamsHelper.getIHClipType(contextualParams)
            if (clipType == "podcast") {
                if (fromFullScreen) {
                    put("page_name", "podcast_highlights_fullscreen")
                    put("asset_category", "podcast|highlights|fullscreen_player")
                } else {
                    put("page_name", "podcast_profile")
                    put("asset_category", "podcast|highlights")
                }

            } else {
                if (fromFullScreen) {
                    put("page_name", "live_highlights_fullscreen")
                    put("asset_category", "live|highlights|fullscreen_player")
                } else {
                    put("page_name", "live_profile")
                    put("asset_category", "live|highlights")
                }

            }

            // The prefix is the clip type exactly as ContextualParamsHelper returns it, not the
            // podcast/live choice made above.
            put("parent_station_id", "${clipType}|${ContextualParamsHelper.getIHClipParentID(contextualParams)}")

            val contextualParentStationName = ContextualParamsHelper.getIHClipParentName(contextualParams)
            // An empty or null contextual name falls back to fallbackParentName.
            put("parent_station_name", if(!TextUtils.isEmpty(contextualParentStationName)) contextualParentStationName else fallbackParentName)

        }

        SDKSettings.eventCallback?.onEventCallback("Page_View",params)

    }
    /**
     * Opens a track; a second call while one is open is ignored. A missing session is started
     * first with the same params map, so that map is filled in place for Stream_Start and then
     * again for Track_Start.
     */
    fun logTrackStart(params: HashMap<String, Any?>) {
        if (!isIHVideoLayout() || trackSessionStartTime != 0L) {
            return
        }
        if(TextUtils.isEmpty(sessionId)){
            logSessionStart(params)
        }
        // Set even when no callback is registered, so the track counts as open either way.
        trackSessionStartTime = System.currentTimeMillis()
        // start_position must be an Int in params; any other type, or no entry, gives 0.
        trackStartPosition =  params["start_position"] as? Int ?: 0
        SDKSettings.eventCallback?.run {
            params["is_muted"] = GenuinAudioManager.isMuted()
            params["type"] = "highlights"
            params["session_id"] = sessionId
            params["played_from"] = 431
            params["is_offline_mode_enabled"] = false
            params["playback_start_time"] = trackSessionStartTime
            params["is_autoplay"] = isTrackStartViaAutoPlay
            onEventCallback("Track_Start",params)
        }
    }
    fun logTrackEnd(params: HashMap<String, Any?>){
        if (!isIHVideoLayout() || trackSessionStartTime == 0L) {
            return
        }

        SDKSettings.eventCallback?.run {
            params["is_muted"] = GenuinAudioManager.isMuted()
            params["type"] = "highlights"
            params["session_id"] = sessionId
            params["played_from"] = 431
            params["is_offline_mode_enabled"] = false
            params["playback_start_time"] = trackSessionStartTime
            params["start_position"] = trackStartPosition
            // Whole seconds by integer division: a track opened 2,900 ms earlier reports 2.
            params["listen_time"] = ((System.currentTimeMillis() - trackSessionStartTime)/1000).toInt()
            params["is_autoplay"] = isTrackStartViaAutoPlay
            onEventCallback("Track_End",params)
        }
        // The reset runs even when no callback is set, which closes the track so the next
        // logTrackStart is accepted.
        isTrackStartViaAutoPlay = true
        trackStartPosition = 0
        trackSessionStartTime = 0
    }

    /**
     * Each call makes a fresh UUID and start time, replacing any current session values.
     */
    fun logSessionStart(params: HashMap<String, Any?>) {
        if (!isIHVideoLayout()) return

        sessionStartTime = System.currentTimeMillis()
        sessionId = UUID.randomUUID().toString()

        SDKSettings.eventCallback?.run {
            params["is_muted"] = GenuinAudioManager.isMuted()
            params["type"] = "highlights"
            params["session_id"] = sessionId
            params["played_from"] = 431
            params["is_offline_mode_enabled"] = false
            params["playback_start_time"] = sessionStartTime
            params["is_autoplay"] = isStreamStartViaAutoPlay
            onEventCallback("Stream_Start", params)
        }
    }
    /**
     * Reports session length in whole seconds, then clears sessionId so later end calls are
     * ignored until a new session starts; track fields are left as they are.
     */
    fun logSessionEnd(params: HashMap<String, Any?>){
        if (!isIHVideoLayout() || TextUtils.isEmpty(sessionId)) {
            return // Ignore if no session is active
        }

        val endTime = System.currentTimeMillis()

        SDKSettings.eventCallback?.run {
            params["is_muted"] = GenuinAudioManager.isMuted()
            params["type"] = "highlights"
            params["session_id"] = sessionId
            params["listen_time"] = ((endTime - sessionStartTime)/1000).toInt()
            params["exit_spot"] = "highlights"
            params["played_from"] = 431
            params["is_offline_mode_enabled"] = false
            params["playback_start_time"] = sessionStartTime
            params["is_autoplay"] = isStreamStartViaAutoPlay
            onEventCallback("Stream_End",params)
        }

        sessionId = ""
        isStreamStartViaAutoPlay = true
    }

    /**
     * Writes the session fields into the caller's map in place and sends it as Play; session_id is
     * empty if no session has started.
     */
    fun logPlay(params: HashMap<String, Any?>) {
        if (!isIHVideoLayout() || SDKSettings.eventCallback == null) return

        params.run {
            put("type", "highlights")
            put("session_id", sessionId)
            put("played_from", 431)
            SDKSettings.eventCallback?.onEventCallback("Play",this)
        }
    }

    /**
     * Unlike Play, Pause carries no played_from entry.
     */
    fun logPause(params: HashMap<String, Any?>) {
        if (!isIHVideoLayout() || SDKSettings.eventCallback == null) return

        params.run {
            put("type", "highlights")
            put("session_id", sessionId)
            SDKSettings.eventCallback?.onEventCallback("Pause",this)
        }
    }

    companion object{
        /**
         * True only when brand configs exist and their videoLayoutId equals
         * VideoLayoutType.IH.value; every logging method here checks it first.
         */
        fun isIHVideoLayout():Boolean{
            val brandConfigs = SDKSettings.brandConfigs
            if (brandConfigs?.videoLayoutId != null && brandConfigs.videoLayoutId == VideoLayoutType.IH.value) return true
            return false
        }
    }
    /**
     * Click variant built from contextual params instead of a message; the location comes from
     * ContextualParamsHelper with the fullscreen flag, and the parent name is used as returned,
     * with no fallback.
     */
    fun logClick(contextualParams: HashMap<String, Any>?, isFromFullScreen: Boolean) {
        if (!isIHVideoLayout()) return
        val params = HashMap<String, Any?>().apply {
            put("type", "highlights")
            put("tab", "highlights")

            val clipType = ContextualParamsHelper.getIHClipType(contextualParams)
            val parentStationID = ContextualParamsHelper.getIHClipParentID(contextualParams)
            val parentStatioName = ContextualParamsHelper.getIHClipParentName(contextualParams)
            if (clipType == "podcast") {
                put("sub_type", "podcast")
                put("parent_station_name", parentStatioName)
                put("parent_station_id", "podcast|$parentStationID")
            } else {
                put("sub_type", "live")
                put("parent_station_name", parentStatioName)
                put("parent_station_id", "live|$parentStationID")
            }

            put("location", ContextualParamsHelper.getIHEventLocation(contextualParams,isFromFullScreen))
        }
        SDKSettings.eventCallback?.onEventCallback("Click",params)
    }

    /**
     * Page_View variant that reports only the fullscreen page names; a null parent id leaves an
     * empty suffix, e.g. "live|".
     */
    fun logPageView(clipType: String, clipParentID:String?, clipParentName:String?) {
        if (!isIHVideoLayout() || SDKSettings.eventCallback == null) return

        val params = HashMap<String, Any?>().apply {
            put("tab", "highlights")
            if (clipType == "podcast") {
                put("page_name", "podcast_highlights_fullscreen")
                put("asset_category", "podcast|highlights|fullscreen_player")
            } else {
                put("page_name", "live_highlights_fullscreen")
                put("asset_category", "live|highlights|fullscreen_player")
            }
            put("parent_station_id", "${clipType}|${clipParentID ?: ""}")
            put("parent_station_name", clipParentName)

        }
        SDKSettings.eventCallback?.onEventCallback("Page_View",params)
    }
}
