/*
 * Reacts to the carousel settling on a different message by moving the fragment's selection to it.
 * Before the move, it takes pending-upload comments out of the old message's count. After it, it
 * sets the fragment's video id, refreshes the header, owner flag and carousel, and reloads
 * comments. It also pages more messages near either end of the list and loads the selected
 * thumbnail.
 */
package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.R
import com.lanmedor.ui.ui.customview.carousel.CarouselLayoutManager
import com.bumptech.glide.Glide

class CommentsCarouselSelectedListener(
    private val commentsFragment: CommentsFragment
) : CarouselLayoutManager.OnSelected {

    companion object{
        fun notifyCarouselChanged(commentsFragment:CommentsFragment){
            commentsFragment.carouselAdapter?.notifyDataSetChanged()
        }
    }

    override fun onItemSelected(position: Int) {
        // Reselecting the current index does nothing, so the count adjustment and reload run only
        // on a real change.
        if (position != commentsFragment.selectedPosition) {
            //unsent comments no longer count for the previously selected video
            val unSentComments = commentsFragment.comments.filter { it.isPendingUpload }
            if (unSentComments.isNotEmpty()) {
                // Count 2 with 3 pending becomes -1 and is then clamped to 0, so the stored count
                // is never negative.
                commentsFragment.commentCount -= unSentComments.size
                if (commentsFragment.commentCount < 0) {
                    commentsFragment.commentCount = 0
                }
                // selectedPosition still holds the old index here, so the corrected count is
                // written to the message being left.
                val model = commentsFragment.messages[commentsFragment.selectedPosition]
                model.noOfComments = commentsFragment.commentCount.toString()
            }

            // The false call runs while selectedPosition holds the old index and the true call
            // runs after it holds the new one, so swapping these lines changes which message each
            // call sees.
            commentsFragment.selectDeselectForExpandMessage(false)
            commentsFragment.selectedPosition = position
            commentsFragment.selectDeselectForExpandMessage(true)

            commentsFragment.videoId = commentsFragment.messages[commentsFragment.selectedPosition].messageId.toString()
            commentsFragment.updateLoopHeader()
            commentsFragment.updateOwnerFlag()
            // Posting defers the full carousel refresh until after this layout manager callback
            // returns.
            commentsFragment.binding?.rvVideoList?.post {
                notifyCarouselChanged(commentsFragment)
            }
            commentsFragment.reloadComments()

            // With 20 messages, indexes 16 and above request more, unless a load is running or
            // mentions are loaded.
            if (commentsFragment.isLoadingMessages.not() && commentsFragment.isMentionsLoaded.not() && position >= commentsFragment.messages.size - 4) {
                commentsFragment.loadMoreMessages()
            }
            // Reaching the first item asks for earlier messages unless that request is already
            // running.
            if (position == 0 && commentsFragment.isLoadingEarlier.not()) {
                commentsFragment.loadEarlierMessages()
            }

            commentsFragment.binding?.ivThumbnail?.let {
                Glide.with(commentsFragment.requireContext()).asDrawable()
                    .load(commentsFragment.messages[commentsFragment.selectedPosition].thumbnailUrl)
                    .placeholder(R.color.tertiary200)
                    .error(R.drawable.ic_no_preivew)
                    .into(it)
            }
        }
    }

    override fun onItemReselected(position: Int) {
        //Do nothing
    }
}
