// One of the classes that replace the messaging vendor's SDK, which no registry serves (README, "Servers and stand-ins").
package com.belmefen.sdk.internal.core

import android.app.Activity
import com.belmefen.sdk.MessageStream
import com.belmefen.sdk.internal.network.RequestRunner
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference

/**
 * The app session: the notification it was opened from (if any), the activity on screen and
 * when it started and was last active.
 */
class SessionTracker {
	val notificationId = AtomicReference<String?>(null)
	var currentActivity: WeakReference<Activity>? = null
	@Volatile var startedAt = 0L
	@Volatile var lastActiveAt = 0L

	companion object {
		private fun tracker() = SdkHolder.instance?.sessionTracker

		/** Sends a screen view for the activity (nothing for null). */
		fun trackActivity(activity: Activity?) {
			activity ?: return
			val sdk = SdkHolder.instance ?: return
			val event = EventFactory.createEvent(hashMapOf("type" to "screen_view", "screen" to activity.javaClass.simpleName))
			RequestRunner.execute(sdk.eventScope.value, "screen_view", event, null, null, 2)
		}

		fun refresh() {
			tracker()?.lastActiveAt = System.currentTimeMillis()
		}
	}
}

/** Starts the session, posts its start event and fetches the in-app message waiting for the device. */
internal fun SessionStartTask(tracker: SessionTracker) {
	tracker.startedAt = System.currentTimeMillis()
	val event = EventFactory.createEvent(hashMapOf("type" to "session_start"))
	runCatching { RequestRunner.perform(event) }
	MessageStream.fetchInAppMessage()
}

/** Posts the session's end event with its length in milliseconds; the opening notification is done. */
internal fun SessionEndTask(tracker: SessionTracker) {
	val length = System.currentTimeMillis() - tracker.startedAt
	val event = EventFactory.createEvent(hashMapOf("type" to "session_end", "duration" to length))
	runCatching { RequestRunner.perform(event) }
	tracker.notificationId.set(null)
}
