// One of the classes that replace the messaging vendor's SDK, which no registry serves (README, "Servers and stand-ins").
package com.belmefen.sdk.internal.gestures

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Lets the banner be dragged sideways: released past a third of its width it is dismissed,
 * otherwise it springs back. A touch that hardly moves stays a click on the touched view.
 */
class DragTouchListener(private val banner: View, private val callback: DismissCallback) : View.OnTouchListener {
	fun interface DismissCallback {
		fun onDismissed()
	}

	private var downX = 0f
	private var dragging = false

	@SuppressLint("ClickableViewAccessibility")
	override fun onTouch(v: View, event: MotionEvent): Boolean {
		when (event.actionMasked) {
			MotionEvent.ACTION_DOWN -> {
				downX = event.rawX
				dragging = false
			}
			MotionEvent.ACTION_MOVE -> {
				val dx = event.rawX - downX
				if (Math.abs(dx) > SLOP) dragging = true
				if (dragging) banner.translationX = dx
			}
			MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
				val dx = event.rawX - downX
				banner.translationX = 0f
				if (dragging && Math.abs(dx) > banner.width / 3f) {
					callback.onDismissed()
					return true
				}
				return dragging
			}
		}
		return false
	}

	private companion object {
		const val SLOP = 16f
	}
}
