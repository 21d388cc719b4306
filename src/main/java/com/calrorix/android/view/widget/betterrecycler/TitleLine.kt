/*
 * Model holding only a title, compared through the CharSequence equals of that title.
 */
package com.calrorix.android.view.widget.betterrecycler

import com.calrorix.android.model.Model

data class TitleLine(val title: CharSequence) : Model
