/*
 * Holds a tag, its click listener, the query and a String callback as one Model.
 */
package com.calrorix.android.view.home.discover

import com.calrorix.android.model.Model
import com.calrorix.android.model.Tag
import com.calrorix.android.view.home.ListItemClickListener

data class SearchTagModel(
    val tag: Tag,
    val clickListener: ListItemClickListener<Tag>,
    val query: String,
    val onSelectedListener: (String) -> Unit
) : Model
