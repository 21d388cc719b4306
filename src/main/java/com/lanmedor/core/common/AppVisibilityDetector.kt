package com.lanmedor.core.common

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tracks the activity in the foreground of the host app (the last one resumed and not yet paused), so code without
 * an activity at hand (socket events, uploads) can show UI on it. init(application) registers it once.
 */
object AppVisibilityDetector : Application.ActivityLifecycleCallbacks {

    /** The resumed activity; null while the app is in the background or before init. */
    @JvmStatic
    var currentActivity: Activity? = null
        private set

    private var application: Application? = null

    /** Follows the activities of this application (once; a new application replaces the old one). */
    @JvmStatic
    fun init(application: Application) {
        if (this.application === application) return
        this.application?.unregisterActivityLifecycleCallbacks(this)
        this.application = application
        currentActivity = null
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
