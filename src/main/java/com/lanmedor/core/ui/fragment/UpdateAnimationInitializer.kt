package com.lanmedor.core.ui.fragment

import android.view.animation.AlphaAnimation
import android.view.animation.Animation

/** The fade-in (300 ms, as anim/notification_bump) the notification count plays when it changes. */
object UpdateAnimationInitializer : () -> Animation {
    override fun invoke(): Animation = AlphaAnimation(0f, 1f).apply { duration = 300L }
}
