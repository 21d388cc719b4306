package com.lanmedor.ui.ui.fragment

import com.lanmedor.ui.ui.adapter.WalletTransactionsAdapter

/** Shared pieces of the wallet's transaction lists. */
object ColorStrokeHelper {
    /** The row listener of lists whose rows do nothing when tapped. */
    @JvmStatic
    val defaultStroke: WalletTransactionsAdapter.TransactionItemListener =
        WalletTransactionsAdapter.TransactionItemListener { _, _ -> }
}
