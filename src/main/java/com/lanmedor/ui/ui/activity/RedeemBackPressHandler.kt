package com.lanmedor.ui.ui.activity

import androidx.activity.OnBackPressedCallback

/** Back on the redeem screen closes it (the wallet balance was already refreshed). */
class RedeemBackPressHandler(private val activity: WalletRewardsRedeemActivity) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        activity.finish()
        @Suppress("DEPRECATION")
        activity.overridePendingTransition(com.lanmedor.core.R.anim.slide_in_left, com.lanmedor.core.R.anim.slide_out_right)
    }
}
