/*
 * A ConstraintLayout whose height is capped at maxHeightPx. onMeasure swaps the height spec from
 * the parent for an AT_MOST spec of that value, and changing the property asks for a new layout
 * pass.
 */
package com.lanmedor.core.common

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The layout with max height
 */
class MaxHeightConstraintLayout : ConstraintLayout {
    var maxHeightPx: Int = Integer.MAX_VALUE
        set(value) {
            field = value
            // Without this, a new cap would only apply the next time something else triggers
            // measuring.
            requestLayout()
        }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(maxHeightPx, MeasureSpec.AT_MOST)
        )
    }
}
