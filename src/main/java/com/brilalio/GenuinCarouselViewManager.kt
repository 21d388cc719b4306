/*
 * Hosts a GenuinEmbedView as a React Native carousel component and drives its loading, playback
 * and child layout. Each prop setter only stores its value in a field on the manager, and those
 * fields are shared by every view it creates. The embedId setter then copies the stored values
 * into the view and calls load, so a prop reaches a view only if it was stored before embedId is
 * applied. Commands from JavaScript start a per-frame layout loop, play or pause, and that loop
 * sizes the child from the width and height saved after each prop update.
 */
package com.brilalio

import android.text.TextUtils
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lanmedor.core.common.Utility
import com.lanmedor.core.ui.customview.embed.GenuinEmbedView
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import java.util.HashMap
import java.util.WeakHashMap

class GenuinCarouselViewManager : ViewGroupManager<GenuinEmbedView>() {
    /**
     * Overwritten by each createViewInstance call; setEmbedId reads the current activity through
     * it.
     */
    private var reactContext: ThemedReactContext? = null
    private var embedId: String = ""
    private var uniqueId: String? = ""
    private var interactionDeepLink: String? = ""
    private var isDirectDeepLinkEnabled: Boolean? = false
    private var isDirectDeepLinkWithLoginEnabled: Boolean? = false
    private var isShowProfileEnabled: Boolean? = false
    private var ssoToken: String? = ""
    /**
     * Sizes in dp; a null radius or spacing leaves the view's own value untouched, while null
     * insets fall back to defaults in setEmbedId.
     */
    private var tileCornerRadius: Int? = null
    private var interTileSpacing: Int? = null
    private var carouselInsetTop: Int? = null
    private var carouselInsetLeft: Int? = null
    private var carouselInsetBottom: Int? = null
    private var carouselInsetRight: Int? = null
    // Each carousel's laid-out width and height, kept for that carousel alone
    private val propSizes = WeakHashMap<View, Pair<Int, Int>>()
    /**
     * Passed to the view only when ssoToken is non-empty.
     */
    private var params: Map<String, Any>? = HashMap()
    private var contextualParams: Map<String, Any>? = HashMap()
    private var isVerticalScrollDirection: Boolean? = false
    // Frame callbacks posted by setupLayout, keyed by the carousel they lay out
    private val frameCallbacks = HashMap<View, Choreographer.FrameCallback>()
    companion object {
        // getCommandsMap maps the JavaScript command names to these ids, but receiveCommand
        // dispatches on the name string.
        private const val COMMAND_CREATE = 2
        private const val COMMAND_RESUME = 3
        private const val COMMAND_PAUSE = 4
        const val REACT_CLASS = "GenuinCarouselView"
    }

    override fun getName() = REACT_CLASS

    override fun getCommandsMap(): Map<String, Int> {
        return mapOf(
            Pair("create_carousel", COMMAND_CREATE),
            Pair("resume_carousel", COMMAND_RESUME),
            Pair("pause_carousel", COMMAND_PAUSE),
        )
    }

    override fun receiveCommand(
        root: GenuinEmbedView,
        commandId: String,
        args: ReadableArray?
    ) {
        super.receiveCommand(root, commandId, args)
        // Every command, including pause and resume, needs an argument array whose first entry is
        // read as an Int; a null array throws IllegalArgumentException.
        requireNotNull(args)
        val reactNativeViewId = args.getInt(0)
        // Unknown command names fall through and do nothing.
        when (commandId) {
            "create_carousel" -> setCarouselLayout(root, reactNativeViewId)
            "resume_carousel" -> resumeCarouselView(root)
            "pause_carousel" -> pauseCarouselView(root)
        }
    }

    override fun createViewInstance(reactContext: ThemedReactContext): GenuinEmbedView {
        this.reactContext = reactContext
        val view = GenuinEmbedView(reactContext)
        // A fresh id makes each instance distinct to findViewById and to the per-view maps below.
        view.id = View.generateViewId()
        return view
    }

