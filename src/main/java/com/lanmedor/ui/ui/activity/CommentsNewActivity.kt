/*
 * Hosts a comments screen by reading chat, video, loop and message details from the launching
 * intent's extras and passing them to a CommentsFragment shown in the content container. The
 * notification path goes into the shared CommentsManager instead of the fragment, and
 * CommentsManager.reset() runs when this activity is destroyed, so that shared state lasts only as
 * long as this screen. Back presses finish the activity directly.
 */
package com.lanmedor.ui.ui.activity

import android.os.Build
import android.os.Bundle
import androidx.activity.addCallback
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.CommentModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.common.CommentsManager
import com.lanmedor.ui.databinding.ActivityCommentsNewBinding
import com.lanmedor.ui.ui.fragment.CommentsFragment

class CommentsNewActivity : AppCompatEmbedActivity() {
    var loopsModel: LoopsModel? = null
    var messageModel: MessageModel? = null
    var chainedVideoPlay = false
    var isOwner = false
    var commentsFragment: CommentsFragment? = null
    var chatId = ""
    var videoId = ""
    var videoThumbnail = ""
    var messageList = ArrayList<MessageModel>()
    var commentsList = ArrayList<CommentModel>()
    var audioURLList = ArrayList<CommentModel>()
    var loopName = ""
    var fromCommentId = ""
    var deviceId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, com.lanmedor.core.R.color.secondaryMain)
        window.setSharedElementsUseOverlay(false)
        val binding = ActivityCommentsNewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (intent.extras != null) {
            chatId = intent.extras!!.getString("chat_id", "")
            videoId = intent.extras!!.getString("video_id", "")
            // Stored on the CommentsManager singleton rather than handed to the fragment, and
            // cleared again in onDestroy.
            CommentsManager.notificationPath = intent.extras!!.getString("notification_path", "")
            isOwner = intent.extras!!.getBoolean("isOwner", false)
            loopName = intent.extras!!.getString("loop_name", "")
            fromCommentId = intent.extras!!.getString("fromCommentId", "")
            videoThumbnail = intent.extras!!.getString("video_thumbnail", "")

            // Inside this block the intent and its extras are already non-null, so this reduces to
            // reading the flag, with false as the default.
            chainedVideoPlay = (intent != null && intent.getExtras() != null && intent.getExtras()!!.getBoolean("chainedVideoPlay", false))
            // API 33 (TIRAMISU) and above use the typed getSerializable overload; older releases
            // use the untyped one with a nullable cast, which yields null when the key is absent.
            loopsModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.extras?.getSerializable("loop_model", LoopsModel::class.java)
            } else {
                intent.extras?.getSerializable("loop_model") as LoopsModel?
            }
            messageModel =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.extras?.getSerializable("message_model", MessageModel::class.java)
            } else {
                intent.extras?.getSerializable("message_model") as MessageModel?
            }
        }
        // Without extras the fragment is still created, with empty strings, null models and false
        // flags.
        commentsFragment =
            CommentsFragment.newInstance(chatId, videoId, loopsModel, messageModel, chainedVideoPlay, isOwner, loopName, fromCommentId, videoThumbnail)
        if (commentsFragment != null) {
            supportFragmentManager.beginTransaction()
                .replace(com.lanmedor.ui.R.id.content, commentsFragment!!, "comments")
                .addToBackStack("comments").commit()
        }
        // Back finishes the whole activity, so the "comments" back-stack entry above is never
        // popped; popping it would reverse the replace and leave the content container empty.
        onBackPressedDispatcher.addCallback(this) { finish() }
    }

    override fun onDestroy() {
        CommentsManager.reset()
        super.onDestroy()
    }
}
