/*
 * Adapts media3's time bar to previewseekbar's PreviewBar contract, so a PreviewDelegate can show
 * a frame preview while the user scrubs. Scrub events, setPosition and setDuration store position
 * and duration in int fields and pass them to the delegate. The PreviewBar getters answer from
 * those same fields. The preview container is looked up among the parent's children during layout
 * until one is attached. Most other PreviewBar calls forward straight to the delegate, and thumb
 * tint maps to the scrubber colour.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.TimeBar
import com.github.rubensousa.previewseekbar.PreviewBar
import com.github.rubensousa.previewseekbar.PreviewDelegate
import com.github.rubensousa.previewseekbar.PreviewLoader
import com.github.rubensousa.previewseekbar.animator.PreviewAnimator
import com.lanmedor.core.R

/**
 * The feed's seek bar with a frame preview: media3's time bar (through CustomTimeBar's size hooks)
 * driving previewseekbar's PreviewDelegate. The preview view is the sibling FrameLayout with id
 * previewFrameLayout; imageWidth/imageHeight/repeatCount describe the sprite sheet the loader crops.
 */
@UnstableApi
open class PreviewTimeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomTimeBar(context, attrs, defStyleAttr), PreviewBar {
    /**
     * The delegate is built with this bar as its PreviewBar, so the getters below are what it
     * reads for progress, max, thumb offset and scrubber colour.
     */
    private val delegate: PreviewDelegate = PreviewDelegate(this)
    /**
     * Long milliseconds are narrowed with toInt, which keeps only the low 32 bits. A value past
     * Int.MAX_VALUE ms, about 24.8 days, would wrap.
     */
    private var scrubProgress = 0
    private var duration = 0
    /**
     * Cached because getScrubberColor has to return it; setScrubberColor still passes it to the
     * parent.
     */
    private var scrubberColor = 0
    var imageWidth = 0
    var imageHeight = 0
    var repeatCount = 0

    init {
        // The preview starts enabled; setPreviewEnabled can turn it off later.
        delegate.isPreviewEnabled = true
        // Each scrub callback records the position before calling the delegate, so getProgress
        // already matches what the delegate is told.
        addListener(object : TimeBar.OnScrubListener {
            override fun onScrubStart(timeBar: TimeBar, position: Long) {
                scrubProgress = position.toInt()
                delegate.onScrubStart()
            }

            override fun onScrubMove(timeBar: TimeBar, position: Long) {
                scrubProgress = position.toInt()
                // The second argument is always true here, whatever started the move.
                delegate.onScrubMove(position.toInt(), true)
            }

            // The canceled flag is ignored, so a cancelled scrub ends the preview the same way a
            // finished one does.
            override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                scrubProgress = position.toInt()
                delegate.onScrubStop()
            }
        })
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs on every layout until a preview view is attached, and never inside the layout
        // editor.
        if (!delegate.isPreviewViewAttached && !isInEditMode) {
            val parent = parent
            if (parent is ViewGroup) {
                // Searches the parent for a FrameLayout with id previewFrameLayout. If none is
                // found, nothing attaches and the next layout tries again.
                val preview: FrameLayout? = PreviewDelegate.findPreviewView(parent, R.id.previewFrameLayout)
                if (preview != null) delegate.attachPreviewView(preview)
            }
        }
    }

    override fun setPosition(position: Long) {
        super.setPosition(position)
        scrubProgress = position.toInt()
        // Sends the new position with the last known duration, which stays 0 until setDuration has
        // run.
        delegate.updateProgress(scrubProgress, duration)
    }

    override fun setDuration(duration: Long) {
        super.setDuration(duration)
        this.duration = duration.toInt()
        // Sends the new duration with the last scrub or playback position.
        delegate.updateProgress(scrubProgress, this.duration)
    }

    override fun setScrubberColor(scrubberColor: Int) {
        super.setScrubberColor(scrubberColor)
        this.scrubberColor = scrubberColor
    }

    override fun getProgress(): Int = scrubProgress
    override fun getMax(): Int = duration
    override fun getThumbOffset(): Int = paddingLeft
    override fun getScrubberColor(): Int = scrubberColor
    override fun isShowingPreview(): Boolean = delegate.isShowingPreview
    override fun isPreviewEnabled(): Boolean = delegate.isPreviewEnabled
    override fun setPreviewEnabled(enabled: Boolean) { delegate.isPreviewEnabled = enabled }
    override fun showPreview() { delegate.show() }
    override fun hidePreview() { delegate.hide() }
    override fun setAutoHidePreview(autoHide: Boolean) { delegate.setAutoHidePreview(autoHide) }
    override fun setPreviewAnimator(animator: PreviewAnimator) { delegate.setAnimator(animator) }
    override fun setPreviewAnimationEnabled(enabled: Boolean) { delegate.setAnimationEnabled(enabled) }
    override fun setPreviewLoader(loader: PreviewLoader?) { delegate.setPreviewLoader(loader) }
    /**
     * The thumb tint is the scrubber colour, so it also changes what getScrubberColor returns.
     */
    override fun setPreviewThumbTint(color: Int) { setScrubberColor(color) }
    /**
     * The resource is resolved through the view's context, so a theme-dependent colour follows
     * that context.
     */
    override fun setPreviewThumbTintResource(colorResource: Int) { setPreviewThumbTint(context.getColor(colorResource)) }
    override fun attachPreviewView(previewView: FrameLayout) { delegate.attachPreviewView(previewView) }
    override fun addOnScrubListener(listener: PreviewBar.OnScrubListener) { delegate.addOnScrubListener(listener) }
    override fun removeOnScrubListener(listener: PreviewBar.OnScrubListener) { delegate.removeOnScrubListener(listener) }
    override fun addOnPreviewVisibilityListener(listener: PreviewBar.OnPreviewVisibilityListener) { delegate.addOnPreviewVisibilityListener(listener) }
    override fun removeOnPreviewVisibilityListener(listener: PreviewBar.OnPreviewVisibilityListener) { delegate.removeOnPreviewVisibilityListener(listener) }
}
