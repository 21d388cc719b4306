/*
 * Turns taps and playback events from the comment list into actions on the owning comments
 * fragment, which it calls for navigation, dialogs, sparks, copying and deletion. Media events
 * look up the row's view holder by layout position and scroll the row fully into view when needed.
 * They then post the play or pause step so it runs after that layout pass. Playback state is split
 * between the comment model (isMediaPlay, isExpanded, saved progress) and the holder (shouldPlay,
 * isPaused and its player), and the methods here keep both in step.
 */
package com.lanmedor.ui.ui.fragment

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.KSLoginFlow
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.CommentModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.core.interfaces.CommentsAdapterListener
import com.lanmedor.ui.ui.adapter.CommentsAdapter
import com.lanmedor.ui.ui.customview.autovideoplay.AAH_CustomViewHolder

class CommentsAdapterListenerImpl(private val fragment: CommentsFragment) : CommentsAdapterListener {

    override fun onCommunityMentionClicked(communityId: String, commentId: String) {
        fragment.openCommunity(communityId)
    }

    override fun onHyperlinkClicked(url: String, commentId: String) {
        fragment.openLink(url)
    }

    override fun onProfileClicked(comment: CommentModel) {
        fragment.openProfile(comment.owner, comment.commentId ?: "")
    }

    override fun onSparkClicked(comment: CommentModel) {
        // The login flow starts only when no app navigator is registered and the user is not
        // logged in; in every other case the spark is toggled at once.
        if(NavigatorRegistry.appNavigator == null && !SDKSettings.isLoggedIn(fragment.context)) {
            // The message at the fragment's selected position is passed in, so selectedPosition
            // must be a valid index into messages when this runs.
            KSLoginFlow(fragment.context, SparkLoginResultListener(fragment, comment), "comment", "SPARK",                fragment.messages[fragment.selectedPosition], AppCompatEmbedActivity.getEPIdentityModel(fragment.requireContext()), comment.commentId ?: "")
        } else {
            fragment.manageSparkUnSpark(comment)
        }
    }

    override fun onReportComment(comment: CommentModel) {
        // prevent multiple clicks
        if(Utility.isMultipleTimeClicked()) return
        fragment.showReportDialog(comment)
        fragment.logEvent("Report Comment Clicked", comment.commentId ?: "", "")
    }

    override fun onMediaPauseResume(pos: Int, comment: CommentModel) {
        fragment.pauseThingsAfterUserInteraction()

        // This is null when the row is not laid out, and then neither branch runs and the tap does
        // nothing.
        val holder = fragment.binding?.rvComments?.findViewHolderForLayoutPosition(pos)

        if (holder is CommentsAdapter.VideosViewHolder) {
            // Scroll to the item if it is not completely visible
            if (pos < fragment.layoutManager.findFirstCompletelyVisibleItemPosition() || pos > fragment.layoutManager.findLastCompletelyVisibleItemPosition()) {
                fragment.binding?.rvComments?.scrollToPosition(pos)
            }
            // Posted so the toggle runs after the scroll's layout pass. The comment's isMediaPlay
            // flag picks the direction: true plays and false pauses.
            fragment.binding?.rvComments?.post {
                toggleVideoPlayback(comment, holder, fragment)
            }
        } else if(holder is CommentsAdapter.AudiosViewHolder) {
            // Scroll to the item if it is not completely visible
            if (pos < fragment.layoutManager.findFirstCompletelyVisibleItemPosition() || pos > fragment.layoutManager.findLastCompletelyVisibleItemPosition()) {
                fragment.binding?.rvComments?.scrollToPosition(pos)
            }
            fragment.binding?.rvComments?.post {
                toggleAudioPlayback(comment, holder)
            }
        }
    }

