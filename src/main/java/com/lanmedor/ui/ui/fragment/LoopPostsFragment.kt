/*
 * Shows a loop's posts as a grid of auto-playing videos and keeps that grid in step with the
 * server, the local database and app-wide events. Pages from the feed/loop endpoint fill
 * videoList, and pending local uploads read from the database are merged above them. setAdapter
 * then either builds the grid adapter once or points the existing adapter at the current list and
 * restarts autoplay. EventBus handlers, registered from onCreate to onDestroy, change videoList in
 * place for upload progress, upload completion, edits, deletions and pin changes, and then redraw.
 * The parent LoopDetailsFragment supplies the loop model, owner flag, community and swipe-refresh
 * control, so every cast of parentFragment needs this fragment to be its child.
 */
package com.lanmedor.ui.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.EditPostEvent
import com.lanmedor.core.data.eventbus.MessageUpdateEvent
import com.lanmedor.core.data.model.AutoplayConfig
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.ScheduleModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.common.LoopVideoPinUnpinManager
import com.lanmedor.ui.data.eventbus.CompressionUpdateEvent
import com.lanmedor.ui.data.eventbus.ConversationUpdateEvent
import com.lanmedor.ui.data.eventbus.ConversationVideoProgressUpdateEvent
import com.lanmedor.ui.data.eventbus.DeleteLastPostEvent
import com.lanmedor.ui.data.eventbus.LoopVideoAPICompleteEvent
import com.lanmedor.ui.data.eventbus.LoopVideoPinUnpinEvent
import com.lanmedor.ui.data.local.db.QueryDataHelper
import com.lanmedor.ui.databinding.FragmentLoopPostsBinding
import com.lanmedor.ui.ui.activity.EditLoopPostActivity
import com.lanmedor.ui.ui.activity.FeedLoopActivity
import com.lanmedor.ui.ui.adapter.LoopPostsAdapter
import com.lanmedor.ui.ui.adapter.LoopPostsInterface
import com.lanmedor.ui.ui.adapter.LoopPostsShimmerAdapter
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class LoopPostsFragment : Fragment() {
    /**
     * Set from the response's end_of_feed flag. While true, the scroll listener asks for no more
     * pages.
     */
    var isEndOfMessages = false
    /**
     * True while a feed request is in flight, so scrolling cannot start a second request for the
     * same page.
     */
    var isLoading = false
    /**
     * Becomes true after the first successful page or after the welcome-loop path runs. Later
     * steps, such as the onResume merge and the shimmer removal in onViewCreated, rely on it.
     */
    var isDataLoaded = false
    var isLoopOwner = false
    /**
     * A single timestamp shared by scheduleClickManage, onEditPostEvent and onDeleteLastPostEvent.
     * Any of them that fires within 500 ms of another's last accepted call returns early.
     */
    private var lastScheduleClickTime = 0L
    /**
     * Non-null only between onCreateView and onDestroyView. Callers that may run outside that
     * window read it with ?. or copy it first.
     */
    private var binding: FragmentLoopPostsBinding? = null
    private var editPostLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * This is the same list the adapter shows. setAdapter hands it back to the adapter every time,
     * which matters after onLoopVideoPinUnpin replaces the list object.
     */
    var videoList = ArrayList<MessageModel>()
    /**
     * Comes from the "chat_id" argument, or from createdLoopId once a welcome loop finishes
     * uploading. While it is empty, no feed request is made and only the welcome-loop pending post
     * is merged.
     */
    var chatId = ""
    /**
     * The pending uploads last read from the database for chatId. The pin and upload-complete
     * handlers use its size to work out where rows go.
     */
    var loopPendingMessages = ArrayList<MessageModel>()
    /**
     * The local path of the welcome-loop video that is waiting to upload. It is cleared when the
     * database has no pending message for it.
     */
    var welcomeLoopVideoPath = ""

    /**
     * Called from onViewCreated, before the fragment is started, which is when result launchers
     * have to be registered.
     */
    fun registerActivityResultLaunchers() {
        // Schedule result: stores the returned scheduler model on the loop and refreshes the grid
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                // The outer check already ensures data is present. This line only adds the test
                // for the scheduler extra.
                if (result.data != null && result.data!!.hasExtra("scheduler_model")) {
                    // API 33 and above use the typed getSerializableExtra overload. Older versions
                    // use the untyped call with a cast.
                    var scheduleModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        result.data?.getSerializableExtra(
                            "scheduler_model",
                            ScheduleModel::class.java
                        )
                    } else {
                        result.data?.getSerializableExtra("scheduler_model") as ScheduleModel?
                    }
                    // A missing or unreadable extra still sets a scheduler on the loop: an empty
                    // ScheduleModel replaces whatever was there before.
                    if (scheduleModel == null) {
                        scheduleModel = ScheduleModel()
                    }
                    (parentFragment as LoopDetailsFragment).loopModel?.scheduler = scheduleModel
                }
                // Runs on every OK result, even without the extra, so the adapter picks up the
                // parent's current scheduler.
                setAdapter()
            }
        }

        // Edit post launcher — shows a "post edited" snackbar when the edit is saved
        editPostLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Only a success result shows the snackbar. The grid itself is updated by
                // onEditPostEvent.
                Utility.showPostEditedSnackBar(activity)
            }
        }
    }

    /**
     * Loads one page of posts, ordered with pinned posts first. needPagination=false replaces the
     * list, and true appends after the last loaded post.
     */
    fun callApiForPosts(needPagination: Boolean) {
        // There is no loop id before a welcome loop is created, so there is nothing to fetch.
        if (chatId == "") return

        val paramsMap: MutableMap<String, String> = HashMap()
        paramsMap["loop_id"] = chatId
        paramsMap["is_order_by_pinned"] = "true"
        if (needPagination) {
            // Pagination uses the id of the last row as the cursor. Callers must only ask for a
            // next page when videoList is not empty.
            paramsMap["last_video_id"] = videoList[videoList.size - 1].messageId!!
        }

        isLoading = true
        BaseAPIService(activity, "feed/loop", true, paramsMap, object : ResponseListener {
            override fun onFailure(error: String) {
                isLoading = false
            }

            override fun onSuccess(response: String) {
                // The response can arrive after the view is gone or the fragment is detached.
                // Everything below touches binding, so it stops here.
                if(!isAdded || binding == null) return
                isLoading = false
                isDataLoaded = true
                // The posts and the end flag sit under the response's "data" object. A response
                // without "feeds" leaves the page empty.
                val messageJsonObjInner = JSONObject(response).getJSONObject("data")
                isEndOfMessages = messageJsonObjInner.optBoolean("end_of_feed", false)
                var listMessages = ArrayList<MessageModel>()
                if(messageJsonObjInner.has("feeds"))
                    listMessages = FeedViewModel.parseFeedMessageData(messageJsonObjInner.getJSONArray("feeds"))

                // Posts from the server are already uploaded
                for (messageModel in listMessages) {
                    messageModel.imageUploadStatus = 2
                    messageModel.videoUploadStatus = 3
                }
                // A first-page load starts over. A next page keeps the earlier rows so that
                // notifyItemRangeInserted can animate only the new ones.
                if (!needPagination) {
                    videoList.clear()
                }
                val oldListSize = videoList.size
                videoList.addAll(listMessages)
                // Example: 20 rows are loaded and 10 arrive, so rows 20 to 29 are reported as
                // inserted.
                if(needPagination)
                    binding!!.rvPosts.adapter?.notifyItemRangeInserted(oldListSize, listMessages.size)
                else if ((parentFragment as LoopDetailsFragment).isDetailLoaded){
                    removePostsShimmer()
                    setAdapter()
                }
                // Runs after every page, so pending uploads stay on top even when a refresh has
                // just cleared the list.
                mergePendingMessages()
            }
        }, "GO_GET_DATA", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The bundle is written by newInstance under the same "chat_id" key.
            chatId = it.getString("chat_id").toString()
        }
        // Registered here and unregistered in onDestroy, so events keep arriving while the view is
        // torn down and rebuilt.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLoopPostsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both launchers are registered again each time a view is created.
        registerActivityResultLaunchers()
        binding!!.rvShimmer.apply {
            layoutManager = GridLayoutManager(context, Utility.getVideoGridSpanCount(activity))
            adapter = LoopPostsShimmerAdapter()
        }
        // Fetches the first page. If data was already loaded before this view was rebuilt, the
        // shimmer is hidden straight away.
        callApiForPosts(false)
        if(isDataLoaded)
            removePostsShimmer()
        binding!!.rvPosts.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can reach the end of the grid, so upward scrolls are
                // ignored.
                if (dy > 0) {
                    val layoutManager: GridLayoutManager = binding!!.rvPosts.layoutManager as GridLayoutManager
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                    // Example: with 24 items, the first visible at 15 and 6 visible, 21 >= 21, so
                    // the next page is requested.
                    if (!isLoading && !isEndOfMessages) {
                        // Load the next page once the last three items come close
                        if (visibleItemCount + firstVisibleItemPosition >= totalItemCount - 3) {
                            callApiForPosts(true)
                        }
                    }
                }
            }
        })
    }

    /**
     * Merges the pending local uploads of this loop into [videoList]: a pending post replaces the
     * row with the same local video path, otherwise it is inserted at the top (after the welcome cell).
     */
    fun mergePendingMessages() {
            // Before the loop exists on the server, the only pending post that can be shown is the
            // welcome-loop video.
            if(chatId == "") {
                if(!TextUtils.isEmpty(welcomeLoopVideoPath))
                    pendingWelcomeMessagesManagement(welcomeLoopVideoPath)
                return
            }

            val dbHelper = Utility.getDBHelper() as QueryDataHelper
            // Reread each time, so uploads that have finished or been removed since the last merge
            // drop out of the field.
            loopPendingMessages = dbHelper.getPendingMessagesForChatId(chatId)
            if (loopPendingMessages.isNotEmpty()) {
                for (index in loopPendingMessages.indices) {
                    // A pending post whose local path matches a row (ignoring case) replaces that
                    // row. Reaching the last row without a match inserts it at the top. If
                    // videoList is empty, this loop never runs, so nothing is inserted.
                    for (index1 in videoList.indices) {
                        if (loopPendingMessages[index].localVideoPath!= null && (loopPendingMessages[index].localVideoPath!!.equals(videoList[index1].localVideoPath, true))) {
                            videoList[index1] = loopPendingMessages[index]
                            break
                        } else if (index1 == videoList.size - 1) {
                            if (hasWelcomeLoopCell())
                                videoList.add(1, loopPendingMessages[index])
                            else videoList.add(0, loopPendingMessages[index])
                        }
                    }
                }
                // Redraws only when something may have changed. An empty pending list leaves the
                // grid as it is.
                setAdapter()
            }
    }

    // The welcome loop cell is marked by the message id "-104"
    fun hasWelcomeLoopCell(): Boolean{
        // A list that is empty or starts with any other id has no welcome cell. Callers use this
        // to shift top insertions to index 1.
        return videoList.isNotEmpty() && videoList[0].messageId.equals("-104")
    }

    /**
     * Shows the pending welcome-loop post in the grid, or the create-welcome-loop prompt when none is pending.
     * On a reload the already-exists dialog is shown instead.
     */
    fun pendingWelcomeMessagesManagement(localVideoPath: String, isReloadLoop: Boolean = false) {
        // Counts as loaded, so the onResume merge runs and the shimmer goes away even though no
        // feed request was made.
        isDataLoaded = true
        welcomeLoopVideoPath = localVideoPath
        removePostsShimmer()
        // A reload happens when a real-time update for this community arrives (see
        // onConversationUpdate). The parent's dialog is shown instead of touching the list.
        if(isReloadLoop)
            (parentFragment as LoopDetailsFragment).showAlreadyExistDialog()
        else {
            val dbHelper = Utility.getDBHelper() as QueryDataHelper
            val messageModel = dbHelper.getPendingMessageForWelcomeLoop(localVideoPath)
            if (messageModel != null) {
                // Where the pending post goes: an empty list gets it appended; with a welcome cell
                // it replaces row 1, or is appended if the cell is alone; without one it replaces
                // row 0.
                if (videoList.size > 0) {
                    if (hasWelcomeLoopCell()) {
                        if (videoList.size > 1) videoList[1] = messageModel else videoList.add(messageModel)
                    } else videoList[0] = messageModel
                } else {
                    videoList.add(messageModel)
                }
                setAdapter()
            } else {
                // With no pending welcome post left, the path is forgotten, so later merges with
                // an empty chatId do nothing.
                welcomeLoopVideoPath = ""
                (parentFragment as LoopDetailsFragment).showCreateWelcomeLoop()
            }
        }

    }

    /**
     * Shows the empty view for an empty list. Otherwise it builds the adapter and layout once, and
     * on later calls refreshes the existing adapter's list, chatId and scheduler and restarts
     * autoplay.
     */
    fun setAdapter() {
        if (videoList.isEmpty()) {
            binding!!.rlNoPosts.visibility = View.VISIBLE
            // The adapter may still be null here. In that case the empty view is the only change.
            binding!!.rvPosts.adapter?.notifyDataSetChanged()
        } else {
            binding!!.rlNoPosts.visibility = View.GONE
            if (binding!!.rvPosts.adapter == null) {
                val spanCount = Utility.getVideoGridSpanCount(activity)
                val gridLayoutManager = GridLayoutManager(context, spanCount)
                // spanCount is captured when the layout is built, so the welcome cell spans the
                // column count of that moment.
                gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Welcome loop box spans full width; all other cells span 1 column
                        return if (position == 0 && hasWelcomeLoopCell()) spanCount else 1
                    }
                }

                binding!!.rvPosts.layoutManager = gridLayoutManager
                binding!!.rvPosts.setHasFixedSize(true)
                // The adapter calls back into this fragment to redraw, pin, schedule, open, edit
                // and for peek-and-pop. Its owner flag comes from the parent's isOwner, not from
                // isLoopOwner.
                val loopPostAdapter = LoopPostsAdapter(activity!!, videoList, object : LoopPostsInterface {
                    override fun shouldNotifyDatasetChange() {
                        setAdapter()
                    }

                    override fun onVideoPin(isPinned: Boolean, messageModel: MessageModel) {
                        pinVideo(isPinned, messageModel)
                    }

                    override fun onScheduleClicked() {
                        scheduleClickManage()
                    }

                    override fun onLoopVideoClicked(messageModel: MessageModel) {
                        // Only uploaded posts can be opened
                        if(messageModel.videoUploadStatus == 3) {
                            val feedsIntent = Intent(activity, FeedLoopActivity::class.java)
                            feedsIntent.putExtra("chatId", chatId)
                            feedsIntent.putExtra("messageId", messageModel.messageId)
                            feedsIntent.putExtra("isFromSearch", true)
                            feedsIntent.putExtra("isFromOtherThanInbox", false)
                            // The feed screen opens on the tapped post's messageId within this
                            // loop's chatId.
                            AppCompatEmbedActivity.startActivity(this@LoopPostsFragment, feedsIntent, true)
                            activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                        }
                    }

                    override fun onEditPostClicked(messageModel: MessageModel) {
                        val loopModel = (parentFragment as LoopDetailsFragment).loopModel
                        val communityModel = (parentFragment as LoopDetailsFragment).loopDetailsActivity?.communityModel
                        val intentEdit = Intent(context, EditLoopPostActivity::class.java)
                        intentEdit.putExtra("loop", loopModel)
                        intentEdit.putExtra("community_model", communityModel)
                        intentEdit.putExtra("message", messageModel)
                        intentEdit.putExtra("record_screen", "loop_detail")
                        // The result comes back to editPostLauncher, registered in
                        // registerActivityResultLaunchers.
                        editPostLauncher?.launch(intentEdit)
                        activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    }

                    // Swipe-to-refresh is turned off while a peek preview is open, so a drag in
                    // the preview does not trigger a refresh.
                    override fun onPeek() {
                        (parentFragment as LoopDetailsFragment).isPeekViewOpen = true
                        (parentFragment as LoopDetailsFragment).getBinding().swipeRefreshLayout.isEnabled = false
                    }

                    // Swipe-to-refresh comes back only if the parent's app bar offset is not
                    // negative, meaning the parent is scrolled to the top.
                    override fun onPop() {
                        (parentFragment as LoopDetailsFragment).isPeekViewOpen = false
                        (parentFragment as LoopDetailsFragment).getBinding().swipeRefreshLayout.isEnabled =
                            (parentFragment as LoopDetailsFragment).verticalOffset >= 0
                    }

                    // The parent goes back to the create-welcome-loop prompt once the local
                    // welcome post is deleted.
                    override fun onLocalWelcomeLoopDeleted() {
                        (parentFragment as LoopDetailsFragment).showCreateWelcomeLoop()
                    }
                },
                    (parentFragment as LoopDetailsFragment).isOwner, chatId, (parentFragment as LoopDetailsFragment).loopDetailsActivity?.communityModel?.communityId)

                // The scheduler is read again on every setAdapter call, so a schedule result is
                // reflected the next time the grid is drawn.
                loopPostAdapter.scheduleModel = (parentFragment as LoopDetailsFragment).loopModel?.scheduler
                binding!!.rvPosts.adapter = loopPostAdapter
                // Autoplay is given the same videoList the adapter shows, plus the crop setting
                // and identity model from the host activity.
                binding!!.rvPosts.initAutoplay(
                    SDKSettings.isVideoAspectCrop(activity?.let { AppCompatEmbedActivity.getEPIdentityModel(it) }), videoList,
                    AutoplayConfig.genuinAppConfig(), activity?.let { AppCompatEmbedActivity.getEPIdentityModel(it) },
                    requireActivity()
                )

            } else {
                val loopPostAdapter: LoopPostsAdapter = binding!!.rvPosts.adapter as LoopPostsAdapter
                loopPostAdapter.chatId = chatId
                // Needed because onLoopVideoPinUnpin can swap videoList for a new list object.
                loopPostAdapter.loopVideosList = videoList
                loopPostAdapter.scheduleModel = (parentFragment as LoopDetailsFragment).loopModel?.scheduler
                binding!!.rvPosts.adapter?.notifyDataSetChanged()
                // Autoplay is released before it is set up again, so the old list and players are
                // not kept alongside the new ones.
                binding!!.rvPosts.releaseAutoplay()
                binding!!.rvPosts.initAutoplay(
                    SDKSettings.isVideoAspectCrop(activity?.let { AppCompatEmbedActivity.getEPIdentityModel(it) }), videoList,
                    AutoplayConfig.genuinAppConfig(), activity?.let { AppCompatEmbedActivity.getEPIdentityModel(it) },requireActivity()
                )
            }
        }
    }

    fun setIsCurrentUserLoopOwner(isCurrentUserOwner: Boolean) {
        isLoopOwner = isCurrentUserOwner
        // Without an adapter (or before the pager has made this page's view), only the flag is
        // stored. An adapter built later takes its owner flag from the parent fragment's isOwner.
        if (binding?.rvPosts?.adapter != null) {
            val loopPostAdapter: LoopPostsAdapter = binding!!.rvPosts.adapter as LoopPostsAdapter
            loopPostAdapter.isOwner =  isLoopOwner
        }
    }

    override fun onDestroyView() {
        // Autoplay is released while the binding still exists, because the next line drops it.
        binding!!.rvPosts.releaseAutoplay()
        binding = null
        super.onDestroyView()
    }

    fun showLoopLock(showPrivateLoopMsg: Boolean){
        // The loop's details can answer before the pager has made this page's view.
        val binding = binding ?: return
        if(showPrivateLoopMsg)
            binding.tvPvtLoopDesc.visibility = View.VISIBLE
        else binding.tvPvtLoopDesc.visibility = View.GONE
        binding.rlPrivateLoopLock.visibility = View.VISIBLE
    }

    fun removeLoopLock () {
        binding?.rlPrivateLoopLock?.visibility = View.GONE
    }

    fun removePostsShimmer() {
        // Needs a view. The callers run from view callbacks or after the isAdded and binding
        // checks.
        binding!!.rvShimmer.visibility=View.GONE
    }

    fun scheduleClickManage() {
        val now = SystemClock.elapsedRealtime()
        // Example: with an accepted call at 10,000 ms, a click at 10,300 ms is ignored and one at
        // 10,600 ms is accepted.
        if (now - lastScheduleClickTime < 500) return
        lastScheduleClickTime = SystemClock.elapsedRealtime()

        val loopModel = (parentFragment as LoopDetailsFragment).loopModel
        activity?.let { act ->
            val community = loopModel?.community
            // The AI schedule screen needs a registered navigator, a loop model and its community.
            // If any is missing, a coming-soon toast is shown.
            if (NavigatorRegistry.aiNavigator != null && loopModel != null && community != null)
                NavigatorRegistry.aiNavigator?.openScheduleAIPostsActivity(act, loopModel, community, chatId, loopModel.group?.name ?: "")
            else Utility.showFeatureComingSoonToast(act)
        }
        // The analytics event is sent for every accepted click, whichever branch ran above.
        val eventsMap: HashMap<String, Any?> = HashMap()
        eventsMap["event_record_screen"] = "loop_detail"
        eventsMap["event_target_screen"] = "create_edit_schedule"
        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Edit Schedule Button Clicked", eventsMap)

    }

    fun pinVideo(isPin: Boolean, messageModel: MessageModel){
        // The manager is given how many rows are pinned right now, counted from the loaded list.
        val pinCount = videoList.count { it.isPinned }
        LoopVideoPinUnpinManager.pinVideo(context as Context, isPin, messageModel, chatId, pinCount, true)
    }

    @Suppress("unused")
    @Subscribe
    fun onCompressionUpdate(compressionUpdateEvent: CompressionUpdateEvent) {
        // EventBus's default thread mode delivers on the posting thread, so each handler hops to
        // the UI thread before touching the list or the views.
        activity?.runOnUiThread { mergePendingMessages() }
    }

    @Suppress("unused")
    @Subscribe
    fun onConversationUpdate(conversationUpdateEvent: ConversationUpdateEvent) {
        activity?.runOnUiThread {
            // Only real-time updates matter here. If the update is for this loop's community, the
            // reload path shows the already-exists dialog. Otherwise pending uploads are merged
            // again.
            if (conversationUpdateEvent.isRT) {
                if (!TextUtils.isEmpty(conversationUpdateEvent.communityId)) {
                    val communityId = (parentFragment as LoopDetailsFragment).loopDetailsActivity?.communityModel?.communityId
                    if (!TextUtils.isEmpty(communityId) && conversationUpdateEvent.communityId.equals(communityId)) {
                        pendingWelcomeMessagesManagement(welcomeLoopVideoPath, true)
                        return@runOnUiThread
                    }
                }
                mergePendingMessages()
            }
        }
    }

    @Suppress("unused")
    @Subscribe
    fun onLoopVideoAPISuccess(loopVideoAPICompleteEvent: LoopVideoAPICompleteEvent) {
        activity?.runOnUiThread {
            for (index in videoList.indices) {
                // The finished upload is found by its local path, ignoring case. It is moved out
                // of the pending area and given its server id and uploaded status.
                if (!TextUtils.isEmpty(videoList[index].localVideoPath) && videoList[index].localVideoPath.equals(loopVideoAPICompleteEvent.localVideoPath, true)) {
                    val pendingMessageModel = videoList[index]
                    videoList.remove(pendingMessageModel)
                    pendingMessageModel.videoUploadStatus = 3
                    pendingMessageModel.messageId = loopVideoAPICompleteEvent.newMessageId
                    loopPendingMessages = (Utility.getDBHelper() as QueryDataHelper).getPendingMessagesForChatId(chatId)
                    val pinPosts = videoList.filter { it.isPinned }
                    // The uploaded post goes right after the pinned posts and the pending uploads
                    val idx = if (hasWelcomeLoopCell()) pinPosts.size + loopPendingMessages.size + 1 else pinPosts.size + loopPendingMessages.size
                    videoList.add(idx, pendingMessageModel)
                    setAdapter()
                    // When the upload created the loop, chatId switches to the new id before the
                    // parent is told, so later requests and events use it.
                    if(!TextUtils.isEmpty(loopVideoAPICompleteEvent.createdLoopId)){
                        chatId = loopVideoAPICompleteEvent.createdLoopId!!
                        (parentFragment as LoopDetailsFragment).callAPIAfterWelcomeLoopSuccess(loopVideoAPICompleteEvent.createdLoopId!!)
                    }
                    // Stops after the first match, because the list has just been changed under
                    // the loop.
                    break
                }
            }
        }
    }

    @Subscribe
    fun onVideoProgressUpdate(conversationVideoProgressUpdateEvent: ConversationVideoProgressUpdateEvent) {
        activity?.runOnUiThread {
            for (index in videoList.indices) {
                // The model's progress is stored even when its row is off screen, so the row shows
                // the right value once it is bound.
                if (!TextUtils.isEmpty(videoList[index].localVideoPath) && videoList[index].localVideoPath.equals(conversationVideoProgressUpdateEvent.localVideoPath, true)) {
                    val messageModel = videoList[index]
                    messageModel.uploadProgress = conversationVideoProgressUpdateEvent.progress
                    // Adapter positions match videoList indices here. The holder is null for rows
                    // that are not laid out, and those get only the stored value.
                    val viewHolder = binding?.rvPosts?.findViewHolderForAdapterPosition(index) as LoopPostsAdapter.ViewHolder?
                    if (viewHolder != null) {
                        if (binding!!.rvPosts.adapter != null) {
                            val loopVideosAdapter: LoopPostsAdapter = binding!!.rvPosts.adapter as LoopPostsAdapter
                            loopVideosAdapter.updateVideoProgress(viewHolder, conversationVideoProgressUpdateEvent.progress)
                        }
                    }
                }
            }
        }
    }

    @Suppress("unused")
    @Subscribe
    fun onEditPostEvent(editPostEvent: EditPostEvent) {
        activity?.runOnUiThread {
            val now = SystemClock.elapsedRealtime()
            // Uses the same 500 ms window and timestamp as schedule clicks and last-post deletes,
            // so one of these within 500 ms of another is dropped.
            if (now - lastScheduleClickTime < 500) return@runOnUiThread
            lastScheduleClickTime = SystemClock.elapsedRealtime()
            val messageJsonObj = editPostEvent.messageJsonObj
            // A payload without message_id gives an empty id. That matches no loaded row unless
            // one has an empty id, and then nothing changes.
            val msgId = messageJsonObj?.optString("message_id", "")
            videoList.firstOrNull { it.messageId == msgId }?.let {
                Utility.updateMessageModelAfterEditPost(messageJsonObj, it)
                setAdapter()
            }
        }
    }

    @Suppress("unused")
    @Subscribe
    fun onDeleteLastPostEvent(deleteLastPostEvent: DeleteLastPostEvent) {
        activity?.runOnUiThread {
            val now = SystemClock.elapsedRealtime()
            if (now - lastScheduleClickTime < 500) return@runOnUiThread
            lastScheduleClickTime = SystemClock.elapsedRealtime()
            // Only an event for this loop clears the grid, and setAdapter then shows the no-posts
            // view.
            if(deleteLastPostEvent.chatId == chatId) {
                videoList.clear()
                setAdapter()
            }
        }
    }

    override fun onPause() {
        // The flag is set before pausing so autoplay stays paused while the fragment is in the
        // background.
        binding!!.rvPosts.isAutoplayPaused = true
        binding!!.rvPosts.pauseAutoplay(PlayBackSource.NONE)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding!!.rvPosts.isAutoplayPaused = false
        binding!!.rvPosts.resumeAutoplay(PlayBackSource.NONE)
        // Uploads may have started or finished while paused. Merging before the first load could
        // be undone by the first page, so it waits.
        if(isDataLoaded)
            mergePendingMessages()
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Suppress("unused")
    @Subscribe
    fun onMessageDelete(messageUpdateEvent: MessageUpdateEvent) {
        activity?.runOnUiThread {
            // Only deletions in this loop remove a row, matched by messageId. An id that is not
            // loaded changes nothing.
            if (messageUpdateEvent.chatId == chatId && messageUpdateEvent.isDeleted) {
                videoList.firstOrNull { it.messageId == messageUpdateEvent.messageId }?.let {
                    videoList.remove(it)
                    setAdapter()
                }
            }
        }
    }

    @Suppress("unused")
    @Subscribe
    fun onLoopVideoPinUnpin(loopVideoPinUnpinEvent: LoopVideoPinUnpinEvent) {
        activity?.runOnUiThread {
            // Move the pinned post to the top, after the pending uploads
            if (loopVideoPinUnpinEvent.pinnedMessage != null) {
                // The event's pinned model replaces the loaded row. It goes below the pending
                // uploads and the welcome cell, for example index 3 with a welcome cell and 2
                // pending posts.
                loopVideoPinUnpinEvent.pinnedMessage?.let { pinned ->
                    videoList.firstOrNull { it.messageId == pinned.messageId }?.let { existing ->
                        videoList.remove(existing)
                        pinned.isPinned = true
                        val index = if (hasWelcomeLoopCell()) loopPendingMessages.size + 1 else loopPendingMessages.size
                        videoList.add(index, pinned)
                    }
                }
            }

            //Remove post from Pinned post and add in feed post
            if (!TextUtils.isEmpty(loopVideoPinUnpinEvent.unpinnedMessageId)) {
                // Rebuilds the unpinned part of the list: the pinned and pending rows are taken
                // out, the post is put back, the rest is sorted by messageAt and then reversed so
                // the newest comes first.
                videoList.firstOrNull { it.messageId == loopVideoPinUnpinEvent.unpinnedMessageId }?.let { existing ->
                    videoList.remove(existing)
                    existing.isPinned = false
                    val pinPosts = videoList.filter { it.isPinned }
                    videoList.removeAll(pinPosts.toSet())
                    videoList.removeAll(loopPendingMessages.toSet())
                    videoList.add(existing)
                    videoList.sortBy { it.messageAt }
                    if(videoList.size > 1)
                        videoList = videoList.reversed() as ArrayList<MessageModel>
                    // A post that sorts last belongs to a later page while more pages remain
                    if (videoList.last() == existing && !isEndOfMessages) {
                        videoList.remove(existing)
                    }
                    // Pinned posts are put back at the top first, then the pending posts go above
                    // them. Reversing the pending list keeps its order: pending [P1, P2] and
                    // pinned [X] give [P1, P2, X, ...].
                    if (hasWelcomeLoopCell()) {
                        videoList.addAll(1, pinPosts)
                        videoList.addAll(1, loopPendingMessages.reversed())
                    } else {
                        videoList.addAll(0, pinPosts)
                        videoList.addAll(0, loopPendingMessages.reversed())
                    }
                }
            }
            // Runs even if neither branch matched a loaded row.
            setAdapter()
        }
    }

    fun staticResponse(): String {
        return "{\n" +
                "    \"code\": 200,\n" +
                "    \"message\": \"XXXX-[Get Chat Videos Success]\",\n" +
                "    \"data\": {\n" +
                "        \"messages\": [\n" +
                "            {\n" +
                "                \"owner\": {\n" +
                "                    \"member_id\": \"c48e8086-0b84-4ebf-a9aa-da3e5a7b91a7\",\n" +
                "                    \"name\": null,\n" +
                "                    \"phone\": \"15550100100\",\n" +
                "                    \"username\": \"sampleuser0001\",\n" +
                "                    \"bio\": null,\n" +
                "                    \"is_avatar\": false,\n" +
                "                    \"profile_image\": \"https://media.demo.example/uploads/profile_images/c48e8086-0b84-4ebf-a9aa-da3e5a7b91a7_20221101_114653.jpg\",\n" +
                "                    \"profile_image_s\": \"https://media.demo.example/uploads/profile_images/s/c48e8086-0b84-4ebf-a9aa-da3e5a7b91a7_20221101_114653.jpg\",\n" +
                "                    \"profile_image_m\": \"https://media.demo.example/uploads/profile_images/m/c48e8086-0b84-4ebf-a9aa-da3e5a7b91a7_20221101_114653.jpg\",\n" +
                "                    \"profile_image_l\": \"https://media.demo.example/uploads/profile_images/l/c48e8086-0b84-4ebf-a9aa-da3e5a7b91a7_20221101_114653.jpg\"\n" +
                "                },\n" +
                "                \"media_url\": \"https://media.demo.example/temp_video/09953755-F2C2-4529-B208-639D355551EF_1657528603568.mp4\",\n" +
                "                \"media_url_m3u8\": \"https://media.demo.example/temp_video/m3u8s/09953755-F2C2-4529-B208-639D355551EF_1657528603568/output.m3u8\",\n" +
                "                \"no_of_views\": 0,\n" +
                "                \"no_of_comments\": 0,\n" +
                "                \"message_summary\": null,\n" +
                "                \"share_url\": \"https://app.demo.example/v/14f22237f3001407?l=172d83ae070014ce\",\n" +
                "                \"questions\": [],\n" +
                "                \"attached_link\": \"\",\n" +
                "                \"meta_data\": {\n" +
                "                    \"contains_external_videos\": false,\n" +
                "                    \"duration\": \"18\",\n" +
                "                    \"resolution\": \"720x1280\",\n" +
                "                    \"size\": \"1\",\n" +
                "                    \"aspect_ratio\": \"16:9\"\n" +
                "                },\n" +
                "                \"thumbnail_url\": \"https://media.demo.example/uploads/thumbnails/09953755-F2C2-4529-B208-639D355551EF_1657528603568.png\",\n" +
                "                \"thumbnail_url_s\": \"https://media.demo.example/uploads/thumbnails/s/09953755-F2C2-4529-B208-639D355551EF_1657528603568.png\",\n" +
                "                \"thumbnail_url_l\": \"https://media.demo.example/uploads/thumbnails/l/09953755-F2C2-4529-B208-639D355551EF_1657528603568.png\",\n" +
                "                \"message_id\": \"91a87e14-9151-4aae-8836-3fd28dae9f05\",\n" +
                "                \"message_at\": \"1676370104000\",\n" +
                "                \"is_read\": false,\n" +
                "                \"repost\": {\n" +
                "                    \"owner\": {\n" +
                "                        \"username\": \"sampleuser0001\",\n" +
                "                        \"name\": \"\",\n" +
                "                        \"bio\": \"\",\n" +
                "                        \"phone\": \"15550100100\",\n" +
                "                        \"is_avatar\": false,\n" +
                "                        \"profile_image\": \"https://media.demo.example/uploads/profile_images/c48e8086-0b84-4ebf-a9aa-da3e5a7b91a7_20221101_114653.jpg\",\n" +
                "                        \"member_id\": \"c48e8086-0b84-4ebf-a9aa-da3e5a7b91a7\"\n" +
                "                    },\n" +
                "                    \"is_deleted\": false\n" +
                "                }\n" +
                "            }\n" +
                "        ],\n" +
                "        \"end_of_messages\": false\n" +
                "    }\n" +
                "}"
    }

    companion object {
        @JvmStatic
        fun newInstance(chatId: String): LoopPostsFragment {
            val fragment = LoopPostsFragment()
            val bundle = Bundle()
            bundle.putString("chat_id", chatId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
