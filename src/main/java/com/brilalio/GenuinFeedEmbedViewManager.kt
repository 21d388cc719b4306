/*
 * Hosts a FeedEmbedFragment inside a React Native FrameLayout. Props set from JS are stored in
 * fields on the manager. The "create_feed_embed" command reads those fields, builds the fragment
 * and swaps it into the view whose id the command carries. From then on a Choreographer frame
 * callback measures and lays out that view on every frame, using the size recorded in
 * onAfterUpdateTransaction. The fields exist once per manager, so every view it manages shares the
 * same props, size and fragment reference; pause, resume and drop act on the fragment created
 * last.
 */
package com.brilalio

import android.annotation.SuppressLint
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.lanmedor.core.ui.fragment.FeedEmbedFragment
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

@SuppressLint("WrongConstant")
class GenuinFeedEmbedViewManager(private val reactContext: ReactApplicationContext) : ViewGroupManager<FrameLayout>() {
    /**
     * Null until the first create command; each create overwrites it, so pause, resume and drop
     * reach only the newest fragment.
     */
    private var feedEmbedFragment: FeedEmbedFragment? = null
    /**
     * These fields stay nullable because JS can send null for a prop; createFragment turns null
     * into "" for strings and false for flags.
     */
    private var embedId: String? = ""
    private var uniqueId: String? = ""
    private var interactionDeepLink: String? = ""
    private var isDirectDeepLinkEnabled: Boolean? = false
    private var isDirectDeepLinkWithLoginEnabled: Boolean? = false
    private var isShowProfileEnabled: Boolean? = false
    private var ssoToken: String? = ""
    /**
     * Set to null when JS passes null, and the fragment then gets null rather than an empty map;
     * otherwise holds the converted map from toMap.
     */
    private var params: Map<String, Any>? = HashMap()
    private var contextualParams: Map<String, Any>? = HashMap()

    // Actual size of the component on the screen
    private var propWidth : Int? = null
    /**
     * Assigned in the same posted runnable as propWidth, so once propWidth is non-null this is
     * too.
     */
    private var propHeight : Int? = null

    // Frame callbacks that keep laying out each created embed, keyed by the view they lay out
    private val layoutCallbacks = HashMap<View, Choreographer.FrameCallback>()

    override fun getName(): String {
        return REACT_CLASS
    }

    /**
     * Starts empty; the fragment's views are added only when the create command runs.
     */
    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout {
        return FrameLayout(reactContext)
    }

    /**
     * Return a map of command names to commands IDs. Each command is represented as a string
     * and the ID of the command is the int that comes in via receiveCommand
     */
    override fun getCommandsMap(): Map<String, Int>? {
        // receiveCommand matches these names as strings, so the ints only need to be distinct.
        return mapOf(
            "create_feed_embed" to COMMAND_CREATE,
            "pause_feed_embed" to COMMAND_PAUSE,
            "resume_feed_embed" to COMMAND_RESUME
        )
    }

    /**
     * Handle the create, pause and resume commands (called from JS)
     */
    override fun receiveCommand(
        root: FrameLayout,
        commandId: String,
        args: ReadableArray?
    ) {
        super.receiveCommand(root, commandId, args)
        // The first argument is the view id that createFragment uses both to find the container
        // and as the fragment container id. Null args throw IllegalArgumentException, and an
        // unknown command name does nothing.
        val nonNullViewId = requireNotNull(args).getInt(0)
        when (commandId) {
            "resume_feed_embed" -> resumeVideo(root, nonNullViewId)
            "create_feed_embed" -> createFragment(root, nonNullViewId)
            "pause_feed_embed" -> pauseVideo(root, nonNullViewId)
        }
    }

    @ReactProp(name = "embedId")
    fun setEmbedId(
        view: FrameLayout,
        embedId: String?
    ) {
        this.embedId = embedId
    }

    @ReactProp(name = "uniqueId")
    fun setUniqueId(
        view: FrameLayout,
        uniqueId: String?
    ) {
        this.uniqueId = uniqueId
    }

    @ReactProp(name = "interactionDeepLink")
    fun setInteractionDeepLink(
        view: FrameLayout,
        interactionDeepLink: String?
    ) {
        this.interactionDeepLink = interactionDeepLink
    }

