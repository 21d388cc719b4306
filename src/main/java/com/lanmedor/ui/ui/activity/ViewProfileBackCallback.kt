package com.lanmedor.ui.ui.activity

import androidx.activity.OnBackPressedCallback

/** Back on a profile: the profile screen decides (inner pages first, then close). */
class ViewProfileBackCallback(private val activity: ViewProfileActivity) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        activity.backManage()
    }
}
