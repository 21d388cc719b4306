/*
 * Lists the ways a snapshot can be shared, each with a string value.
 */
package com.lanmedor.ui.ui.activity

enum class SnapshotShareType(val value: String) {
    COPY("copy"),
    SHARE_TO("share_to"),
    MESSAGE("message")
}
