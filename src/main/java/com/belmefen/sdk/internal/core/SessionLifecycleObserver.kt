/*
 * Hooks session tracking into lifecycle start and stop. On start, it requests a device update when
 * the SDK is configured and no update is running. It also launches a session start task, tracks
 * the current activity when there is no notification id, and refreshes the tracker. On stop, it
 * launches a session end task. sessionTracker must be assigned before the first callback, or
 * reading it throws.
 */
package com.belmefen.sdk.internal.core

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.belmefen.sdk.internal.api.DeviceUpdate
import com.belmefen.sdk.internal.network.RequestRunner
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.launch

object SessionLifecycleObserver: DefaultLifecycleObserver {
	lateinit var sessionTracker: SessionTracker

	override fun onStart(owner: LifecycleOwner) {
		super.onStart(owner)
		val tracker = sessionTracker
		if (SdkHolder.instance == null) {
			SdkHolder.instance = SdkHolder()
		}
		val sdk = SdkHolder.instance!!
		sdk.config?.let {
			val state = DeviceState.current()
			// Skips the update request while a device update is already in progress.
			if (!state.isUpdating.get()) {
				RequestRunner.execute(
					sdk.eventScope.value, "update_device", DeviceUpdate(), OnSuccess, OnFailure, 4
				)
			}
		}
		sdk.eventScope.value.launch(CoroutineName("session_start")) {
			SessionStartTask(tracker)
		}
		if (tracker.notificationId.get() == null) {
			// Only sessions without a notification id record the current activity here.
			SessionTracker.trackActivity(tracker.currentActivity?.get())
		}
		SessionTracker.refresh()
	}

	override fun onStop(owner: LifecycleOwner) {
		super.onStop(owner)
		val tracker = sessionTracker
		if (SdkHolder.instance == null) {
			SdkHolder.instance = SdkHolder()
		}
		val sdk = SdkHolder.instance!!
		sdk.eventScope.value.launch(CoroutineName("session_end")) {
			SessionEndTask(tracker)
		}
	}
}
