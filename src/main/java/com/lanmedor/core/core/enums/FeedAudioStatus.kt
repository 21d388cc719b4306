package com.lanmedor.core.core.enums

/**
 * The two muted states keep a mute caused by audio focus apart from a complete mute.
 */
enum class FeedAudioStatus {
    MUTED, // Complete Muted
    MUTED_BY_AUDIO_FOCUS, // Muted due to Audio Focus
    UNMUTED, // Unmuted
    DUCKED; // Lowered while another app holds transient audio focus
}