    @ReactProp(name = "isDirectDeepLinkEnabled")
    fun isDirectDeepLinkEnabled(
        view: FrameLayout,
        isDirectDeepLinkEnabled: Boolean?
    ) {
        this.isDirectDeepLinkEnabled = isDirectDeepLinkEnabled
    }

    @ReactProp(name = "isDirectDeepLinkWithLoginEnabled")
    fun isDirectDeepLinkWithLoginEnabled(
        view: FrameLayout,
        isDirectDeepLinkWithLoginEnabled: Boolean?
    ) {
        this.isDirectDeepLinkWithLoginEnabled = isDirectDeepLinkWithLoginEnabled
    }

    @ReactProp(name = "isShowProfileEnabled")
    fun isShowProfileEnabled(
        view: FrameLayout,
        isShowProfileEnabled: Boolean?
    ) {
        this.isShowProfileEnabled = isShowProfileEnabled
    }

    @ReactProp(name = "ssoToken")
    fun setSSOToken(
        view: FrameLayout,
        ssoToken: String?
    ) {
        this.ssoToken = ssoToken
    }

    @ReactProp(name = "params")
    fun setParams(
        view: FrameLayout,
        params: ReadableMap?
    ) {
        // Converts at the moment the prop arrives, so later changes on the JS side are not seen
        // until the prop is set again.
        this.params = if (params != null) toMap(params) else null
    }

    @ReactProp(name = "contextualParams")
    fun setContextualParams(
        view: FrameLayout,
        contextualParams: ReadableMap?
    ) {
        this.contextualParams = if (contextualParams != null) toMap(contextualParams) else null
    }

    /**
     * Copies a ReadableMap into plain Kotlin values, recursing into nested maps. Every number
     * becomes a Double (3 becomes 3.0). A null string becomes "". Keys with null values are left
     * out of the result, and arrays become ArrayLists.
     */
    private fun toMap(readableMap: ReadableMap): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        val iterator = readableMap.keySetIterator()