    @ReactProp(name = "embedId")
    fun setEmbedId(view: GenuinEmbedView, embedId: String?) {
        // With no current activity the whole block is skipped, so the view is neither configured
        // nor loaded.
        reactContext?.currentActivity?.let {
            view.setEmbedParams(
                embedId ?: "",
                uniqueId ?: "",
                interactionDeepLink ?: "",
                isDirectDeepLinkEnabled ?: false,
                isShowProfileEnabled ?: false,
                isDirectDeepLinkWithLoginEnabled ?: false
            )
            view.activity = it
            // TextUtils.isEmpty is true for both null and "", so in either case neither the token
            // nor params are sent to the view.
            if (!TextUtils.isEmpty(ssoToken)) {
                view.setSSOToken(ssoToken ?: "")
                view.setParams(params as HashMap<String, Any>)
            }
            view.contextualParams = contextualParams as HashMap<String, Any>?
            tileCornerRadius?.let {r ->
                view.setTileCornerRadius(Utility.dpToPx(r.toFloat(), it).toInt())
            }
            interTileSpacing?.let {s ->
                view.setInterTileSpacing(Utility.dpToPx(s.toFloat(), it).toInt())
            }
            // Set carousel feed inset
            val left = carouselInsetLeft?.let { inset -> Utility.dpToPx(
                inset.toFloat(),
                it
            ).toInt() } ?: Utility.dpToPx(16f, it).toInt()
            val top = carouselInsetTop?.let { inset -> Utility.dpToPx(
                inset.toFloat(),
                it
            ).toInt() } ?: Utility.dpToPx(8f, it).toInt()
            val right = carouselInsetRight?.let { inset -> Utility.dpToPx(
                inset.toFloat(),
                it
            ).toInt() } ?: Utility.dpToPx(16f, it).toInt()
            val bottom = carouselInsetBottom?.let { inset -> Utility.dpToPx(
                inset.toFloat(),
                it
            ).toInt() } ?: 0
            view.setInsets(left, top, right, bottom);

            // Called last, so the embed parameters, activity, token, styling and insets above are
            // already on the view when it loads.
            view.load()
        }
    }

    /**
     * This and each setter below only record the value on the manager; nothing reaches the view
     * until embedId is set again.
     */
    @ReactProp(name = "uniqueId")
    fun setUniqueId(view: GenuinEmbedView, uniqueId: String?) {
        this.uniqueId = uniqueId
    }

    @ReactProp(name = "interactionDeepLink")
    fun setInteractionDeepLink(view: GenuinEmbedView, interactionDeepLink: String?) {
        this.interactionDeepLink = interactionDeepLink
    }

    @ReactProp(name = "isDirectDeepLinkEnabled")
    fun isDirectDeepLinkEnabled(view: GenuinEmbedView, isDirectDeepLinkEnabled: Boolean?) {
        this.isDirectDeepLinkEnabled = isDirectDeepLinkEnabled
    }

    @ReactProp(name = "isDirectDeepLinkWithLoginEnabled")
    fun isDirectDeepLinkWithLoginEnabled(view: GenuinEmbedView, isDirectDeepLinkWithLoginEnabled: Boolean) {
        this.isDirectDeepLinkWithLoginEnabled = isDirectDeepLinkWithLoginEnabled
    }

    @ReactProp(name = "isShowProfileEnabled")
    fun isShowProfileEnabled(view: GenuinEmbedView, isShowProfileEnabled: Boolean?) {
        this.isShowProfileEnabled = isShowProfileEnabled
    }

    @ReactProp(name = "ssoToken")
    fun setSSOToken(view: GenuinEmbedView, ssoToken: String?) {
        this.ssoToken = ssoToken
    }

    @ReactProp(name = "tileCornerRadius")
    fun setTileCornerRadius(view: GenuinEmbedView, tileCornerRadius: Int?) {
        this.tileCornerRadius = tileCornerRadius
    }

    @ReactProp(name = "interTileSpacing")
    fun setInterTileSpacing(view: GenuinEmbedView, interTileSpacing: Int?) {
        this.interTileSpacing = interTileSpacing
    }

    @ReactProp(name = "carouselInsetTop")
    fun setCarouselInsetTop(view: GenuinEmbedView, carouselInsetTop: Int?) {
        this.carouselInsetTop = carouselInsetTop
    }

    @ReactProp(name = "carouselInsetLeft")
    fun setCarouselInsetLeft(view: GenuinEmbedView, carouselInsetLeft: Int?) {
        this.carouselInsetLeft = carouselInsetLeft
    }

    @ReactProp(name = "carouselInsetBottom")
    fun setCarouselInsetBottom(view: GenuinEmbedView, carouselInsetBottom: Int?) {
        this.carouselInsetBottom = carouselInsetBottom
    }

    @ReactProp(name = "carouselInsetRight")
    fun setCarouselInsetRight(view: GenuinEmbedView, carouselInsetRight: Int?) {
        this.carouselInsetRight = carouselInsetRight
    }

