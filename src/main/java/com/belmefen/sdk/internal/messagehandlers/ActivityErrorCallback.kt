/*
 * Handles a failed message fetch for a MessageActivity. It logs the HTTP code and message at error
 * level and switches the activity to its error view.
 */
package com.belmefen.sdk.internal.messagehandlers

import com.belmefen.sdk.HttpError
import com.belmefen.sdk.MessageActivity
import com.belmefen.sdk.internal.core.SdkHolder
import com.belmefen.sdk.internal.network.ErrorCallback

internal class ActivityErrorCallback(private val activity: MessageActivity) : ErrorCallback {
	override fun onError(e: HttpError) {
		if (SdkHolder.instance == null) {
			SdkHolder.instance = SdkHolder()
		}
		SdkHolder.instance!!.logger.e(MessageActivity.TAG, "Failed to fetch Message for MessageActivity: ${e.code} ${e.message}")
		activity.showError(true)
	}
}
