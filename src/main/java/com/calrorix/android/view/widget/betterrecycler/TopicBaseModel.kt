/*
 * Model combining a Tag, an index and an integer image resource; all three fields take part in
 * equality.
 */
package com.calrorix.android.view.widget.betterrecycler

import com.calrorix.android.model.Model
import com.calrorix.android.model.Tag

data class TopicBaseModel(
        val tag: Tag,
        val topicIndex: Int,
        val imageResource: Int
) : Model
