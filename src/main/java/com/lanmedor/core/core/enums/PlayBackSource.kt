package com.lanmedor.core.core.enums

/** What started or resumed playback; sent with player callbacks and analytics. */
enum class PlayBackSource(val value: String) {
    NONE("none"),
    FIRST_TIME("first_time"),
    USER("user"),
    SCROLL("scroll"),
    AUTO_PLAY_AFTER("auto_play_after"),
    FEED_CONTINUE("feed_continue"),
    FEED_OTHER("feed_other"),
    FOREGROUND("foreground"),
    NAVIGATION("navigation"),
    INTERRUPTION("interruption"),
    FOCUS_CHANGE("focus_change"),
    LONG_PRESS("long_press"),
    EXTERNAL("external"),
}
