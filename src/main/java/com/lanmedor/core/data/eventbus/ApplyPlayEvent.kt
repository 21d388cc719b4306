package com.lanmedor.core.data.eventbus

/**
 * Defaults to false, so a plain ApplyPlayEvent() is not a focus-gain play.
 */
class ApplyPlayEvent(
    // True when the play originated from an audio focus gain.
    var viaFocusGain: Boolean = false
)
