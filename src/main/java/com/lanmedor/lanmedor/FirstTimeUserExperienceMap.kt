package com.lanmedor.lanmedor

/** The "First Time User Experience" event's properties: ms from the SDK's launch to the first video playing. */
class FirstTimeUserExperienceMap(launchToPlayMillis: Long) : HashMap<String, Any>() {
    init {
        put("latency", launchToPlayMillis.coerceAtLeast(0L))
        put("event_record_screen", "feed")
        put("event_target_screen", "none")
    }
}
