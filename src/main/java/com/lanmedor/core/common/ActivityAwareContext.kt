/*
 * Wraps the activity's application context so that both startActivity overloads only pass the
 * intent to the interceptor, and reports itself as its own application context.
 */
package com.lanmedor.core.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle

class ActivityAwareContext(activity: Activity, val interceptor: IntentInterceptor) : ContextWrapper(activity.applicationContext) {
    override fun startActivity(intent: Intent) {
        interceptor.onIntercept(intent)
    }

    override fun startActivity(intent: Intent?, options: Bundle?) {
        interceptor.onIntercept(intent)
    }

    override fun getApplicationContext(): Context? {
        return this
    }
}
