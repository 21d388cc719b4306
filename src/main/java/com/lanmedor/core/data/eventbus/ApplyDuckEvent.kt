package com.lanmedor.core.data.eventbus

/** Posted when another app takes audio focus for a moment: players lower their volume. */
class ApplyDuckEvent
