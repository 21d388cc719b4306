package com.lanmedor.ui.ui.activity

import androidx.activity.OnBackPressedCallback

/** Back on the wallet transactions screen closes it. */
class WalletBackPressHandler(private val activity: WalletTransactionsActivity) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        activity.finish()
        @Suppress("DEPRECATION")
        activity.overridePendingTransition(com.lanmedor.core.R.anim.slide_in_left, com.lanmedor.core.R.anim.slide_out_right)
    }
}
