/*
 * Model pairing a title with a no-argument callback; data-class equality also compares the
 * callback reference.
 */
package com.calrorix.android.view.widget.betterrecycler

import com.calrorix.android.model.Model

data class SeeAllTitleLine(
    val title: CharSequence,
    val seeAllClickListener: () -> Unit): Model
