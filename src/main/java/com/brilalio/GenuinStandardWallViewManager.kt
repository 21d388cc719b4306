/*
 * Hosts a native feed fragment inside a React Native view and keeps it sized when React does not
 * lay it out. Props from JavaScript are stored in fields of the manager, not per view, and the
 * "create_standard_wall" command reads them to build a FeedEmbedFragment. The fragment is placed
 * in the child view whose id the command passes. From then on a per-frame callback measures and
 * lays out that child, using the size recorded after each prop update. Pause and resume act on the
 * most recently created fragment, and dropping the view cancels the callback and removes the
 * fragment.
 */
package com.brilalio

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

class GenuinStandardWallViewManager(private val reactContext: ReactApplicationContext) :
    ViewGroupManager<FrameLayout>() {
    companion object {
        private const val REACT_CLASS = "GenuinStandardWallView"
        private const val COMMAND_CREATE = 1
        private const val COMMAND_PAUSE = 2
        private const val COMMAND_RESUME = 3
    }

    /**
     * Reassigned on every createViewInstance, so it refers only to the latest view.
     */
    private var frameLayout: FrameLayout? = null
    private var embedId = ""
    private var uniqueId = ""
    private var interactionDeepLink = ""
    /**
     * Nullable because the prop setter passes null through, and createFragment treats null as
     * false.
     */
    private var isDirectDeepLinkEnabled: Boolean? = false
    private var isDirectDeepLinkWithLoginEnabled: Boolean? = false
    private var isShowProfileEnabled: Boolean? = false
    private var ssoToken = ""
    /**
     * Set to null when the prop is cleared; an empty HashMap only until the first prop update.
     */
    private var params: Map<String, Any>? = HashMap()
    private var contextualParams: Map<String, Any>? = HashMap()
    /**
     * Written asynchronously by onAfterUpdateTransaction; null until the first posted read runs.
     */
    private var propWidth: Int? = null
    private var propHeight: Int? = null
    /**
     * Only the last created fragment is kept, and pause and resume act on it.
     */
    private var feedEmbedFragment: FeedEmbedFragment? = null
    /**
     * Keyed by the view whose frames are driven, so each view has at most one live callback.
     */
    private val frameCallbacks = HashMap<View, Choreographer.FrameCallback>()
    override fun getName(): String {
        return REACT_CLASS
    }

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout {
        // A new FrameLayout is created for every call.
        frameLayout = FrameLayout(reactContext)
        return frameLayout as FrameLayout
    }


    /**
     * JavaScript sends these names; receiveCommand matches the string names rather than the
     * numbers.
     */
    override fun getCommandsMap(): Map<String, Int> {
        return mapOf(
            "create_standard_wall" to COMMAND_CREATE,
            "pause_standard_wall" to COMMAND_PAUSE,
            "resume_standard_wall" to COMMAND_RESUME
        )
    }

    override fun receiveCommand(root: FrameLayout, commandId: String, args: ReadableArray?) {
        super.receiveCommand(root, commandId, args)
        // The first argument must be the React id of the child view that hosts the fragment; a
        // null args array throws.
        val reactNativeViewId = requireNotNull(args).getInt(0)
        when (commandId) {
            "create_standard_wall" -> {
                createFragment(root, reactNativeViewId)
            }

            "pause_standard_wall" -> {
                pauseVideo(root, reactNativeViewId)
            }

            "resume_standard_wall" -> {
                resumeVideo(root, reactNativeViewId)
            }
        }
    }

    /**
     * Prop setters only store values; nothing reaches the fragment until the create command runs.
     */
    @ReactProp(name = "embedId")
    fun setEmbedId(view: FrameLayout, embedId: String?) {
        this.embedId = embedId ?: ""
    }

    @ReactProp(name = "uniqueId")
    fun setUniqueId(view: FrameLayout, uniqueId: String?) {
        this.uniqueId = uniqueId ?: ""
    }

    @ReactProp(name = "interactionDeepLink")
    fun setInteractionDeepLink(view: FrameLayout, interactionDeepLink: String?) {
        this.interactionDeepLink = interactionDeepLink ?: ""
    }

    @ReactProp(name = "isDirectDeepLinkEnabled")
    fun isDirectDeepLinkEnabled(view: FrameLayout, isDirectDeepLinkEnabled: Boolean?) {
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
    fun isShowProfileEnabled(view: FrameLayout, isShowProfileEnabled: Boolean?) {
        this.isShowProfileEnabled = isShowProfileEnabled
    }

    @ReactProp(name = "ssoToken")
    fun setSSOToken(view: FrameLayout, ssoToken: String?) {
        this.ssoToken = ssoToken ?: ""
    }

    @ReactProp(name = "params")
    fun setParams(view: FrameLayout, params: ReadableMap?) {
        this.params = params?.let { toMap(it) }
    }

    @ReactProp(name = "contextualParams")
    fun setContextualParams(
        view: FrameLayout,
        contextualParams: ReadableMap?
    ) {
        this.contextualParams = contextualParams?.let { toMap(it) }
    }


    /**
     * Converts a bridge map to plain Kotlin values, keeping insertion order. Every number becomes
     * a Double (3 becomes 3.0), nested maps recurse, null entries are left out and a null string
     * is stored as "".
     */
    private fun toMap(readableMap: ReadableMap): Map<String, Any> {
        val map: MutableMap<String, Any> = LinkedHashMap()
        val iterator = readableMap.keySetIterator()
        while (iterator.hasNextKey()) {
            val key = iterator.nextKey()
            when (readableMap.getType(key)) {
                ReadableType.Number -> map[key] = readableMap.getDouble(key)
                ReadableType.Array -> readableMap.getArray(key)?.let { map[key] = it.toArrayList() }
                ReadableType.Boolean -> map[key] = readableMap.getBoolean(key)
                ReadableType.Map -> readableMap.getMap(key)?.let { map[key] = toMap(it) }
                ReadableType.String -> map[key] = readableMap.getString(key)?:""
                ReadableType.Null -> {}
            }
        }
        return map
    }


    /**
     * The host view is found under root by its React id and throws if it is absent.
     */
    private fun createFragment(root: FrameLayout, reactNativeViewId: Int) {
        val parentView = root.findViewById<ViewGroup>(reactNativeViewId)!!
        setupLayout(parentView)

        // Drops the old reference first, so pause and resume never reach the replaced fragment.
        feedEmbedFragment = null

        feedEmbedFragment = FeedEmbedFragment.newInstance(
            embedId,
            uniqueId,
            interactionDeepLink,
            isDirectDeepLinkEnabled ?: false,
            ssoToken,
            params as HashMap<String, Any>?,
            contextualParams as HashMap<String, Any>?,
            isShowProfileEnabled ?: false,
            isDirectDeepLinkWithLoginEnabled ?: false
        )

        // Throws if there is no current activity; the fragment APIs need a FragmentActivity.
        val activity = reactContext.currentActivity as androidx.fragment.app.FragmentActivity?
        val fm = activity!!.supportFragmentManager
        // A single fixed tag means only one wall can exist per activity.
        val fragment = fm.findFragmentByTag("StandardWall")
        if (fragment != null) {
            // commitNow removes the old fragment synchronously, before the asynchronous replace
            // below is queued.
            fm.beginTransaction().remove(fragment).commitNow()
        }
        val transaction = fm.beginTransaction()
        transaction.replace(reactNativeViewId, feedEmbedFragment!!, "StandardWall").commit()
    }

    /**
     * root and the id are unused, and the call is ignored if no fragment has been created.
     */
    private fun pauseVideo(root: FrameLayout, reactNativeViewId: Int) {
        if (feedEmbedFragment != null) {
            feedEmbedFragment!!.pause()
        }
    }

    private fun resumeVideo(root: FrameLayout, reactNativeViewId: Int) {
        if (feedEmbedFragment != null) {
            feedEmbedFragment!!.play()
        }
    }

    /**
     * Cancels any earlier callback for this view before posting a new one, so repeated creates do
     * not stack loops.
     */
    private fun setupLayout(view: View) {
        frameCallbacks.remove(view)?.let { Choreographer.getInstance().removeFrameCallback(it) }
        val callback = object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                manuallyLayoutChildren(view)
                view.viewTreeObserver.dispatchOnGlobalLayout()
                // Re-posting itself makes the callback run on every frame until it is removed from
                // frameCallbacks and the Choreographer.
                Choreographer.getInstance().postFrameCallback(this)
            }
        }
        frameCallbacks[view] = callback
        Choreographer.getInstance().postFrameCallback(callback)
    }

    private fun manuallyLayoutChildren(view: View) {
        // propWidth and propHeight are the view's size taken after each update transaction
        val width = propWidth ?: return
        // Both sizes are set in the same posted block, so a non-null width implies a non-null
        // height.
        val height = requireNotNull(propHeight)

        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )

        // Keeps the view's current x and y and applies the recorded size; for example x 0, y 100,
        // size 1080 by 600 gives bounds 0,100 to 1080,700.
        view.layout(view.getX().toInt(), view.getY().toInt(), view.getX().toInt() + width, view.getY().toInt() + height)
    }

    override fun onAfterUpdateTransaction(view: FrameLayout) {
        super.onAfterUpdateTransaction(view)

        // Gives the view MATCH_PARENT params only when it has none yet.
        view.layoutParams = view.layoutParams ?: FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        // Posting defers the read until after the view has been laid out, when width and height
        // are set.
        view.post(Runnable {
            propWidth = view.width
            propHeight = view.height
        })
    }

    override fun onDropViewInstance(view: FrameLayout) {
        super.onDropViewInstance(view)
        // Removes only the callback stored under this FrameLayout; a callback stored under the
        // inner host view stays posted.
        frameCallbacks.remove(view)?.let { Choreographer.getInstance().removeFrameCallback(it) }
        try {
            val activity = reactContext.currentActivity as? FragmentActivity
            if (activity != null) {
                val fragmentManager = activity.supportFragmentManager
                val fragment = fragmentManager.findFragmentByTag("StandardWall")
                if (fragment != null && fragment.isAdded) {
                    // Allowing state loss lets removal succeed even after the activity has saved
                    // its state.
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
