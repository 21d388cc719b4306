package com.lanmedor.core.data.eventbus

/** Posted to unmute the SDK players again. */
class ApplyUnmuteEvent
