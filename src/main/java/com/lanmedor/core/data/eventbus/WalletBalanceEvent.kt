package com.lanmedor.core.data.eventbus

/** Posted when the wallet balance may have changed, so screens fetch it again. */
class WalletBalanceEvent
