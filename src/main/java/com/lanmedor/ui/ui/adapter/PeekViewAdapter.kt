package com.lanmedor.ui.ui.adapter

import android.content.Context
import android.view.View
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.common.LanguageManager.getStringFromKeyResourceId
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.ui.R
import com.lanmedor.ui.core.interfaces.LongPressRecyclerActionInterface
import com.lanmedor.ui.peekandpop.PeekAndPop

/**
 * Fills the long-press preview of a loop's video: the video playing muted, and the options the
 * user has on it (comment; pin/unpin and edit for the loop's owner or the post's owner).
 */
class PeekViewAdapter(private val peekAndPop: PeekAndPop, private val context: Context) {

    var player: ExoPlayer? = null
        private set
    private var videoPosition = 0
    private var messageModel: MessageModel? = null
    private var actionInterface: LongPressRecyclerActionInterface? = null
    private val options = ArrayList<String>()

    fun setVideoPosition(position: Int) {
        videoPosition = position
    }

    fun setReplyCommentInterface(listener: LongPressRecyclerActionInterface) {
        actionInterface = listener
    }

    fun setMessageModel(model: MessageModel?) {
        messageModel = model
    }

    /** The options for a post of a loop: isOwner — the loop's owner; isMessageOwner — the post's. */
    fun setRecyclerOptionsDataForLoopPosts(isOwner: Boolean, isMessageOwner: Boolean, isPinned: Boolean) {
        val res = context.resources
        options.clear()
        options.add(getStringFromKeyResourceId(res, com.lanmedor.core.R.string.en_cmt))
        if (isOwner) {
            options.add(getStringFromKeyResourceId(res, if (isPinned) com.lanmedor.core.R.string.unpin_pst else com.lanmedor.core.R.string.pin_pst))
        }
        if (isMessageOwner) options.add(getStringFromKeyResourceId(res, com.lanmedor.core.R.string.edt_pst))
        if (!isMessageOwner) options.add(getStringFromKeyResourceId(res, com.lanmedor.core.R.string.en_rep))
    }

    /** Binds the options list of the peek view. */
    fun initViews() {
        val list = peekAndPop.peekView.findViewById<RecyclerView>(R.id.rvPeekOptions) ?: return
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = PeekViewRecyclerAdapter(
            peekAndPop, options, context, true, messageModel, videoPosition, actionInterface, null
        )
    }

    /** Plays the post's video, muted, in the peek view. */
    fun playVideo() {
        val url = messageModel?.mediaUrl ?: return
        val playerView = peekAndPop.peekView.findViewById<PlayerView>(R.id.peekPlayerView) ?: return
        val p = player ?: ExoPlayer.Builder(context).build().also { player = it }
        p.volume = 0f
        p.setMediaItem(MediaItem.fromUri(url))
        p.prepare()
        p.playWhenReady = true
        playerView.useController = false
        playerView.player = p
        playerView.visibility = View.VISIBLE
    }
}
