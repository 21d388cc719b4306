package com.lanmedor.ui.ui.adapter

import android.content.res.Resources
import android.text.SpannableStringBuilder
import com.lanmedor.core.common.LanguageManager.getStringFromKeyResourceId

/** Builds a notification's text piece by piece: a localized resource text, then a separator. */
object SpanTextAppender {
    @JvmStatic
    fun appendResourceText(resources: Resources, keyResourceId: Int, builder: SpannableStringBuilder, separator: String) {
        builder.append(getStringFromKeyResourceId(resources, keyResourceId))
        builder.append(separator)
    }
}