    @ReactProp(name = "isVerticalScrollDirection")
    fun isVerticalScrollDirection(view: GenuinEmbedView, isVerticalScrollDirection: Boolean?) {
        this.isVerticalScrollDirection = isVerticalScrollDirection
    }

    @ReactProp(name = "params")
    fun setParams(view: GenuinEmbedView, params: ReadableMap?) {
        this.params = params?.toMap()
    }

    @ReactProp(name = "contextualParams")
    fun setContextualParams(view: GenuinEmbedView, contextualParams: ReadableMap?) {
        this.contextualParams = contextualParams?.toMap()
    }

    // Converts a ReadableMap into a plain map; null values are skipped
    private fun ReadableMap.toMap(): Map<String, Any> {
        // Numbers always become Double, so 3 arrives as 3.0; a String read as null is stored as
        // "".
        val map = mutableMapOf<String, Any>()
        val iterator = keySetIterator()
        while (iterator.hasNextKey()) {
            val key = iterator.nextKey()
            when (getType(key)) {
                ReadableType.String -> {
                    map[key] = getString(key) ?: ""
                }
                ReadableType.Number -> {
                    map[key] = getDouble(key)
                }
                ReadableType.Boolean -> {
                    map[key] = getBoolean(key)
                }
                ReadableType.Map -> {
                    // Nested maps are converted recursively by this same function.
                    getMap(key)?.let {
                        map[key] = it.toMap()
                    }
                }
                ReadableType.Array -> {
                    getArray(key)?.let {
                        // Arrays use ReadableArray's own toArrayList conversion.
                        map[key] = it.toArrayList()
                    }
                }
                ReadableType.Null -> {}
            }
        }
        return map
    }

    override fun onAfterUpdateTransaction(tileView: GenuinEmbedView) {
        super.onAfterUpdateTransaction(tileView)
        // Falls back to MATCH_PARENT in both directions when React Native has not set layout
        // params.
        tileView.layoutParams = tileView.layoutParams ?: FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Posting defers the read until after the pending layout, so the saved size is the
        // laid-out one, for example 1080 by 600 px, rather than a stale value.
        tileView.post {
            propSizes[tileView] = Pair(tileView.width, tileView.height)
        }
    }

    private fun setCarouselLayout(root: GenuinEmbedView, reactNativeViewId: Int) {
        // findViewById also matches root itself; a missing id makes the !! throw
        // NullPointerException.
        val viewToManuallyLayout = root.findViewById<ViewGroup>(reactNativeViewId)!!
        setupLayout(root, viewToManuallyLayout)
    }

    private fun resumeCarouselView(root: GenuinEmbedView) {
        // Resumes playback on the embed view itself.
        root.play()
    }

    private fun pauseCarouselView(root: GenuinEmbedView) {
        // Pauses the embed view; the true flag is passed to pause unchanged.
        root.pause(true)
    }

    private fun setupLayout(root: View, view: View) {
        // Posts a frame callback that re-posts itself, so the measure and layout pass repeats on
        // every frame until the carousel is dropped; a later command replaces the carousel's
        // earlier callback. Each pass also fires global-layout listeners so observers see the new
        // bounds.
        frameCallbacks.remove(root)?.let { Choreographer.getInstance().removeFrameCallback(it) }
        // Choreographer frame callbacks run once, so the callback must re-post itself to keep the
        // loop going.
        val callback = object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                manuallyLayoutChildren(root, view)
                view.viewTreeObserver.dispatchOnGlobalLayout()
                Choreographer.getInstance().postFrameCallback(this)
            }
        }
        // Recorded so that a later create command or onDropViewInstance can cancel this exact
        // callback.
        frameCallbacks[root] = callback
        Choreographer.getInstance().postFrameCallback(callback)
    }

    override fun onDropViewInstance(view: GenuinEmbedView) {
        super.onDropViewInstance(view)
        // Without this removal the loop would keep running and keep both views reachable after
        // React Native discards the carousel.
        frameCallbacks.remove(view)?.let { Choreographer.getInstance().removeFrameCallback(it) }
    }

    /**
     * Layout all children properly
     */
    private fun manuallyLayoutChildren(root: View, view: View) {
        // The carousel's size, taken from the carousel after each prop update
        val (width, height) = propSizes[root] ?: return

        // EXACTLY forces the child to the saved size, so with 1080 by 600 saved, the child
        // measures to exactly 1080 by 600 whatever it asks for.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )

        // Keeps the child's current x and y and only resizes it; when no size is saved yet, the
        // early return above makes the next frame try again.
        view.layout(view.x.toInt(), view.y.toInt(), view.x.toInt() + width, view.y.toInt() + height)
    }
}
