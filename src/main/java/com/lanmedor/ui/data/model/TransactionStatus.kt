/*
 * Defines three fixed statuses, each holding a string equal to its own name.
 */
package com.lanmedor.ui.data.model

enum class TransactionStatus(val value: String) {
    HOLD("HOLD"),
    REJECT("REJECT"),
    CONFIRM("CONFIRM")
}
