/*
 * Model holding button text and a callback; equality compares the callback by reference.
 */
package com.calrorix.android.view.widget.betterrecycler

import com.calrorix.android.model.Model

data class CenteredButtonLine(
    val buttonText: CharSequence,
    val clickListener: () -> Unit
) : Model
