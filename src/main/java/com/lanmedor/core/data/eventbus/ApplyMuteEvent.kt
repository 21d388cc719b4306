package com.lanmedor.core.data.eventbus

/** Posted to mute every SDK player (focus loss, host request). */
class ApplyMuteEvent
