/*
 * Immutable video playback settings covering autoplay, looping, play duration, SDK entry and
 * auto-scroll, built through three factories. genuinAppConfig returns fixed values. embedConfig
 * and placementConfig read optional nested customization and fall back to autoplay on, no loop,
 * full-length play and no auto-scroll when data is missing.
 */
package com.lanmedor.core.data.model

data class AutoplayConfig(
    val shouldAutoplay: Boolean,
    val shouldVideoLoop: Boolean,
    val playDuration: Int,
    val isSDKEntryPoint: Boolean,
    val shouldAutoScroll: Boolean
) {

    /**
     * A playDuration of 0 means the whole video plays; genuinAppConfig's 5 makes this false.
     */
    fun shouldPlayFullVideo(): Boolean = playDuration == 0

    companion object {

        fun genuinAppConfig() = AutoplayConfig(
            shouldAutoplay = true,
            shouldVideoLoop = false,
            playDuration = 5,
            isSDKEntryPoint = false,
            shouldAutoScroll = false,
        )

        /**
         * A null model or customization gives the default; null autoplay or loop flags read as
         * false. playDuration is always 0, so embeds play in full.
         */
        fun embedConfig(embedModel: EmbedModel?) = embedModel?.customization?.let { customization ->
            AutoplayConfig(
                shouldAutoplay = customization.autoplay == true,
                shouldVideoLoop = customization.isLoopVideo == true,
                playDuration = 0,
                isSDKEntryPoint = true,
                shouldAutoScroll = false
            )
        } ?: AutoplayConfig(
            shouldAutoplay = true,
            shouldVideoLoop = false,
            playDuration = 0,
            isSDKEntryPoint = true,
            shouldAutoScroll = false
        )

        fun placementConfig(placementModel: PlacementModel?): AutoplayConfig {
            // Walks the nested placement settings; any null link leaves mediaPlay null and selects
            // the default.
            val appConfig = placementModel?.environments?.app?.configureView
            val mediaPlay = appConfig?.mediaPlay;

            // A null autoAdvancePlayback becomes 0, which means full-length play. Auto-scroll
            // needs enableAutoScroll true and looping not enabled, so with both flags true,
            // shouldAutoScroll is false.
            return mediaPlay?.let { mediaPlay ->
                AutoplayConfig(
                    shouldAutoplay = mediaPlay.enableAutoplay == true,
                    shouldVideoLoop = mediaPlay.enableLoopVideo == true,
                    playDuration = mediaPlay.autoAdvancePlayback ?: 0,
                    isSDKEntryPoint = true,
                    shouldAutoScroll = (appConfig?.enableAutoScroll == true)
                            && (mediaPlay.enableLoopVideo != true)
                )
            } ?: AutoplayConfig(
                shouldAutoplay = true,
                shouldVideoLoop = false,
                playDuration = 0,
                isSDKEntryPoint = true,
                shouldAutoScroll = false
            )
        }
    }
}
