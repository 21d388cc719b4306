/*
 * Pairs a speaker with its click listener, the query and a String callback as one Model;
 * data-class equality also compares both listeners.
 */
package com.calrorix.android.view.home.discover

import com.calrorix.android.model.Model
import com.calrorix.android.model.Speaker
import com.calrorix.android.view.home.ListItemClickListener

data class SearchSpeakerModel(
    val speaker: Speaker,
    val clickListener: ListItemClickListener<Speaker>,
    val query: String,
    val onSelectedListener: (String) -> Unit
) : Model
