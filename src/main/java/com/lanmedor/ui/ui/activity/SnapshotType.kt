package com.lanmedor.ui.ui.activity

/**
 * Kinds of snapshot, each with its numeric value.
 */
enum class SnapshotType(val value: Int) {
    /**
     * Snapshot types
     *  - TEXT -> 1
     *  - THUMBNAIL -> 2
     *  - CARD -> 3
     */
    TEXT(1),
    /**
     * Values run from 1 to 3, so none of them is 0.
     */
    THUMBNAIL(2),
    CARD(3)
}