        while (iterator.hasNextKey()) {
            val key = iterator.nextKey()

            when (readableMap.getType(key)) {
                ReadableType.String -> map[key] = readableMap.getString(key) ?: ""
                ReadableType.Number -> map[key] = readableMap.getDouble(key)
                ReadableType.Boolean -> map[key] = readableMap.getBoolean(key)
                ReadableType.Map -> readableMap.getMap(key)?.let { map[key] = toMap(it) }
                ReadableType.Array -> readableMap.getArray(key)?.let { map[key] = it.toArrayList() }
                ReadableType.Null -> { /* no-op */ }
            }
        }
        return map
    }

    /**
     * Replace your React Native view with a custom fragment
     */
    @SuppressLint("WrongConstant")
    private fun createFragment(root: FrameLayout, reactNativeViewId: Int) {
        // findViewById searches root and its descendants, including root itself. The view it finds
        // becomes both the view laid out every frame and the container that the fragment replace
        // targets.
        val parentView = root.findViewById<ViewGroup>(reactNativeViewId)
        setupLayout(parentView)
        // Props are read here, at create time; props set afterwards do not reach a fragment that
        // already exists.
        val embedId = embedId ?: ""
        val uniqueId = uniqueId ?: ""
        val interactionDeepLink = interactionDeepLink ?: ""
        val isDirectDeepLinkEnabled = isDirectDeepLinkEnabled ?: false
        val isDirectDeepLinkWithLoginEnabled = isDirectDeepLinkWithLoginEnabled ?: false
        val isShowProfileEnabled = isShowProfileEnabled ?: false
        val ssoToken = ssoToken ?: ""
        // The cast holds for toMap results, because mutableMapOf returns a LinkedHashMap, which
        // extends HashMap, and for the initial HashMap.
        @Suppress("UNCHECKED_CAST")
        val sParams = params as HashMap<String, Any>?
        @Suppress("UNCHECKED_CAST")
        val cParams = contextualParams as HashMap<String, Any>?
        feedEmbedFragment = FeedEmbedFragment.newInstance(
            embedId = embedId,
            uniqueId = uniqueId,
            interactionDeepLink = interactionDeepLink,
            isDirectDeepLinkEnabled = isDirectDeepLinkEnabled,
            ssoToken = ssoToken,
            params = sParams, contextualParams = cParams,
            isShowProfileEnabled = isShowProfileEnabled,
            isDirectDeepLinkWithLoginEnabled = isDirectDeepLinkWithLoginEnabled
        )
        (reactContext.currentActivity as FragmentActivity).supportFragmentManager
            .beginTransaction()
            .replace(reactNativeViewId, feedEmbedFragment!!, reactNativeViewId.toString())
            .commit()
    }

    /**
     * Pause the embedded feed
     */
    private fun pauseVideo(root: FrameLayout?, reactNativeViewId: Int) {
        // Does nothing if create has not run yet.
        if (feedEmbedFragment != null) {
            feedEmbedFragment!!.pause()
        }
    }

    /**
     * Resume the embedded feed
     */
    private fun resumeVideo(root: FrameLayout?, reactNativeViewId: Int) {
        // Does nothing if create has not run yet.
        if (feedEmbedFragment != null) {
            feedEmbedFragment!!.play()
        }
    }

    /**
     * Lay out the view on every frame
     */
    private fun setupLayout(view: View) {
        // The callback re-posts itself, so the view is measured and laid out on every frame until
        // it is dropped.
        layoutCallbacks.remove(view)?.let { Choreographer.getInstance().removeFrameCallback(it) }
        // React Native does not lay out natively added children, so this callback does it on each
        // frame.
        val callback = object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                // Does nothing until onAfterUpdateTransaction has recorded a size.
                manuallyLayoutChildren(view)
                // Lets global-layout listeners inside the fragment react to the layout just
                // applied.
                view.viewTreeObserver.dispatchOnGlobalLayout()
                Choreographer.getInstance().postFrameCallback(this)
            }
        }
        // Keeping the callback lets a later create for the same view, or onDropViewInstance,
        // cancel it; removal only matches when the key is the same View object.
        layoutCallbacks[view] = callback
        Choreographer.getInstance().postFrameCallback(callback)
    }

    /**
     * Layout all children properly
     */
    @SuppressLint("WrongConstant")
    private fun manuallyLayoutChildren(view: View) {
        // Nothing to lay out until the size is known
        val width = propWidth ?: return
        // Safe to require, because propHeight is set in the same runnable as propWidth.
        val height = requireNotNull(propHeight)
        // Example: width 1080, height 600, x 0, y 200 give measure 1080×600 EXACTLY and layout(0,
        // 200, 1080, 800).
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        // Right and bottom are x and y offset by the recorded width and height.
        view.layout(view.x.toInt(), view.y.toInt(), view.x.toInt() + width, view.y.toInt() + height)
    }

    /*
        Fill the parent when no layout params are set and record the size
        of the view once it has been laid out.
    */
    override fun onAfterUpdateTransaction(view: FrameLayout) {
        super.onAfterUpdateTransaction(view)
        // React Native may already have set layout params; those are kept and only a missing value
        // is filled.
        var params = view.layoutParams
        if (params == null) {
            params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        view.layoutParams = params
        // The posted runnable runs after the pending layout pass, so width and height are the
        // laid-out size rather than 0 from before layout.
        view.post {
            propWidth = view.width
            propHeight = view.height
        }
    }

    /**
     * Clean up fragment
     */
    override fun onDropViewInstance(view: FrameLayout) {
        super.onDropViewInstance(view)
        // Cancels the frame callback first, so no further layout runs on a view that is being
        // dropped.
        layoutCallbacks.remove(view)?.let { Choreographer.getInstance().removeFrameCallback(it) }
        // Any exception here, such as a current activity that is not a FragmentActivity, is
        // printed and not rethrown, so dropping the view still completes.
        try {
            if (feedEmbedFragment != null) {
                // Pausing before removal stops playback even if the asynchronous remove runs
                // later; commitAllowingStateLoss lets the remove go through after the activity
                // state is saved.
                feedEmbedFragment!!.pause()
                (reactContext.currentActivity as FragmentActivity).supportFragmentManager
                    .beginTransaction()
                    .remove(feedEmbedFragment!!)
                    .commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * The component name that JS uses to refer to this native view.
         */
        private const val REACT_CLASS = "GenuinEmbedFeedView"
        /**
         * The ids returned by getCommandsMap; receiveCommand dispatches on the string names
         * instead.
         */
        private const val COMMAND_CREATE = 1
        private const val COMMAND_PAUSE = 2
        private const val COMMAND_RESUME = 3
    }
}
