/*
 * Wraps a talk with a click listener typed to Any, the query and a String callback as one Model.
 */
package com.calrorix.android.view.home.discover

import com.calrorix.android.model.Model
import com.calrorix.android.model.Talk
import com.calrorix.android.view.home.TalkClickListener

data class SearchTalkModel(
    val talk: Talk,
    val clickListener: TalkClickListener<Any>,
    val query: String,
    val onSelectedListener: (String) -> Unit
) : Model
