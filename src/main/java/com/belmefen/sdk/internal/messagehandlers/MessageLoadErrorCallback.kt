/*
 * Handles a load failure for one Message. It logs a warning naming the message, the HTTP code and
 * the text, then puts the owning MessageActivity into its error state.
 */
package com.belmefen.sdk.internal.messagehandlers

import com.belmefen.sdk.HttpError
import com.belmefen.sdk.MessageActivity
import com.belmefen.sdk.internal.core.SdkHolder
import com.belmefen.sdk.internal.network.ErrorCallback
import com.belmefen.sdk.model.Message

internal class MessageLoadErrorCallback(private val activity: MessageActivity, val message: Message) : ErrorCallback {
	override fun onError(e: HttpError) {
		if (SdkHolder.instance == null) {
			SdkHolder.instance = SdkHolder()
		}
		SdkHolder.instance!!.logger.w(
			MessageActivity.TAG,
			"Received Error for Message: $message, ${e.code} ${e.message}"
		)
		activity.showError(true)
	}
}
