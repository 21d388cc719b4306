package com.lanmedor.core.ui.customview

import android.content.Context
import android.util.AttributeSet

/** The SDK's round avatar/logo image: de.hdodenhof's CircleImageView (civ_* attributes) under the name its layouts use. */
open class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : de.hdodenhof.circleimageview.CircleImageView(context, attrs, defStyleAttr)
