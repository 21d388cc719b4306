/*
 * Wallet event kinds whose value string matches each constant's own name.
 */
package com.lanmedor.core.core.enums

enum class WalletEventType(val value: String) {
    VIEW("VIEW"),
    SPARK("SPARK"),
    COMMENTS("COMMENTS"),
    REPOST("REPOST")
}
