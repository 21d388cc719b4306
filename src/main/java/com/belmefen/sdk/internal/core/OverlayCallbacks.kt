// One of the classes that replace the messaging vendor's SDK, which no registry serves (README, "Servers and stand-ins").
package com.belmefen.sdk.internal.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.animation.Animation
import com.belmefen.sdk.internal.gestures.DragTouchListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

/** The banner's main-thread messages: 3 hides it (auto-hide), 4 shows it once its anchor is attached. */
internal class ShowHandler(private val overlay: MessageOverlay) : Handler(Looper.getMainLooper()) {
	override fun handleMessage(msg: Message) {
		when (msg.what) {
			3 -> overlay.setShown(false)
			4 -> overlay.showWhenAttached()
		}
	}
}

/** Re-anchors the banner after a configuration change (rotation, resize). */
internal class ConfigChangeReceiver(private val overlay: MessageOverlay) : BroadcastReceiver() {
	override fun onReceive(context: Context, intent: Intent) = overlay.updatePosition()
}

/** Hides the banner when it is swiped away. */
internal class AnchorCallback(private val overlay: MessageOverlay) : DragTouchListener.DismissCallback {
	override fun onDismissed() = overlay.setShown(false)
}

/** Hides the banner when its anchor leaves the window. */
internal class AttachListener(private val overlay: MessageOverlay) : View.OnAttachStateChangeListener {
	override fun onViewAttachedToWindow(v: View) {}
	override fun onViewDetachedFromWindow(v: View) {
		v.removeOnAttachStateChangeListener(this)
		overlay.setShown(false)
	}
}

/** Takes the banner out of the window once it has slid out. */
internal class SlideOutListener(private val overlay: MessageOverlay) : Animation.AnimationListener {
	override fun onAnimationStart(animation: Animation) {}
	override fun onAnimationRepeat(animation: Animation) {}
	override fun onAnimationEnd(animation: Animation) {
		if (overlay.container.windowToken != null) {
			overlay.windowManager.removeView(overlay.container)
		}
		overlay.isShowing = false
	}
}

/** Loads the banner's image (the placeholder when it can't be had), then shows the banner. */
internal suspend fun ShowMessageTask(overlay: MessageOverlay, imageUrl: String) {
	val bitmap = withContext(Dispatchers.IO) {
		runCatching { URL(imageUrl).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
	}
	overlay.thumbnail = bitmap ?: overlay.placeholderBitmap
	overlay.setShown(true)
}
