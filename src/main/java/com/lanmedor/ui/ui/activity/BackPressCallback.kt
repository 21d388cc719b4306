package com.lanmedor.ui.ui.activity

import androidx.activity.OnBackPressedCallback

/** Back on the account settings closes it the way its close icon does (slide out, "Settings Account Closed"). */
class BackPressCallback(private val activity: SettingsAccountActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        activity.closeScreen()
    }
}