    override fun onItemExpandCollapsed(pos: Int, comment: CommentModel) {
        fragment.pauseThingsAfterUserInteraction()
        // Captured before any flag changes here, so this is the first comment that was already
        // expanded, or null.
        val selectedComment: CommentModel? = fragment.comments.firstOrNull { it.isExpanded }
        val holder = fragment.binding?.rvComments?.findViewHolderForLayoutPosition(pos)

        if (holder is CommentsAdapter.VideosViewHolder) {
            fragment.commentsAdapter?.showAnimationForVideo(holder, comment)
            selectedComment?.run {
                fragment.collapseItemIfExpanded(this)
            }
            val handler = Handler(Looper.getMainLooper())
            // The scroll and play run 150 ms later on the main looper, after the animation and the
            // collapse of the old item have been started.
            handler.postDelayed({ scrollAndPlayVideoHolder(fragment, pos, holder) }, 150L)
        } else if(holder is CommentsAdapter.AudiosViewHolder) {
            // The comment is marked playing and expanded before the old item collapses and before
            // the posted play step runs.
            comment.isMediaPlay = true
            comment.isExpanded = true
            selectedComment?.run {
                fragment.collapseItemIfExpanded(this)
            }
            // Scroll to the item if it is not completely visible
            if (pos < fragment.layoutManager.findFirstCompletelyVisibleItemPosition() || pos > fragment.layoutManager.findLastCompletelyVisibleItemPosition()) {
                fragment.binding?.rvComments?.scrollToPosition(pos)
            }
            fragment.binding?.rvComments?.post {
                playAudioHolder(holder, fragment)
            }
        }
    }

    override fun onMemberMentionClicked(member: MembersModel?, commentId: String) {
        fragment.openProfile(member, commentId)
    }

    override fun onMoreOptionClicked() {
        Utility.hideKeyboard(fragment.context)
    }

    override fun onMediaCompleted(comment: CommentModel) {
        // Rewinds the saved position and progress so the next play starts from the beginning.
        comment.seekPos = 0
        comment.videoProgress = 0.0
        // indexOf returns -1 when the comment is not in the list, which skips all view work.
        // Otherwise the index is used as the layout position.
        val itemIndex = fragment.comments.indexOf(comment)
        if(itemIndex >= 0) {
            val holder = fragment.binding?.rvComments?.findViewHolderForLayoutPosition(itemIndex)
            if(holder is CommentsAdapter.VideosViewHolder) {
                // Only an expanded video replays the animation and logs the watch, passing the
                // player's duration as both the watched time and the total.
                if(comment.isExpanded) {
                    fragment.commentsAdapter?.showAnimationForVideo(holder, comment)
                    fragment.commentsAdapter?.sendVideoWatchedLogs((holder as AAH_CustomViewHolder).aah_vi.videoPlayer.duration.toFloat(), holder.aah_vi.videoPlayer.getDuration(), comment.commentId ?: "")
                }
            } else if (holder is CommentsAdapter.AudiosViewHolder) {
                comment.setMediaPlay(false)
                comment.setExpanded(false)
                holder.seekPos = 0
                holder.shouldPlay = false
                holder.isPaused = true
                holder.waveListSeekBar?.progress = 0f
                // Releasing and nulling the player means the next toggleAudioPlayback finds it
                // null and builds a new one through initAudioView.
                if (holder.player != null) {
                    holder.player?.stop()
                    holder.player?.clearMediaItems()
                    holder.player?.release()
                    holder.player = null
                }
            } else {
                // There is no attached video or audio holder at that position, so the row is
                // rebound from the reset model instead.
                fragment.commentsAdapter?.notifyItemChanged(itemIndex)
            }
        }
    }

    override fun onCommentDeleted(comment: CommentModel) {
        fragment.removeComment(comment, false)
    }

    override fun onDeleteComment(comment: CommentModel) {
        fragment.showDeleteDialog(comment)
    }

    override fun onCopyComment(comment: CommentModel) {
        fragment.copyCommentToClipboard(comment)
    }

