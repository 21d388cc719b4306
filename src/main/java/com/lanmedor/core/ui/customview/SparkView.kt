package com.lanmedor.core.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.animation.OvershootInterpolator
import androidx.appcompat.widget.AppCompatImageView
import com.lanmedor.core.R

/**
 * The spark (like) button of a feed card or comment: the filled icon when sparked, the outline
 * when not; with animate the icon pops in. Callers may also write spark = true / unSpark = true
 * (which animate).
 */
open class SparkView : AppCompatImageView {
    private var sparked = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        setUnSpark()
    }

    @JvmOverloads
    fun setSpark(animate: Boolean = false) {
        sparked = true
        setImageResource(R.drawable.spark_feed_selected)
        if (animate) pop()
    }

    /** Sparked; writing it calls setSpark(value). */
    var spark: Boolean
        get() = sparked
        @JvmName("writeSpark") set(value) = setSpark(value)

    @JvmOverloads
    fun setUnSpark(animate: Boolean = false) {
        sparked = false
        setImageResource(R.drawable.spark_feed_unselected)
        if (animate) pop()
    }

    /** Not sparked; writing it calls setUnSpark(value). */
    var unSpark: Boolean
        get() = !sparked
        @JvmName("writeUnSpark") set(value) = setUnSpark(value)

    private fun pop() {
        animate().cancel()
        scaleX = 0.6f
        scaleY = 0.6f
        animate().scaleX(1f).scaleY(1f).setDuration(250).setInterpolator(OvershootInterpolator()).start()
    }
}
