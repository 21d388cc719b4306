package com.lanmedor.ui.ui.activity

import androidx.activity.OnBackPressedCallback

/** Back while waiting for the e-mail link: stop the resend countdown and close the screen. */
class VerifyEmailBackCallback(private val activity: VerifyEmailActivity) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        activity.timer?.cancel()
        activity.finish()
        @Suppress("DEPRECATION")
        activity.overridePendingTransition(com.lanmedor.core.R.anim.slide_in_left, com.lanmedor.core.R.anim.slide_out_right)
    }
}
