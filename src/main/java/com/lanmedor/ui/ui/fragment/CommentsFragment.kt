/*
 * Reads its setup from the arguments in onCreate, falling back to CommentsManager's shared video
 * list. It builds the carousel and comment list in onCreateView and onViewCreated. Loop details,
 * the loop's videos and the selected video's comments are requested through BaseAPIService, with
 * listener objects built from this fragment. A new text or audio comment is created locally as
 * pending, put at the top of the list and in CommentsManager.commentsList, and then sent.
 * PostCommentEvent from the event bus matches it by local path and fills in the server id. binding
 * is null outside the view's lifetime, so members that touch views return early or skip when it is
 * null.
 */
package com.lanmedor.ui.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.SparkManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.SparkContentType
import com.lanmedor.core.data.model.CommentModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.ui.common.CommentsManager
import com.lanmedor.ui.core.enums.CommentFileType
import com.lanmedor.ui.data.eventbus.PostCommentEvent
import com.lanmedor.ui.data.viewmodel.VideoAPIManager
import com.lanmedor.ui.databinding.FragmentCommentsBinding
import com.lanmedor.ui.ui.adapter.CarouselLoopVideosAdapter
import com.lanmedor.ui.ui.adapter.CommentsAdapter
import com.lanmedor.ui.ui.adapter.MentionSuggestionsAdapter
import com.lanmedor.ui.ui.customview.carousel.CarouselLayoutManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.io.File
import java.util.UUID

/**
 * The comments of one loop video (CommentsNewActivity): a carousel of the loop's videos on top,
 * the selected video's comments (text, audio and video) below, and a composer for text with
 * @-mentions, recorded audio, or a video reply (the camera module). Sparking, reporting, copying
 * and deleting a comment run from the list's callbacks (CommentsAdapterListenerImpl and the other
 * listener classes of this package call the members below).
 */
class CommentsFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; members that can run from callbacks read
     * it through ?. or return when it is null.
     */
    var binding: FragmentCommentsBinding? = null

    /** The hosting activity (set while attached). */
    @get:JvmName("getHostActivity")
    val context: Activity
        get() = requireActivity()

    /**
     * chatId is the loop id, sent as loop_id and chat_id; videoId is the selected video, sent as
     * conversation_id when comments are requested.
     */
    var chatId: String = ""
    var videoId: String = ""
    var initialVideoId: String = ""
    var loopName: String = ""
    /**
     * Sent as from_comment_id only while videoId still equals initialVideoId (see reloadComments).
     */
    var fromCommentId: String = ""
    var videoThumbnail: String = ""
    var chainedVideoPlay: Boolean = false
    var isLoopOwner: Boolean = false
    var loopsModel: LoopsModel? = null

    /** The loop's videos shown in the carousel, and the one whose comments are listed. */
    var messages: ArrayList<MessageModel> = ArrayList()
    /**
     * Index into messages, kept at 0 or above; readers use getOrNull since messages may be empty.
     */
    var selectedPosition: Int = 0
    var carouselAdapter: CarouselLoopVideosAdapter? = null
    var sharedImageView: ImageView? = null

    var comments: ArrayList<CommentModel> = ArrayList()
    var commentsAdapter: CommentsAdapter? = null
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Shown in the header; local posts add one right away, and removeComment subtracts one, never
     * below zero.
     */
    var commentCount: Long = 0
    var isCommentsRequested: Boolean = false
    /** True once the oldest comment is loaded (no more pages). */
    var isCommentsExpanded: Boolean = false

    /**
     * mentionSuggestions feeds the suggestion list, and cachedMentions is reused for an empty
     * query in callApiForMentions.
     */
    var mentionSuggestions: ArrayList<Any> = ArrayList()
    var cachedMentions: ArrayList<Any> = ArrayList()
    /**
     * Kept so a newer mentions search cancels the previous call, and so onDestroyView can cancel
     * it.
     */
    var mentionsCall: BaseAPIService? = null

    var messageDetailsCall: BaseAPIService? = null
    var earlierMessagesCall: BaseAPIService? = null
    /**
     * Guard flags that stop overlapping requests in loadMoreMessages and loadEarlierMessages.
     */
    var isLoadingMessages: Boolean = false
    var isLoadingEarlier: Boolean = false
    /** True when the loop has no more (newer) videos to load. */
    var isMentionsLoaded: Boolean = false

    /** Audio comments waiting to be played one after another. */
    var audioUrls: ArrayList<CommentModel?> = ArrayList()
    /**
     * Released and set to null in onDestroyView.
     */
    var player: ExoPlayer? = null

    /** Audio comment recording. */
    val maxRecordDuration: Long = 60_000L
    /**
     * Refreshed from the recorder each time setRecordText runs; 0 when reading it throws.
     */
    var maxAmplitude: Int = 0
    private var recorder: MediaRecorder? = null
    private var recordFile: File? = null
    /**
     * Started with maxRecordDuration when a recording begins, and cancelled by stopAudioRecording.
     */
    private var recordTimer: RecordTimerCounter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing keys fall back to empty strings and false, so later checks test isNotEmpty
        // rather than null.
        arguments?.let { args ->
            chatId = args.getString(ARG_CHAT_ID, "")
            videoId = args.getString(ARG_VIDEO_ID, "")
            // Captured from the arguments so reloadComments can tell whether the opening video is
            // still the one shown.
            initialVideoId = videoId
            chainedVideoPlay = args.getBoolean(ARG_CHAINED, false)
            isLoopOwner = args.getBoolean(ARG_IS_OWNER, false)
            loopName = args.getString(ARG_LOOP_NAME, "")
            fromCommentId = args.getString(ARG_FROM_COMMENT, "")
            videoThumbnail = args.getString(ARG_THUMBNAIL, "")
            @Suppress("DEPRECATION")
            loopsModel = args.getSerializable(ARG_LOOP) as LoopsModel?
            @Suppress("DEPRECATION")
            (args.getSerializable(ARG_MESSAGE) as MessageModel?)?.let { messages.add(it) }
        }
        // The shared list fills the carousel only when no message came in the arguments.
        if (CommentsManager.messageList.isNotEmpty() && messages.isEmpty()) {
            messages.addAll(CommentsManager.messageList)
        }
        // indexOfFirst gives −1 when videoId is not in the list, which becomes 0, the first video.
        selectedPosition = messages.indexOfFirst { it.messageId == videoId }.coerceAtLeast(0)
        // Registered here and unregistered in onDestroy, so events can arrive while the view is
        // gone; onPostComment touches only the list and the adapter, not binding.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentCommentsBinding.inflate(inflater, container, false)
        binding = b
        layoutManager = LinearLayoutManager(requireActivity())
        b.rvComments.layoutManager = layoutManager
        b.rvComments.addOnScrollListener(CommentsScrollListener(this))
        b.ivClose.setOnClickListener { closeCommentsScreen() }
        b.tvPostTextComment.setOnClickListener { postTextComment() }
        b.ivTextBottomAudioComment.setOnClickListener { startAudioRecording() }
        b.ivAudioRecordDone.setOnClickListener { stopAudioRecording(true) }
        b.ivTextBottomVideoComment.setOnClickListener { openVideoComment() }
        b.etTextComment.setMentionsEditTextInterface(MentionsEditTextCallbacks(this, b))
        b.rvMentionSuggestions.layoutManager = LinearLayoutManager(requireActivity())
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupCarousel()
        updateLoopHeader()
        updateOwnerFlag()
        // Loop details are fetched only when none came in the arguments and a chat id is known.
        if (loopsModel == null && chatId.isNotEmpty()) {
            BaseAPIService(requireActivity(), "conversation/details", true, hashMapOf<String, Any>("chat_id" to chatId),
                LoopDetailsResponseListener(this), "GET_DATA", false)
        }
        // With no videos yet, loadMoreMessages sends videoId as message_id, since there is no last
        // video to page from.
        if (messages.isEmpty() && videoId.isNotEmpty()) {
            loadMoreMessages()
        }
        // Comments are requested at once, without waiting for either call above.
        reloadComments()
    }

    override fun onDestroyView() {
        // Stops any recording without posting it, so closing the screen never sends a half-made
        // recording.
        stopAudioRecording(false)
        player?.release()
        player = null
        // Each stored call is cancelled before binding becomes null.
        mentionsCall?.cancelCall()
        messageDetailsCall?.cancelCall()
        earlierMessagesCall?.cancelCall()
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The server's answer to a comment posted from this device, matched by the comment's local path: the
     * comment gets its id and leaves its posting state, or (retry) shows its retry button.
     */
    @Subscribe
    fun onPostComment(event: PostCommentEvent) {
        // Event-bus subscribers with the default thread mode run on the posting thread, so the
        // list and adapter are changed on the UI thread; once the fragment is detached, activity
        // is null and nothing runs.
        activity?.runOnUiThread {
            // Only a still-pending comment with the same local path matches: an audio comment's
            // path is its file, and a text comment's is its UUID.
            val index = comments.indexOfFirst { it.isPendingUpload && it.fileLocalVideoPath == event.localFilePath }
            if (index < 0) return@runOnUiThread
            val comment = comments[index]
            // isRetry is copied from every event, while the id, creation time and pending flag
            // change only when the event carries the server's comment.
            comment.isRetry = event.isRetry
            event.commentModel?.let {
                comment.commentId = it.commentId
                comment.createdAt = it.createdAt
                comment.isPendingUpload = false
            }
            commentsAdapter?.notifyItemChanged(index)
        }
    }

    // ---- header and carousel ---------------------------------------------------------

    fun updateLoopHeader() {
        val b = binding ?: return
        // The name passed in wins, then the loop group's name, and otherwise the header is blank.
        b.tvLoopName.text = if (loopName.isNotEmpty()) loopName else loopsModel?.group?.name ?: ""
        updateCommentHeader()
    }

    fun updateCommentHeader() {
        binding?.tvCommentCount?.text = commentCount.toString()
    }

    /** The list shows owner actions (delete any comment) when the user owns the loop or the video. */
    fun updateOwnerFlag() {
        val userId = currentUserId()
        val videoOwner = messages.getOrNull(selectedPosition)?.owner?.userId
        // The user counts as owner when the arguments said so, or when the logged-in user id
        // equals the selected video's owner; a missing user id never matches.
        commentsAdapter?.isVideoOrLoopOwner = isLoopOwner || (userId != null && userId == videoOwner)
    }

    fun setupCarousel() {
        val b = binding ?: return
        // The adapter and carousel layout manager are created once; later calls only refresh,
        // since the adapter holds this same messages list.
        if (carouselAdapter == null) {
            carouselAdapter = CarouselLoopVideosAdapter(requireActivity(), messages, CommentsLoopVideoClickListener(this))
            val carousel = CarouselLayoutManager(requireActivity())
            carousel.setOnSelectedListener(CommentsCarouselSelectedListener(this))
            b.rvVideoList.layoutManager = carousel
            b.rvVideoList.adapter = carouselAdapter
        } else {
            carouselAdapter?.notifyDataSetChanged()
        }
        if (messages.isNotEmpty()) b.rvVideoList.scrollToPosition(selectedPosition)
    }

    /** Marks the selected carousel video (expanded) or clears the mark. */
    fun selectDeselectForExpandMessage(select: Boolean) {
        messages.getOrNull(selectedPosition)?.isSelected = select
    }

    /** Newer videos of the loop, after the last one shown. */
    fun loadMoreMessages() {
        // A request already in flight blocks another one.
        if (isLoadingMessages) return
        isLoadingMessages = true
        val params = HashMap<String, Any>()
        params["loop_id"] = chatId
        // Paging goes forward from the last video: with videos a, b, c loaded, the request carries
        // last_message_id=c.
        messages.lastOrNull()?.messageId?.let { params["last_message_id"] = it }
        if (messages.isEmpty()) params["message_id"] = videoId
        messageDetailsCall = BaseAPIService(requireActivity(), "feed/loop", true, params,
            MessageDetailsResponseListener(this), "GET_DATA", false)
    }

    /** Older videos of the loop, before the first one shown. */
    fun loadEarlierMessages() {
        // With an empty list there is no first video to page back from.
        if (isLoadingEarlier || messages.isEmpty()) return
        isLoadingEarlier = true
        val params = HashMap<String, Any>()
        params["loop_id"] = chatId
        messages.first().messageId?.let { params["first_message_id"] = it }
        earlierMessagesCall = BaseAPIService(requireActivity(), "feed/loop", true, params,
            EarlierMessagesResponseListener(this), "GET_DATA", false)
    }

    /** Opens the selected video in the loop player. */
    fun openFeedLoop() {
        val message = messages.getOrNull(selectedPosition) ?: return
        // Without loop details, a bare LoopsModel carrying only chatId is passed.
        val loop = loopsModel ?: LoopsModel().also { it.chatId = chatId }
        NavigatorRegistry.uiNavigator?.openFeedLoopActivityFromFeed(
            requireActivity(), chatId, message.messageId ?: "", loop, chainedVideoPlay,
            AppCompatEmbedActivity.getEPIdentityModel(requireActivity())
        )
    }

    // ---- comments ----------------------------------------------------------------------

    /** The selected video's comments from the start (and this device's unsent ones). */
    fun reloadComments() {
        // The list is cleared in place, because the adapter was given this same list object.
        comments.clear()
        commentsAdapter?.notifyDataSetChanged()
        // Paging state and the audio queue start over for the new video.
        isCommentsExpanded = false
        audioUrls.clear()
        binding?.scrollShimmerComments?.visibility = View.VISIBLE
        val params: MutableMap<String, String> = HashMap()
        params["conversation_id"] = videoId
        // Opened on video v1 from comment c9: while videoId is v1 the request asks from c9, and
        // after switching to v2 it does not.
        if (fromCommentId.isNotEmpty() && videoId == initialVideoId) params["from_comment_id"] = fromCommentId
        isCommentsRequested = true
        loadComments(params)
    }

    fun loadComments(params: MutableMap<String, String>) {
        // The string params are copied into a HashMap<String, Any> for the request, and a separate
        // copy goes to the listener.
        val query = HashMap<String, Any>(params)
        BaseAPIService(requireActivity(), "comments", true, query,
            CommentsResponseListener(this, HashMap<String, Any?>(params)), "GET_DATA", false)
    }

    /** noOfItemsBefore: how many comments the list held before this page was added. */
    fun setupCommentsAdapter(noOfItemsBefore: Int) {
        val b = binding ?: return
        // The first call creates the adapter and only then applies the owner flag, since
        // updateOwnerFlag does nothing while the adapter is null.
        if (commentsAdapter == null) {
            commentsAdapter = CommentsAdapter(requireActivity(), comments, isLoopOwner, CommentsAdapterListenerImpl(this))
            b.rvComments.adapter = commentsAdapter
            updateOwnerFlag()
        } else if (noOfItemsBefore < comments.size) {
            commentsAdapter?.notifyItemRangeInserted(noOfItemsBefore, comments.size - noOfItemsBefore)
        } else {
            commentsAdapter?.notifyDataSetChanged()
        }
    }

    /** Comments posted from this device that are still uploading go first in the list. */
    fun loadPendingComments() {
        // Matched on this video and the pending flag; the identity check (===) keeps the same
        // object from being added twice.
        val pending = CommentsManager.commentsList.filter { it.videoId == videoId && it.isPendingUpload }
        // Each one is inserted at index 0, so the last pending comment in the shared list ends up
        // first.
        for (c in pending) if (comments.none { it === c }) comments.add(0, c)
    }

    /** True (drop it from the page) when the server's comment is one of ours still shown as pending. */
    fun removeAcceptedPendingComments(comment: CommentModel?): Boolean {
        // A null entry counts as handled, so the caller drops it.
        if (comment == null) return true
        // Only pending comments that have already received an id from their post can match.
        val pending = comments.firstOrNull { it.isPendingUpload && it.commentId != null && it.commentId == comment.commentId }
            ?: return false
        val index = comments.indexOf(pending)
        // The server's copy replaces the local one in place, keeping its position in the list.
        comments[index] = comment
        commentsAdapter?.notifyItemChanged(index)
        return true
    }

    fun postHighlightComment(commentId: String) {
        val index = comments.indexOfFirst { it.commentId == commentId }
        if (index < 0) return
        // Posted so the scroll happens after the list lays out; binding is read again inside the
        // runnable, since it may be null by then.
        binding?.rvComments?.post { binding?.rvComments?.scrollToPosition(index) }
    }

    fun removeComment(comment: CommentModel, isFromSocket: Boolean) {
        // Found by equals on the model; an absent comment changes nothing, so a second removal of
        // the same comment is ignored.
        val index = comments.indexOf(comment)
        if (index < 0) return
        comments.removeAt(index)
        commentsAdapter?.notifyItemRemoved(index)
        if (commentCount > 0) commentCount--
        updateCommentHeader()
        // Removals flagged isFromSocket are not logged as a deletion.
        if (!isFromSocket) logEvent("Comment Deleted", comment.commentId ?: "", "")
        binding?.let {
            it.llNoComments.visibility = if (comments.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Collapsing also clears the media-play flag and redraws only that row.
     */
    fun collapseItemIfExpanded(comment: CommentModel) {
        if (!comment.isExpanded) return
        comment.isExpanded = false
        comment.isMediaPlay = false
        val index = comments.indexOf(comment)
        if (index >= 0) commentsAdapter?.notifyItemChanged(index)
    }

    /** Stops whatever plays on its own (queued audio) once the user acts on the list. */
    fun pauseThingsAfterUserInteraction() {
        // Emptying the queue means processAudioQueue has nothing left to move on to.
        player?.pause()
        audioUrls.clear()
    }

    /** Plays the queued audio comments one after another. */
    fun processAudioQueue() {
        // Null entries are dropped first, so the head of the queue is a real comment.
        audioUrls.removeAll { it == null }
        if (audioUrls.isEmpty()) return
        // The head is taken off the queue and its row redrawn; a comment no longer in the list is
        // taken off without a redraw.
        val next = audioUrls.removeAt(0) ?: return
        val index = comments.indexOf(next)
        if (index >= 0) commentsAdapter?.notifyItemChanged(index)
    }

    // ---- composer ----------------------------------------------------------------------

    private fun postTextComment() {
        val b = binding ?: return
        // Surrounding blanks are trimmed, and an empty result sends nothing.
        val text = b.etTextComment.text?.toString()?.trim() ?: ""
        if (text.isEmpty()) return
        val comment = CommentModel()
        comment.fileType = CommentFileType.TEXT.value
        comment.commentText = text
        comment.commentData = b.etTextComment.getMentionsData()
        comment.prepareCommentDataList()
        comment.chatId = chatId
        comment.videoId = videoId
        comment.owner = Utility.getCurrentUserSubscriberObject(requireActivity())
        // A text comment has no file: a unique key stands for its local path, which the post's answer carries
        // back, and its media stages count as done, so a retry repeats only the comment call.
        comment.fileLocalVideoPath = UUID.randomUUID().toString()
        comment.compressionStatus = 1
        comment.fileUploadStatus = 2
        comment.imageUploadStatus = 2
        comment.isPendingUpload = true
        // The comment goes to the top of the list and into the shared list that
        // loadPendingComments reads and closeCommentsScreen rewrites.
        comments.add(0, comment)
        CommentsManager.commentsList.add(comment)
        // Passing size−1 marks one new row; the full refresh on the next line then redraws every
        // row, so the new first row shows.
        setupCommentsAdapter(comments.size - 1)
        commentsAdapter?.notifyDataSetChanged()
        b.llNoComments.visibility = View.GONE
        b.rvComments.visibility = View.VISIBLE
        b.rvComments.scrollToPosition(0)
        b.etTextComment.setText("")
        // The count rises right away, before the server answers.
        commentCount++
        updateCommentHeader()
        VideoAPIManager.sendCommentAPI(requireActivity(), comment)
    }

    private fun openVideoComment() {
        NavigatorRegistry.cameraNavigator?.openSquareCameraActivity(requireActivity(), chatId, videoId)
    }

    private fun startAudioRecording() {
        val activity = requireActivity()
        // Without permission, the request goes out and this returns; onRequestPermissionsResult
        // calls back here once it is granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_RECORD_AUDIO)
            return
        }
        // A timestamped name in the cache directory keeps each recording in its own file.
        val file = File(activity.cacheDir, "_comment_audio_${System.currentTimeMillis()}.m4a")
        // Declared outside the try so a recorder that fails during setup, prepare or start is
        // still released.
        var created: MediaRecorder? = null
        try {
            @Suppress("DEPRECATION")
            val r = MediaRecorder()
            created = r
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setOutputFile(file.absolutePath)
            r.prepare()
            r.start()
            // Stored only after start succeeds, so stopAudioRecording sees null when recording
            // never began.
            recorder = r
            recordFile = file
            binding?.llAudioRecord?.visibility = View.VISIBLE
            recordTimer = RecordTimerCounter(this, maxRecordDuration).also { it.start() }
        } catch (e: Exception) {
            e.printStackTrace()
            created?.release()
            recorder = null
        }
    }

    /** Ends the recording; send: post it as an audio comment. */
    fun stopAudioRecording(send: Boolean) {
        // The timer is cancelled even when no recording is running.
        recordTimer?.cancel()
        recordTimer = null
        val r = recorder ?: return
        // Cleared before stopping, so a second call returns at once.
        recorder = null
        try {
            r.stop()
        } catch (e: Exception) {
            // stop() throws when nothing was recorded yet.
        }
        r.release()
        binding?.llAudioRecord?.visibility = View.GONE
        val file = recordFile ?: return
        // A discarded, missing or empty file posts nothing; the recorder is already released
        // either way.
        if (!send || !file.exists() || file.length() == 0L) return
        val comment = CommentModel()
        comment.fileType = CommentFileType.AUDIO.value
        // The file path doubles as the key that onPostComment matches against.
        comment.fileLocalVideoPath = file.absolutePath
        comment.chatId = chatId
        comment.videoId = videoId
        comment.isPendingUpload = true
        comments.add(0, comment)
        CommentsManager.commentsList.add(comment)
        setupCommentsAdapter(comments.size - 1)
        commentsAdapter?.notifyDataSetChanged()
        binding?.llNoComments?.visibility = View.GONE
        binding?.rvComments?.visibility = View.VISIBLE
        commentCount++
        updateCommentHeader()
        // The upload goes through the camera module, unlike text comments, which go through
        // VideoAPIManager.
        NavigatorRegistry.cameraNavigator?.uploadComment(requireActivity(), comment)
    }

    /** The audio recording's elapsed time, in seconds. */
    fun setRecordText(seconds: Float) {
        val total = seconds.toInt()
        // 75.6 seconds truncates to 75 and shows as 1:15.
        binding?.tvRecordTime?.text = String.format("%d:%02d", total / 60, total % 60)
        recorder?.let { maxAmplitude = try { it.maxAmplitude } catch (e: Exception) { 0 } }
    }

    fun closeBottomPanels(hideKeyboard: Boolean) {
        // Hides and empties the suggestions; the keyboard is hidden only on request, through the
        // edit text's window token.
        binding?.llMentionSuggestions?.visibility = View.GONE
        mentionSuggestions.clear()
        if (hideKeyboard) {
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
            binding?.etTextComment?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
        }
    }

    fun setUserDpIfNotSet() {
        binding?.llUserDp?.visibility = View.VISIBLE
    }

    // ---- mentions ----------------------------------------------------------------------

    fun callApiForMentions() {
        // Any earlier search is cancelled first, so only the latest query is requested.
        mentionsCall?.cancelCall()
        val query = binding?.etTextComment?.queryString ?: ""
        // An empty query reuses the cached suggestions without a request, when there are any.
        if (query.isEmpty() && cachedMentions.isNotEmpty()) {
            mentionSuggestions.clear()
            mentionSuggestions.addAll(cachedMentions)
            binding?.llMentionSuggestions?.visibility = View.VISIBLE
            setupMentions()
            return
        }
        val params = HashMap<String, Any>()
        params["query"] = query
        params["chat_id"] = chatId
        mentionsCall = BaseAPIService(requireActivity(), "search/mentions", true, params,
            MentionsResponseListener(this), "GET_DATA", false)
    }

    fun setupMentions() {
        val b = binding ?: return
        // A new adapter is set each time, over the same mentionSuggestions list.
        b.rvMentionSuggestions.adapter = MentionSuggestionsAdapter(requireActivity(), mentionSuggestions, MentionClickListenerImpl(this))
    }

    // ---- actions on a comment ------------------------------------------------------------

    fun manageSparkUnSpark(comment: CommentModel) {
        // The flag is toggled and the row redrawn before the request, so the row changes at once.
        val sparked = !comment.isSparked
        comment.isSparked = sparked
        val index = comments.indexOf(comment)
        if (index >= 0) commentsAdapter?.notifyItemChanged(index)
        SparkManager.spark(requireActivity(), comment, comment.commentId ?: "", SparkContentType.COMMENT.value,
            sparked, "comment", AppCompatEmbedActivity.getEPIdentityModel(requireActivity()))
    }

    fun showReportDialog(comment: CommentModel) {
        AlertDialog.Builder(requireActivity())
            .setMessage("Report this comment?")
            .setPositiveButton("Report") { d, _ ->
                d.dismiss()
                val body = JSONObject()
                // A missing comment id is sent as an empty string.
                body.put("content_id", comment.commentId ?: "")
                body.put("type", "comment")
                BaseAPIService(requireActivity(), "report",
                    Utility.getRequestBody(body.toString()),
                    true, SendReportResponseListener(this, comment), "POST", false)
            }
            .setNegativeButton("Cancel") { d, _ -> d.dismiss() }
            .show()
    }

    fun showReportSuccessDialog(comment: CommentModel) {
        logEvent("Comment Reported", comment.commentId ?: "", "")
        AlertDialog.Builder(requireActivity())
            .setMessage("Thanks for reporting. We'll review this comment.")
            .setPositiveButton("OK") { d, _ -> d.dismiss() }
            .show()
    }

    fun showDeleteDialog(comment: CommentModel) {
        AlertDialog.Builder(requireActivity())
            .setMessage("Delete this comment?")
            .setPositiveButton("Delete") { d, _ ->
                d.dismiss()
                val params = HashMap<String, Any>()
                params["comment_id"] = comment.commentId ?: ""
                BaseAPIService(requireActivity(), "comment/delete", true, params,
                    DeleteCommentResponseListener(this, comment), "DELETE_WITH_QUERY", false)
            }
            .setNegativeButton("Cancel") { d, _ -> d.dismiss() }
            .show()
    }

    fun copyCommentToClipboard(comment: CommentModel) {
        val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A missing text copies an empty string.
        clipboard.setPrimaryClip(ClipData.newPlainText("comment", comment.commentText ?: ""))
    }

    fun openProfile(member: MembersModel?, commentId: String) {
        // A null member opens nothing and logs nothing.
        val user = member ?: return
        NavigatorRegistry.uiNavigator?.openViewProfileActivity(requireActivity(), user,
            AppCompatEmbedActivity.getEPIdentityModel(requireActivity()))
        logEvent("Comment Profile Clicked", commentId, user.userId ?: "")
    }

    fun openCommunity(communityId: String) {
        NavigatorRegistry.uiNavigator?.openCommunityDetailsActivity(requireActivity(), communityId,
            AppCompatEmbedActivity.getEPIdentityModel(requireActivity()))
    }

    fun openLink(url: String) {
        val link = if (url.startsWith("http://") || url.startsWith("https://")) url else "https://$url"
        // When no app can open the link, startActivity throws; the exception is caught, so the tap
        // does nothing.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logEvent(eventName: String, commentId: String, targetId: String) {
        val map = HashMap<String, Any?>()
        map["video_id"] = videoId
        map["comment_id"] = commentId
        // target_id is sent only when it is known.
        if (targetId.isNotEmpty()) map["target_id"] = targetId
        map["event_record_screen"] = "comment"
        GenuInApplication.instance.sendEventLogs(activity, eventName, map)
    }

    fun closeCommentsScreen() {
        val activity = activity ?: return
        // Only comments still pending stay in the shared list, so reopening the screen can show
        // them again through loadPendingComments.
        CommentsManager.commentsList.clear()
        CommentsManager.commentsList.addAll(comments.filter { it.isPendingUpload })
        activity.finish()
    }

    private fun currentUserId(): String? {
        // The stored user is JSON; a blank or missing user_id, or unreadable JSON, gives null.
        val json = SharedPrefUtils.getStringPreference(activity, "genu_user")
        if (TextUtils.isEmpty(json)) return null
        return try {
            JSONObject(json!!).optString("user_id", "").ifEmpty { null }
        } catch (e: Exception) {
            null
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        @Suppress("DEPRECATION")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Recording starts only when the first result is granted; a denial leaves the composer as
        // it was.
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            startAudioRecording()
        }
    }

    companion object {
        private const val REQUEST_RECORD_AUDIO = 4101
        private const val ARG_CHAT_ID = "chat_id"
        private const val ARG_VIDEO_ID = "video_id"
        private const val ARG_LOOP = "loop_model"
        private const val ARG_MESSAGE = "message_model"
        private const val ARG_CHAINED = "chainedVideoPlay"
        private const val ARG_IS_OWNER = "isOwner"
        private const val ARG_LOOP_NAME = "loop_name"
        private const val ARG_FROM_COMMENT = "fromCommentId"
        private const val ARG_THUMBNAIL = "video_thumbnail"

        /**
         * Every value goes into the arguments, so onCreate can rebuild the fragment's state from
         * them; null models are left out, and onCreate then reads null.
         */
        @JvmStatic
        fun newInstance(
            chatId: String,
            videoId: String,
            loopsModel: LoopsModel?,
            messageModel: MessageModel?,
            chainedVideoPlay: Boolean,
            isOwner: Boolean,
            loopName: String,
            fromCommentId: String,
            videoThumbnail: String,
        ): CommentsFragment {
            val fragment = CommentsFragment()
            val args = Bundle()
            args.putString(ARG_CHAT_ID, chatId)
            args.putString(ARG_VIDEO_ID, videoId)
            loopsModel?.let { args.putSerializable(ARG_LOOP, it) }
            messageModel?.let { args.putSerializable(ARG_MESSAGE, it) }
            args.putBoolean(ARG_CHAINED, chainedVideoPlay)
            args.putBoolean(ARG_IS_OWNER, isOwner)
            args.putString(ARG_LOOP_NAME, loopName)
            args.putString(ARG_FROM_COMMENT, fromCommentId)
            args.putString(ARG_THUMBNAIL, videoThumbnail)
            fragment.arguments = args
            return fragment
        }
    }
}
