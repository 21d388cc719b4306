/*
 * Reports player play, pause and error to the host's SDKSettings.playerCallback, dropping repeated
 * play and pause reports: each send compares the last remembered state with the new one and
 * returns early on a match. That state lives in two places, the identity's previousPlayCallback
 * and the global SDKSettings.previousPlayCallback, and every send that passes writes both.
 */
package com.lanmedor.core.data.eventbus

import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.lanmedor.SDKSettings

/**
 * The last player state reported to the host's GenuinPlayerCallback. A play after an error is
 * always reported again; a repeated play or pause is not.
 */
enum class PlayCallback {
    PLAY,
    PAUSE,
    ERROR;

    companion object {
        /**
         * The identity's own state wins; the global one is used when identity is null or holds no
         * state yet, so a fresh identity can inherit a global PLAY and have its first onPlay
         * suppressed.
         */
        private fun previous(identity: EPIdentityModel?): PlayCallback? =
            identity?.previousPlayCallback ?: SDKSettings.previousPlayCallback

        private fun remember(identity: EPIdentityModel?, state: PlayCallback) {
            identity?.previousPlayCallback = state
            SDKSettings.previousPlayCallback = state
        }

        @JvmStatic
        fun sendPlayCallback(identity: EPIdentityModel?, source: PlayBackSource, isFromFullScreen: Boolean) {
            // Example: PLAY then PLAY sends one onPlay; PLAY, ERROR, PLAY sends two, because ERROR
            // breaks the match.
            if (previous(identity) == PLAY) return
            remember(identity, PLAY)
            SDKSettings.playerCallback?.onPlay(GenuinAudioManager.isMuted(), isFromFullScreen)
        }

        @JvmStatic
        fun sendPauseCallback(identity: EPIdentityModel?, source: PlayBackSource, isFromFullScreen: Boolean) {
            if (previous(identity) == PAUSE) return
            remember(identity, PAUSE)
            SDKSettings.playerCallback?.onPause(isFromFullScreen)
        }

        @JvmStatic
        fun sendErrorCallback(identity: EPIdentityModel?, isFromFullScreen: Boolean) {
            // No repeat guard here, and the host hears an error as onPause; storing ERROR lets the
            // next play or pause through.
            remember(identity, ERROR)
            SDKSettings.playerCallback?.onPause(isFromFullScreen)
        }
    }
}
