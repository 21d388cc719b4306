/*
 * Handles taps on carousel loop videos. A tap on the selected item with media opens the feed loop,
 * and a tap on any other item scrolls the carousel to it.
 */
package com.lanmedor.ui.ui.fragment

import android.text.TextUtils
import android.widget.ImageView
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.ui.ui.adapter.CarouselLoopVideosAdapter

class CommentsLoopVideoClickListener(
    private val commentsFragment: CommentsFragment
) : CarouselLoopVideosAdapter.LoopVideoClickListener {

    override fun onLoopVideoClicked(sharedView: ImageView, position: Int, messageModel: MessageModel) {
        try {
            if (position == commentsFragment.selectedPosition) {
                if (!TextUtils.isEmpty(commentsFragment.messages.get(position).mediaUrl)) {
                    // The tapped view is stored before openFeedLoop runs, so it is already set
                    // when that call starts.
                    commentsFragment.sharedImageView = sharedView
                    commentsFragment.openFeedLoop()
                }
            } else {
                commentsFragment.binding?.rvVideoList?.smoothScrollToPosition(position)
            }
        } catch (e: Exception) {
            // Any exception, such as a position outside messages, is printed and the tap is
            // dropped.
            e.printStackTrace()
        }
    }
}
