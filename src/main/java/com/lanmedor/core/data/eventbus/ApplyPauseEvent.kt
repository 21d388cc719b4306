package com.lanmedor.core.data.eventbus

/**
 * Defaults to false, so a plain ApplyPauseEvent() is not a focus-loss pause.
 */
class ApplyPauseEvent(
    // True when the pause originated from a transient audio focus loss.
    var isTransientFocusLoss: Boolean = false
)
