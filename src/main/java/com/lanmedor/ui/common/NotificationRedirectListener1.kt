/*
 * Finishes the given activity on redirect, but only when NavigatorRegistry has no app navigator;
 * otherwise it does nothing.
 */
package com.lanmedor.ui.common

import android.app.Activity
import com.lanmedor.core.core.interfaces.RedirectedListener
import com.lanmedor.core.other.NavigatorRegistry

class NotificationRedirectListener1(private val activity: Activity) : RedirectedListener {
    override fun onRedirect() {
        if(NavigatorRegistry.appNavigator == null) {
            activity.finish()
        }
    }
}