    /**
     * The helpers take the fragment as a parameter because the companion has no instance. Each one
     * casts the holder to the type its caller already checked.
     */
    companion object {
        // Function to scroll to the specific position and play the video
        private fun scrollAndPlayVideoHolder(fragment: CommentsFragment, pos: Int, holder: RecyclerView.ViewHolder) {

            // Both calls return RecyclerView.NO_POSITION (-1) when no item is fully visible, and
            // then any pos is above lastVisiblePosition, so a scroll happens. With items 3 to 6
            // fully visible, pos 8 scrolls and pos 5 does not.
            val firstVisiblePosition = fragment.layoutManager.findFirstCompletelyVisibleItemPosition()
            val lastVisiblePosition = fragment.layoutManager.findLastCompletelyVisibleItemPosition()
            // Check if the selected item is within the visible range
            if (pos < firstVisiblePosition || pos > lastVisiblePosition) {
                fragment.binding?.rvComments?.scrollToPosition(pos)
            }

            // Post to ensure the scroll has completed before attempting to play the video
            fragment.binding?.rvComments?.post {
                playVideoHolder(holder, fragment)
            }
        }

        /**
         * Flags the holder to play before asking the list to start its available media, so the
         * flags are already set when that call runs.
         */
        private fun playVideoHolder(
            holder: RecyclerView.ViewHolder,
            fragment: CommentsFragment
        ) {
            val aahViewHolder: AAH_CustomViewHolder = holder as CommentsAdapter.VideosViewHolder
            aahViewHolder.shouldPlay = true
            aahViewHolder.isPaused = false
            fragment.binding?.rvComments?.playAvailableVideos(0)
        }

        /**
         * Audio uses the same list-wide play call as video, with the audio holder's flags set
         * first.
         */
        private fun playAudioHolder(
            holder: RecyclerView.ViewHolder,
            fragment: CommentsFragment
        ) {
            val audiosViewHolder = holder as CommentsAdapter.AudiosViewHolder
            audiosViewHolder.shouldPlay = true
            audiosViewHolder.isPaused = false
            fragment.binding?.rvComments?.playAvailableVideos(0)
        }

        private fun toggleVideoPlayback(
            selectedcomment: CommentModel,
            holder: RecyclerView.ViewHolder,
            fragment: CommentsFragment
        ) {
            // isMediaPlay chooses the direction: true starts or resumes playback and false pauses.
            // Both paths copy the progress view's values into the comment, except on a first
            // start.
            if (selectedcomment.isMediaPlay) {
                val videoViewHolder: AAH_CustomViewHolder = holder as CommentsAdapter.VideosViewHolder
                videoViewHolder.shouldPlay = true
                videoViewHolder.isPaused = false
                // A holder with no player yet is built from its stored URLs before playVideo. An
                // existing player instead has its progress saved to the comment first.
                if (videoViewHolder.aah_vi.videoPlayer == null) {
                    videoViewHolder.initVideoView(videoViewHolder.videoUrl, videoViewHolder.videoM3U8URL, fragment.context)
                } else {
                    selectedcomment.videoProgress = videoViewHolder.squareProgressView.progress.toDouble()
                    selectedcomment.maxVideoProgress = videoViewHolder.squareProgressView.maxProgress.toDouble()
                }
                videoViewHolder.playVideo()
            } else {
                val videoViewHolder: AAH_CustomViewHolder = holder as CommentsAdapter.VideosViewHolder
                videoViewHolder.shouldPlay = false
                videoViewHolder.isPaused = true
                selectedcomment.videoProgress = videoViewHolder.squareProgressView.progress.toDouble()
                selectedcomment.maxVideoProgress = videoViewHolder.squareProgressView.maxProgress.toDouble()
                videoViewHolder.pauseVideo()
            }
        }

        private fun toggleAudioPlayback(
            selectedcomment: CommentModel,
            holder: RecyclerView.ViewHolder
        ) {
            // Works like the video toggle but reads progress from the optional wave seek bar,
            // saving 0.0 when the bar is absent.
            if (selectedcomment.isMediaPlay) {
                val audiosViewHolder = holder as CommentsAdapter.AudiosViewHolder
                audiosViewHolder.shouldPlay = true
                audiosViewHolder.isPaused = false
                // A null player, as onMediaCompleted leaves it, is rebuilt through initAudioView
                // before play.
                if (audiosViewHolder.player == null) {
                    audiosViewHolder.initAudioView()
                } else {
                    selectedcomment.videoProgress = audiosViewHolder.waveListSeekBar?.progress?.toDouble() ?: 0.0
                    selectedcomment.maxVideoProgress = audiosViewHolder.waveListSeekBar?.maxProgress?.toDouble() ?: 0.0
                }
                audiosViewHolder.playVideo()
            } else {
                val audiosViewHolder = holder as CommentsAdapter.AudiosViewHolder
                audiosViewHolder.shouldPlay = false
                audiosViewHolder.isPaused = true
                selectedcomment.videoProgress = audiosViewHolder.waveListSeekBar?.progress?.toDouble() ?: 0.0
                selectedcomment.maxVideoProgress = audiosViewHolder.waveListSeekBar?.maxProgress?.toDouble() ?: 0.0
                audiosViewHolder.pauseVideo()
            }
        }
    }
}
