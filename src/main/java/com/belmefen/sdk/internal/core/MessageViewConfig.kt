// One of the classes that replace the messaging vendor's SDK, which no registry serves (README, "Servers and stand-ins").
package com.belmefen.sdk.internal.core

import android.view.View

/** Told when the in-app banner has been shown. */
internal fun interface MessageOverlayListener {
	fun onShown(overlay: MessageOverlay)
}

/** What an in-app banner shows, where it is anchored and when it hides by itself. */
internal class MessageViewConfig(
	val anchorView: View,
	val title: String?,
	val body: String?,
	val imageUrl: String?,
	val buttonListener: View.OnClickListener?,
	val listener: MessageOverlayListener?,
	val autoHideDelay: Int = 5000,
	val autoHideEnabled: Boolean = true
)
