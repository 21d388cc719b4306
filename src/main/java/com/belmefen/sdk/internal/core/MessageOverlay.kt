/*
 * Shows a banner with a title, a body, a button and an optional rounded thumbnail in its own panel
 * window placed over an anchor view. setShown(true) first needs the anchor to have a window token
 * and re-arms the auto-hide message. If an image URL is set but no thumbnail is held yet, it
 * starts a load and returns. Otherwise it adds the container to the WindowManager, fills the
 * views, posts the slide-in and registers a configuration-change receiver. setShown(false)
 * unregisters that receiver, slides the banner out and cancels pending work. isShowing guards both
 * paths, and updatePosition keeps the window aligned with the anchor.
 */
package com.belmefen.sdk.internal.core

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.belmefen.sdk.R
import com.belmefen.sdk.internal.gestures.DragTouchListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class MessageOverlay(msgViewConfig: MessageViewConfig) {
	companion object {
		/**
		 * Child index of the banner inside container, used for its alpha, its animations and drag
		 * handling.
		 */
		private const val BANNER_INDEX = 0

		/**
		 * Plays a 250 ms slide-in from the left and restores the alpha that setShown set to 0
		 * while the views were being filled.
		 */
		private fun slideIn(overlay: MessageOverlay) = overlay.apply {
			// Refresh the anchor position before sliding the view in
			updatePosition()
			val animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left).apply {
				duration = 250
			}
			container.getChildAt(BANNER_INDEX)?.let { view ->
				view.startAnimation(animation)
				view.alpha = 1f
			}
		}

		/**
		 * Target of the 100 ms delayed retry. It calls showWhenAttached again, so polling
		 * continues until the anchor has a window token.
		 */
		private fun retryShow(overlay: MessageOverlay) = overlay.showWhenAttached()
	}

	/**
	 * Throws IllegalArgumentException when the anchor view has no context. The application context
	 * is used for system services, inflation and receiver registration.
	 */
	private val context: Context = (msgViewConfig.anchorView.context
		?: throw IllegalArgumentException("MessageView's parent must have a valid context")).applicationContext
	/**
	 * Keeps configReceiver registration paired: it is registered at most once while shown and
	 * unregistered on hide.
	 */
	private var receiverRegistered = false
	internal var isShowing = false
	/**
	 * Job of the pending thumbnail load. It is cancelled whenever the overlay is hidden.
	 */
	private var showJob: Job? = null
	private val handler = ShowHandler(this)
	private val attachListener = AttachListener(this)
	private val anchorLocation = IntArray(2)
	private val windowLocation = IntArray(2)
	internal val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
	/**
	 * A panel window laid out in screen coordinates. Touches outside it pass through, and it never
	 * takes focus. Its token comes from the anchor just before the first addView.
	 */
	private val containerLayoutParams = WindowManager.LayoutParams(
		WindowManager.LayoutParams.WRAP_CONTENT,
		WindowManager.LayoutParams.WRAP_CONTENT,
		WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
		WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
			WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
		PixelFormat.TRANSLUCENT
	).apply {
		// Top gravity makes y an offset from the top. The full width set here is replaced with the
		// anchor width by updatePosition.
		gravity = Gravity.TOP
		height = WindowManager.LayoutParams.WRAP_CONTENT
		width = WindowManager.LayoutParams.MATCH_PARENT
	}
	internal val container = FrameLayout(context).apply {
		measureAllChildren = true
		val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		inflater.inflate(R.layout.view_message, this)
	}
	private val slideInRunnable: Runnable = Runnable { slideIn(this) }
	private val configFilter = IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED)
	internal val placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
	private val configReceiver = ConfigChangeReceiver(this)
	private val anchorView = msgViewConfig.anchorView
	private val title = msgViewConfig.title
	private val body = msgViewConfig.body
	internal var thumbnail: Bitmap? = null
	private val imageUrl = msgViewConfig.imageUrl
	private val buttonListener = msgViewConfig.buttonListener
	private val listener = msgViewConfig.listener
	private val autoHideDelay = msgViewConfig.autoHideDelay
	private val autoHideEnabled = msgViewConfig.autoHideEnabled

	/*
		This ensures that the MessageView stays anchored to its view even if its position changes.
		It gets the anchor view position and width, and it updates the container view to reflect the changes
	*/
	fun updatePosition() {
		// Skipped until the anchor is attached, because rootWindowInsets and the window location
		// are only meaningful once it is.
		if (anchorView.windowToken != null) {
			val width = anchorView.width
			val offset = anchorView.rootWindowInsets.getInsets(WindowInsets.Type.statusBars()).top
			anchorView.getLocationOnScreen(anchorLocation)
			anchorView.getLocationInWindow(windowLocation)
			/*
				The container is placed at the anchor view's position in its window, below the
				status bar, and takes the anchor view's width.
			*/
			containerLayoutParams.x = windowLocation[0]
			containerLayoutParams.width = width
			// Example: an anchor at window y 200 with a 63 px status bar inset gives y = 263.
			containerLayoutParams.y = windowLocation[1] + offset
			// updateViewLayout needs a view that has already been added. Before the banner is
			// shown, only the params change, and addView applies them later.
			if (isShowing) {
				windowManager.updateViewLayout(container, containerLayoutParams)
			}
		}
	}

	fun showWhenAttached() {
		if (anchorView.windowToken != null) {
			setShown(true)
		} else {
			// Retries every 100 ms through retryShow until the anchor gets a window token.
			handler.postDelayed({ retryShow(this) }, 100L)
		}
	}

	fun setShown(shown: Boolean) {
		if (shown) {
			// While the anchor is not attached, message 4 is queued once (hasMessages prevents
			// duplicates) and isShowing stays unchanged.
			if (anchorView.windowToken == null) {
				if (!handler.hasMessages(4)) {
					handler.sendEmptyMessage(4)
				}
				return
			}
			// Every show request, even one made while already showing, restarts the auto-hide
			// countdown: a pending message 3 is dropped and a new one fires autoHideDelay ms
			// later.
			if (autoHideEnabled) {
				handler.removeMessages(3)
				handler.sendEmptyMessageDelayed(3, autoHideDelay.toLong())
			}
		} else {
			// Hiding cancels a pending image load even if the banner never became visible.
			showJob?.cancel()
		}
		if (isShowing != shown) {
			if (shown) {
				imageUrl?.let { img ->
					if (thumbnail == null) {
						if (SdkHolder.instance == null) {
							SdkHolder.instance = SdkHolder()
						}
						val sdk = SdkHolder.instance!!
						// Returns without adding the window. The banner can only appear on a later
						// setShown(true) once thumbnail is non-null.
						showJob = sdk.scope.value.launch {
							ShowMessageTask(this@MessageOverlay, img)
						}
						/*
							If the image hasn't been loaded yet, exit without setting
							isShowing = true.
						*/
						return
					}
				}
				// The token is set once and then kept across later hide and show cycles.
				if (containerLayoutParams.token == null) {
					containerLayoutParams.token = anchorView.windowToken
				}
				// Apply the params and add the container
				windowManager.addView(container, containerLayoutParams)
				// Hide the view until we set it up properly
				// and slide it into place
				container.getChildAt(BANNER_INDEX).alpha = 0f
				val titleTextView: TextView = container.findViewById(R.id.titleTextView)
				val bodyTextView: TextView = container.findViewById(R.id.bodyTextView)
				val interactionButton: Button = container.findViewById(R.id.interactionButton)
				val thumbnailImageView: ImageView = container.findViewById(R.id.thumbnailImageView)
				titleTextView.text = title
				bodyTextView.text = body
				interactionButton.setOnClickListener(buttonListener)
				// Copies the thumbnail into a rounded mask: a rounded rect is drawn first, then
				// SRC_IN keeps only the bitmap pixels that fall inside it.
				thumbnail?.let { bmp ->
					val roundedBitmap = Bitmap.createBitmap(
						bmp.width, bmp.height, Bitmap.Config.ARGB_8888
					)
					val canvas = Canvas(roundedBitmap)
					// With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so the
					// radius is 3 pixels at any screen density.
					val radius = TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_PX,
						3.0f,
						context.resources.displayMetrics
					)
					val paint = Paint()
					val rect = Rect(0, 0, bmp.width, bmp.height)
					// Extend the right edges so we don't show rounded corners there
					val rectF = RectF(0f, 0f, (bmp.width + 50).toFloat(), bmp.height.toFloat())
					paint.isAntiAlias = true
					canvas.drawARGB(0, 0, 0, 0)
					paint.color = 0xFF424242.toInt()
					canvas.drawRoundRect(rectF, radius, radius, paint)
					paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
					canvas.drawBitmap(bmp, rect, rect, paint)
					thumbnailImageView.setImageBitmap(roundedBitmap)
				} ?:run {
					// Without a thumbnail, the image view is removed from the layout.
					thumbnailImageView.visibility = View.GONE
				}
				container.getChildAt(BANNER_INDEX).let {
					interactionButton.setOnTouchListener(DragTouchListener(it, AnchorCallback(this)))
				}

				// Posted so slideIn runs on a later handler pass, after addView. Hiding removes it
				// if it has not run yet.
				handler.post(slideInRunnable)
				if (!receiverRegistered) {
					context.registerReceiver(configReceiver, configFilter)
					receiverRegistered = true
				}
				isShowing = true
				// Removing before adding keeps exactly one attach listener on the anchor across
				// repeated shows.
				anchorView.removeOnAttachStateChangeListener(attachListener)
				anchorView.addOnAttachStateChangeListener(attachListener)
				listener?.onShown(this)
			} else {
				if (receiverRegistered) {
					context.unregisterReceiver(configReceiver)
					receiverRegistered = false
				}
				// SlideOutListener receives the overlay. In the fallback branch, the container is
				// removed at once, but only while it still has a window token.
				AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right)?.apply {
					duration = 250
					setAnimationListener(SlideOutListener(this@MessageOverlay))
					container.getChildAt(BANNER_INDEX)?.startAnimation(this)
				} ?: run {
					if (container.windowToken != null) {
						windowManager.removeView(container)
					}
				}
				// Stops a pending slide-in from making a hidden banner visible again.
				handler.removeCallbacks(slideInRunnable)
				showJob?.let {
					if (it.isActive) it.cancel()
				}
			}
		}
	}
}
