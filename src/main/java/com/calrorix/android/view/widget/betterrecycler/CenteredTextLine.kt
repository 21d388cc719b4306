/*
 * Model holding a single text, compared by value as a data class.
 */
package com.calrorix.android.view.widget.betterrecycler

import com.calrorix.android.model.Model

data class CenteredTextLine(
    val text: CharSequence
) : Model
