/*
 * Event carrying a wallet's current balance, held as a string rather than a number.
 */
package com.lanmedor.core.data.eventbus

class WalletPointsEvent {
    var currentBalance: String = ""
}
