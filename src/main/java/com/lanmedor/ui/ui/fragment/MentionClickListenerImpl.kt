/*
 * Inserts a tapped mention suggestion into the comment input. Nothing happens once the fragment's
 * binding is gone.
 */
package com.lanmedor.ui.ui.fragment

import com.lanmedor.ui.ui.adapter.MentionClickListener

class MentionClickListenerImpl(private val fragment: CommentsFragment): MentionClickListener {
    override fun onMentionClick(model: Any) {
        fragment.binding?.etTextComment?.addMention(model)
    }
}
