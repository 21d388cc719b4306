package com.brilalio

import android.annotation.SuppressLint
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.lanmedor.lanmedor.FeedFragment
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager

@SuppressLint("WrongConstant")
class GenuinFeedViewManager(private val reactContext: ReactApplicationContext) :
    ViewGroupManager<FrameLayout>() {
    /**
     * Only the latest fragment is kept; pause, resume and drop act on it.
     */
    private var feedFragment: FeedFragment? = null

    // Actual size of the component on the screen
    private var propWidth: Int? = null
    private var propHeight: Int? = null

    // Frame callbacks posted by setupLayout, keyed by the view they lay out
    private val frameCallbacks = mutableMapOf<View, Choreographer.FrameCallback>()

    override fun getName(): String {
        return REACT_CLASS
    }

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout {
        return FrameLayout(reactContext)
    }

    /**
     * Return a map of command names to commands IDs. Each command is represented as a string
     * and the ID of the command is the int that comes in via receiveCommand
     */
    override fun getCommandsMap(): Map<String, Int>? {
        return mapOf(
            "create" to COMMAND_CREATE,
            "pause_feed" to COMMAND_PAUSE,
            "resume_feed" to COMMAND_RESUME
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
        // A null args array fails here before any command runs; the first element is the React
        // view id.
        val nonNullViewId = requireNotNull(args).getInt(0)
        // Matched by name; the numeric IDs in getCommandsMap are not used here.
        when (commandId) {
            "pause_feed" -> pauseVideo(root, nonNullViewId)
            "resume_feed" -> resumeVideo(root, nonNullViewId)
            "create" -> createFragment(root, nonNullViewId)
        }
    }

    /**
     * Replace your React Native view with a custom fragment
     */
    @SuppressLint("WrongConstant")
    private fun createFragment(root: FrameLayout, reactNativeViewId: Int) {
        val parentView = root.findViewById<ViewGroup>(reactNativeViewId)
        setupLayout(parentView)
        // The transaction below throws if there is no current activity or it is not a
        // FragmentActivity; the fragment replaces the React view's contents, tagged with its id.
        feedFragment = FeedFragment()
        (reactContext.currentActivity as FragmentActivity)
            .supportFragmentManager
            .beginTransaction()
            .replace(
                reactNativeViewId, feedFragment!!, reactNativeViewId.toString()
            )
            .commit()
    }

    /**
     * Pause the feed
     */
    private fun pauseVideo(root: FrameLayout?, reactNativeViewId: Int) {
        // Does nothing before create.
        if (feedFragment != null)
            feedFragment!!.pauseFeed()
    }

    /**
     * Resume the feed
     */
    private fun resumeVideo(root: FrameLayout?, reactNativeViewId: Int) {
        if (feedFragment != null)
            feedFragment!!.resumeFeed(true)
    }

    /**
     * Lay out the view on every frame
     */
    private fun setupLayout(view: View) {
        frameCallbacks.remove(view)?.let { Choreographer.getInstance().removeFrameCallback(it) }
        // Re-posts itself, so the view is forced to the recorded size on every frame.
        val callback = object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                manuallyLayoutChildren(view)
                view.viewTreeObserver.dispatchOnGlobalLayout()
                if (frameCallbacks[view] === this)
                    Choreographer.getInstance().postFrameCallback(this)
            }
        }
        frameCallbacks[view] = callback
        Choreographer.getInstance().postFrameCallback(callback)
    }

    private fun stopLayout(root: View) {
        val entries = frameCallbacks.entries.iterator()
        while (entries.hasNext()) {
            val entry = entries.next()
            var v: View? = entry.key
            while (v != null && v !== root) v = v.parent as? View
            if (v != null) {
                Choreographer.getInstance().removeFrameCallback(entry.value)
                entries.remove()
            }
        }
    }

    /**
     * Layout all children properly
     */
    @SuppressLint("WrongConstant")
    private fun manuallyLayoutChildren(view: View) {
        // Nothing to lay out until the size is known
        val width = propWidth ?: return
        // Set in the same post as propWidth, so never null once width is.
        val height = requireNotNull(propHeight)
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
        var params = view.layoutParams
        if (params == null)
            params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        view.layoutParams = params
        // Posted so the size is read after layout rather than as zero.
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
        stopLayout(view)
        try {
            if (feedFragment != null) {
                // commitAllowingStateLoss avoids a throw once state is saved; other exceptions are
                // printed and ignored.
                feedFragment!!.pauseFeed()
                (reactContext.currentActivity as FragmentActivity).supportFragmentManager
                    .beginTransaction()
                    .remove(feedFragment!!)
                    .commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val REACT_CLASS = "GenuinFeedView"
        private const val COMMAND_CREATE = 1
        private const val COMMAND_PAUSE = 2
        private const val COMMAND_RESUME = 3
    }
}
