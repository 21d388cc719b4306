/*
 * Lets the user edit an existing loop post: its description with @mentions, its link-outs and its
 * video cover image. The post is then sent back to the server with a PATCH. onCreate reads the
 * community, loop and message models from the intent and fills the views. Missing community
 * details and link-outs are fetched from the server. Three dirty signals gate the Save button and
 * the discard prompt on back: descriptionChanged, linksChanged and a non-null thumbnailBitmap.
 * Saving with a new cover runs in a fixed order: extract a frame in the background, write a PNG to
 * the cache, ask for an upload URL, upload the file, then submit the edit. Without a new cover
 * only the final submit runs. A successful save updates the local database, posts an EditPostEvent
 * on EventBus and finishes with RESULT_OK.
 */
package com.lanmedor.ui.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.EditPostEvent
import com.lanmedor.core.data.model.ActionModel
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.CommentWordModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.core.data.model.LinkOutsDataModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.remote.webservices.ProgressInterceptor
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.common.WindowHelper
import com.lanmedor.ui.data.local.db.QueryDataHelper
import com.lanmedor.ui.data.viewmodel.ModToolsPrivacyManager
import com.lanmedor.ui.databinding.ActivityEditLoopPostBinding
import com.lanmedor.ui.ui.adapter.MentionClickListener
import com.lanmedor.ui.ui.adapter.MentionSuggestionsAdapter
import com.lanmedor.ui.ui.customview.MentionsEditTextInterface
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.concurrent.Executors
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own click listener for the Save, back, add-link, cover and mention-panel views.
 * Every click goes through the debounce check in onClick.
 */
class EditLoopPostActivity : AppCompatEmbedActivity(), View.OnClickListener {
    /**
     * Launches the link editor screen and delivers its result to handleLinkResult. It is assigned
     * in registerLaunchers during onCreate.
     */
    lateinit var linkActivityResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Launches the cover picker screen and delivers its result to handleCoverResult.
     */
    lateinit var coverActivityResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var binding: ActivityEditLoopPostBinding
    var communityModel: CommunityModel? = null
    var loopModel: LoopsModel ? = null
    var messageModel: MessageModel? = null
    var actionList: ArrayList<ActionModel> = ArrayList()
    var communityId: String? = null
    var chatId: String? = null
    var messageId: String? = null
    var recordScreen: String? = null
    /**
     * Baseline description text from the message model. checkIfDescriptionChanged compares the
     * trimmed editor text against it to set descriptionChanged.
     */
    var originalDescription: String = ""
    /**
     * Serialized mention data that goes with the description. The editor is pre-filled only when
     * both this and originalDescription are non-empty.
     */
    var descriptionData: String = ""
    /**
     * Word models that rebuild the spannable description with its mentions, so existing mentions
     * stay marked when editing starts.
     */
    private var descriptionWords: ArrayList<CommentWordModel> = ArrayList()
    /**
     * Current link-out list; only index 0 is ever read or replaced. Null means the post has no
     * links, and submitEdits sends that as a JSON null when linksChanged is set.
     */
    var linkOuts: ArrayList<LinkOutModel>? = null
    /**
     * Cover chosen in the picker. A non-null value both marks the post dirty and routes
     * saveChanges through the frame extraction and upload chain.
     */
    private var thumbnailBitmap: Bitmap? = null
    /**
     * Cover position in milliseconds as returned by the picker. It is sent back to the picker so
     * it reopens at the same spot, and it is multiplied by 1000 into microseconds for frame
     * extraction.
     */
    private var seekProgress: Long = 0
    /**
     * Cache file name of the extracted cover. The same name is used in the upload path and in the
     * video_thumbnail field of the edit request.
     */
    private var coverFileName: String = ""
    /**
     * In-flight mentions request, kept so it can be cancelled when the mention query is abandoned.
     */
    var apiService: BaseAPIService? = null
    /**
     * List the suggestion adapter is bound to. It is cleared and refilled in place so the adapter
     * keeps seeing the same instance.
     */
    private val mentionSuggestions: ArrayList<Any> = ArrayList()
    /**
     * Cache of the suggestions returned for an empty query. It lets later empty queries skip the
     * network call.
     */
    private val allMentions: ArrayList<Any> = ArrayList()
    /**
     * Set by checkIfDescriptionChanged. It decides whether the description fields go into the edit
     * request and whether the caption-edited event is logged.
     */
    private var descriptionChanged: Boolean = false
    /**
     * Set to true on any OK result from the link editor, even one that leaves the links the same.
     */
    var linksChanged: Boolean = false

    companion object {
        /**
         * Parses a mentions response into mentionSuggestions. Each data element with a user object
         * becomes a MembersModel, one with a community object becomes a CommunityModel, and
         * elements with neither are skipped. These helpers live in the companion and take the
         * activity as a parameter, which still lets them reach its private members.
         */
        private fun applyMentionResults(activity: EditLoopPostActivity, response: String) {
            try {
                activity.mentionSuggestions.clear()
                val dataArrayObj = JSONObject(response).getJSONArray("data")
                for (i in 0 until dataArrayObj.length()) {
                    val dataObj = dataArrayObj.getJSONObject(i)
                    var obj: Any? = null
                    if (dataObj.has("user")) {
                        obj = Gson().fromJson(
                            dataObj.getJSONObject("user").toString(),
                            MembersModel::class.java
                        )
                    } else if (dataObj.has("community")) {
                        obj = Gson().fromJson(
                            dataObj.getJSONObject("community").toString(),
                            CommunityModel::class.java
                        )
                    }

                    if (obj != null) {
                        activity.mentionSuggestions.add(obj)
                    }
                }
                // Only the first empty-query result is cached. A later empty-query response never
                // overwrites a non-empty allMentions.
                if (activity.binding.etVideoDescription.queryString.isEmpty() && activity.allMentions.isEmpty()) {
                    activity.allMentions.addAll(activity.mentionSuggestions)
                }
                // Both branches refresh the list, but only an active query or an empty-query
                // mention trigger makes it visible. Otherwise it keeps its current visibility,
                // unless updateMentionSuggestions hides it because the list is empty.
                if (activity.binding.etVideoDescription.isQueryStringActive() || activity.binding.etVideoDescription.isEmptyQueryMentionsCalled()) {
                    activity.binding.rvMentionSuggestions.visibility = View.VISIBLE
                    activity.updateMentionSuggestions()
                } else {
                    activity.updateMentionSuggestions()
                }
            } catch (e: Exception) {
                // Malformed JSON leaves mentionSuggestions partly filled or empty; nothing is
                // shown to the user.
                e.printStackTrace()
            }
        }

        /**
         * Handles the link editor result. API 33 and later need the typed getSerializableExtra
         * overload; older versions use the deprecated cast form.
         */
        private fun handleLinkResult(activity: EditLoopPostActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                // A missing link extra becomes an empty LinkOutModel. showLinkSummary then treats
                // it as zero links and clears linkOuts.
                var updatedLink: LinkOutModel =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        result.data?.getSerializableExtra(
                            "link",
                            LinkOutModel::class.java
                        ) ?: LinkOutModel()
                    } else {
                        @Suppress("DEPRECATION")
                        result.data?.getSerializableExtra("link") as LinkOutModel?
                            ?: LinkOutModel()
                    }
                // Any OK result counts as a link change, so Save is enabled even if the user left
                // the links as they were.
                activity.linksChanged = true
                activity.binding.tvSave.setEnableDisable(activity.descriptionChanged || activity.linksChanged || activity.thumbnailBitmap != null)
                activity.showLinkSummary(updatedLink)
            }
        }

        // ─── Helpers ───────────────────────────────────────────────────────────────

        private fun handleCoverResult(activity: EditLoopPostActivity, result: ActivityResult) {
            // Cover picker result: a cancel leaves the previous cover and seek position untouched.
            // On OK a missing seekProgress defaults to 0, and a missing bitmap sets
            // thumbnailBitmap to null, which clears the dirty flag for the cover.
            if (result.resultCode == Activity.RESULT_OK) {
                activity.seekProgress = result.data?.extras?.getLong("seekProgress", 0L) ?: 0L
                activity.thumbnailBitmap =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        result.data?.extras?.getParcelable("bitmap", Bitmap::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        result.data?.extras?.getParcelable<Bitmap>("bitmap")
                    }
                // Shows the picked bitmap right away as a preview. What is uploaded on save is a
                // frame extracted again from the media at seekProgress, not this bitmap.
                activity.loadThumbnail()
                activity.binding.tvSave.setEnableDisable(activity.descriptionChanged || activity.linksChanged || activity.thumbnailBitmap != null)

                // Logs a cover-edited analytics event through the application instance, tagged
                // with the message id (or an empty string) and the loop category.
                val cleverTapParams = HashMap<String, Any>()
                cleverTapParams["event_record_screen"] = "edit_post"
                cleverTapParams["event_target_screen"] = "none"
                cleverTapParams["content_id"] = activity.messageId ?: ""
                cleverTapParams["content_category"] = "loop"
                GenuInApplication.getInstance()?.sendEventLogs(
                    activity,
                    "Cover Edited",
                    cleverTapParams
                )
            }
        }

        /**
         * Runs on the executor thread from saveChanges. It reads the frame at seekProgress from
         * the message's media URL; for example, 2500 ms becomes 2,500,000 µs, and
         * OPTION_CLOSEST_SYNC takes the nearest sync frame.
         */
        private fun extractCoverFrame(activity: EditLoopPostActivity, handler: Handler) {
            val mMMR = MediaMetadataRetriever()
            try {
                mMMR.setDataSource(activity.messageModel?.mediaUrl)
                activity.thumbnailBitmap =
                    mMMR.getFrameAtTime(activity.seekProgress * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            } catch (e: Exception) {
                e.printStackTrace()
                mMMR.release()
                handler.post { BaseAPIService.dismissProgressDialog() }
                return
            }
            // On success the retriever is left open and handed on; saveFrameToCache releases it
            // after the 100 ms delay.
            handler.postDelayed({ postFrameToUi(activity, mMMR) }, 100)
        }

        /**
         * Moves the cache write and upload start onto the UI thread through runOnUiThread.
         */
        private fun postFrameToUi(activity: EditLoopPostActivity, mMMR: MediaMetadataRetriever) {
            activity.runOnUiThread { saveFrameToCache(mMMR, activity) }
        }

        /**
         * Writes the extracted frame to the app cache as a PNG named from the current time in
         * milliseconds, so each save gets a fresh name.
         */
        private fun saveFrameToCache(mMMR: MediaMetadataRetriever, activity: EditLoopPostActivity) {
            mMMR.release()
            activity.coverFileName = System.currentTimeMillis().toString() + ".png"
            val file = File(activity.cacheDir, activity.coverFileName)
            // Clears any file left over with the same name so the stream starts writing an empty
            // file.
            if (file.exists()) file.delete()
            try {
                if (activity.thumbnailBitmap != null) {
                    // The use block closes the stream even if compress throws; the exception then
                    // falls to the catch below, which dismisses the progress dialog.
                    FileOutputStream(file).use { out ->
                        activity.thumbnailBitmap!!.compress(
                            Bitmap.CompressFormat.PNG,
                            100,
                            out
                        )
                        out.flush()
                    }
                }
                // Starts the upload as soon as the write succeeds; the file name is already stored
                // in coverFileName for uploadCover and submitEdits.
                activity.uploadCover()
            } catch (e: Exception) {
                e.printStackTrace()
                BaseAPIService.dismissProgressDialog()
            }
        }

        // ─── UI setup helpers ──────────────────────────────────────────────────────

        private fun onDescriptionTouch(
            binding: ActivityEditLoopPostBinding,
            v: View,
            event: MotionEvent
        ): Boolean {
            // While the description field has focus, the parent is told not to intercept touches,
            // so drags scroll the field's own text instead of the outer layout.
            if (binding.etVideoDescription.hasFocus()) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                // A generic scroll action lets the parent intercept again and is consumed here.
                // Any other touch returns false so the field still handles it normally.
                if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                    return true
                }
            }
            return false
        }

        private fun onDescriptionFocusChange(
            binding: ActivityEditLoopPostBinding,
            v: View,
            hasFocus: Boolean
        ) {
            // Focus swaps the bottom area: editing the description shows the mention panel in
            // place of the privacy row, and losing focus swaps them back.
            Utility.showLog("tag", "$hasFocus Changed")
            if (hasFocus) {
                binding.llPrivacy.visibility = View.GONE
                binding.llMentionSuggestions.visibility = View.VISIBLE
            } else {
                binding.llPrivacy.visibility = View.VISIBLE
                binding.llMentionSuggestions.visibility = View.GONE
            }
        }

        /**
         * Opens the private-community info sheet and logs the click. The listener is attached only
         * when bindCommunityInfo finds a private community.
         */
        private fun onPrivacyInfoClick(activity: EditLoopPostActivity, view: View) {
            ModToolsPrivacyManager.openBottomSheetForPrivateCommunityInfo(activity)
            val cleverTapParams = HashMap<String, Any>()
            cleverTapParams["event_record_screen"] = "edit_post"
            cleverTapParams["event_target_screen"] = "none"
            GenuInApplication.getInstance()?.sendEventLogs(
                activity,
                "Community Privacy Info Clicked",
                cleverTapParams
            )
        }

        /**
         * Discard confirmed: closes the dialog, then finishes with the same slide-out animation as
         * a normal back.
         */
        private fun confirmDiscard(dialog: Dialog, activity: EditLoopPostActivity, view: View) {
            dialog.dismiss()
            activity.finish()
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        private fun dismissDialog(dialog: Dialog, view: View) {
            dialog.dismiss()
        }

        private fun splitUrl(url: String): Array<String> {
            return try {
                val u = URL(url)
                val domain = u.protocol + "://" + u.host
                val path = url.substring(domain.length)
                arrayOf(domain, path)
            } catch (e: Exception) {
                e.printStackTrace()
                arrayOf("", "")
            }
        }
    }

    ///// Click Handling /////

    override fun onClick(v: View) {
        // Debounce: a click that comes too soon after the previous one is dropped before any
        // branch runs.
        if (Utility.isMultipleTimeClicked()) return
        when (v.id) {
            com.lanmedor.ui.R.id.tvSave -> saveChanges()
            com.lanmedor.ui.R.id.llBack -> {
                // Back goes through the discard dialog only when there are unsaved edits;
                // otherwise it finishes at once. The back-press callback in onCreate does the
                // same.
                if (descriptionChanged || linksChanged || thumbnailBitmap != null) {
                    showDiscardDialog()
                } else {
                    finish()
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                }
            }
            com.lanmedor.ui.R.id.llAddLink -> {
                // EventMapBuilder.build takes key and value pairs for the analytics map.
                val cleverTapParams = EventMapBuilder.build(
                    "event_record_screen", "edit_post",
                    "event_target_screen", "add_link"
                )
                GenuInApplication.getInstance()
                    ?.sendEventLogs(this, "Add Link Button Click", cleverTapParams)
                val intent = Intent(this, MultipleLinkOutsActivity::class.java)
                // Only the first link-out group is passed for editing, which matches the single
                // entry that showLinkSummary keeps.
                if (!linkOuts.isNullOrEmpty()) {
                    intent.putExtra("link", linkOuts?.get(0))
                }
                // A missing community or brand sends brand id 0.
                intent.putExtra("brand_id", communityModel?.brand?.brandId ?: 0)
                linkActivityResultLauncher.launch(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
            com.lanmedor.ui.R.id.cardCoverPhoto -> {
                // Audio and text posts have no editable cover, matching the hidden tvEditCover set
                // in populateViews.
                if (messageModel?.metaData?.mediaType == "audio") return
                if (messageModel?.metaData?.mediaType == "text") return
                // Focus and keyboard are dropped before leaving, so the focus listener restores
                // the privacy row when the user comes back.
                binding.etVideoDescription.clearFocus()
                Utility.hideKeyboard(this, binding.etVideoDescription)
                val cleverTapParams = HashMap<String, Any>().apply {
                    this["event_record_screen"] = "edit_post"
                    this["event_target_screen"] = "edit_cover"
                    this["content_id"] = messageId ?: ""
                    this["content_category"] = "loop"
                }
                GenuInApplication.getInstance()?.sendEventLogs(
                    this,
                    "Edit Cover Clicked",
                    cleverTapParams
                )
                val intent = Intent(this, ChangeCoverImageActivity::class.java)
                intent.putExtra("mediaPath", messageModel?.mediaUrl)
                // Passes the last chosen position so the picker opens on the current cover frame.
                intent.putExtra("seekProgress", seekProgress)
                coverActivityResultLauncher.launch(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
            // Tapping the mention panel background dismisses editing; the focus change then hides
            // the panel again.
            com.lanmedor.ui.R.id.llMentionSuggestions -> {
                binding.etVideoDescription.clearFocus()
                Utility.hideKeyboard(this, binding.etVideoDescription)
            }
        }
    }

    ///// Lifecycle /////

    override fun onCreate(savedInstanceState: Bundle?) {
        // The order matters: binding must exist before populateViews, and
        // registerForActivityResult has to be called before the activity is started, so the
        // launchers are registered here. Listeners are set after that, so a click never reaches a
        // lateinit launcher that is still unset.
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivityEditLoopPostBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // API 33 and later use the typed getSerializableExtra; older versions use the deprecated
        // untyped call with a nullable cast. Each model may be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            communityModel =
                intent.getSerializableExtra("community_model", CommunityModel::class.java)
            loopModel = intent.getSerializableExtra("loop", LoopsModel::class.java)
            messageModel = intent.getSerializableExtra("message", MessageModel::class.java)
        } else {
            @Suppress("DEPRECATION")
            communityModel = intent.getSerializableExtra("community_model") as CommunityModel?
            @Suppress("DEPRECATION")
            loopModel = intent.getSerializableExtra("loop") as LoopsModel?
            @Suppress("DEPRECATION")
            messageModel = intent.getSerializableExtra("message") as MessageModel?
        }
        recordScreen = intent.extras?.getString("record_screen", "")
        // A loop without actions yields an empty list. populateViews treats that as a signal to
        // fetch the community details.
        actionList = loopModel?.actionList ?: ArrayList()
        communityId = communityModel?.communityId
        chatId = loopModel?.chatId
        messageId = messageModel?.messageId
        linkOuts = messageModel?.linkOuts
        originalDescription = messageModel?.descriptionText ?: ""
        descriptionData = messageModel?.descriptionData ?: ""

        // Logs the screen opening, with record_screen naming the screen the user came from (an
        // empty string when absent).
        val cleverTapParams = HashMap<String, Any>().apply {
            this["event_record_screen"] = recordScreen ?: ""
            this["event_target_screen"] = "edit_post"
            this["content_id"] = messageId ?: ""
            this["content_category"] = "loop"
        }
        GenuInApplication.getInstance()?.sendEventLogs(this, "Edit Post Clicked", cleverTapParams)

        populateViews()
        registerLaunchers()
        setupListeners()

        binding.etVideoDescription.setMentionsEditTextInterface(object : MentionsEditTextInterface {
            override fun shouldCallApiForMentions() {
                val params = HashMap<String, Any>()
                // A non-empty query always goes to the server. An empty query first tries the
                // cached allMentions and only calls the API with the community id when that cache
                // is empty.
                if (binding.etVideoDescription.queryString.isNotEmpty()) {
                    params["query_string"] = binding.etVideoDescription.queryString
                } else {
                    if (allMentions.isNotEmpty()) {
                        mentionSuggestions.clear()
                        mentionSuggestions.addAll(allMentions)
                        updateMentionSuggestions()
                        // Cached results show at once, but the list becomes visible only if the
                        // editor reports an empty-query mention trigger.
                        if (binding.etVideoDescription.isEmptyQueryMentionsCalled()) {
                            binding.rvMentionSuggestions.visibility = View.VISIBLE
                        }
                        return
                    }
                    // toString on a null communityId sends the text "null", not an empty value.
                    params["community_id"] = communityId.toString()
                }
                // The reference is kept so shouldCancelApiCallForMentions can cancel this request
                // if the query changes.
                apiService =
                    BaseAPIService(
                        this@EditLoopPostActivity,
                        "mentions",
                        true,
                        params,
                        object : ResponseListener {
                            override fun onSuccess(response: String) {
                                applyMentionResults(this@EditLoopPostActivity, response)
                            }
                            override fun onFailure(response: String) {}
                        },
                        "GET_DATA",
                        false
                    )
            }

            // Cancels and drops the pending mentions call, if one exists, so its response is never
            // applied.
            override fun shouldCancelApiCallForMentions() {
                if (apiService != null) {
                    apiService?.cancelCall()
                    apiService = null
                }
            }

            // Hides the list and empties the shared list in place; the adapter picks this up on
            // its next notify.
            override fun shouldClearMentionSuggestions() {
                binding.rvMentionSuggestions.visibility = View.GONE
                mentionSuggestions.clear()
            }

            // Both text callbacks re-run the dirty check, so clearing the description or typing it
            // again toggles Save.
            override fun onEmptyText() { checkIfDescriptionChanged() }
            override fun onNonEmptyText() { checkIfDescriptionChanged() }

            override fun shouldUpdateCounterText(counterText: String) {
                binding.tvDescCounter.text = counterText
            }

            // Dropping focus on keyboard close also swaps the mention panel back to the privacy
            // row.
            override fun onKeyboardClosed() {
                binding.etVideoDescription.clearFocus()
                Utility.showLog("tag", "keyboard closed")
            }
        })

        // Handles system back through the dispatcher, with the same rule as the llBack click.
        onBackPressedDispatcher.addCallback(this) {
            if (!descriptionChanged && !linksChanged && thumbnailBitmap == null) {
                finish()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            } else {
                showDiscardDialog()
            }
        }
    }

    ///// UI Binding Helpers /////

    private fun populateViews() {
        // Description
        if (originalDescription.isNotEmpty() && descriptionData.isNotEmpty()) {
            // Rebuilds the mention spans from the stored data, so existing mentions show as styled
            // words rather than plain text.
            descriptionWords = messageModel?.prepareDescriptionDataListForEdit() ?: ArrayList()
            binding.etVideoDescription.setText(
                messageModel?.getDescriptionTextBuilder(descriptionWords),
                TextView.BufferType.SPANNABLE
            )
            binding.etVideoDescription.setWordList(descriptionWords)
            binding.etVideoDescription.setTextColors()
            // The counter starts from the stored description length, for example "42/" followed by
            // the editor's character limit.
            binding.tvDescCounter.text = "${originalDescription.length}/${binding.etVideoDescription.getCharacterLimit()}"
        }

        // Link summary
        if (!linkOuts.isNullOrEmpty()) showLinkSummary(linkOuts!![0])

        // Cover section visibility
        if (messageModel?.metaData?.mediaType == "audio") {
            // Audio and text posts hide the cover edit label; every other media type shows it.
            binding.tvEditCover.visibility = View.GONE
        } else if (messageModel?.metaData?.mediaType == "text") {
            binding.tvEditCover.visibility = View.GONE
        } else {
            binding.tvEditCover.visibility = View.VISIBLE
        }

        // Community info
        if (communityModel != null && actionList.isNotEmpty()) {
            // Binds right away only when both the community and its actions are already known.
            // Otherwise it fetches community/details when the device is online.
            bindCommunityInfo()
        } else {
            if (Utility.isNetworkAvailable(this@EditLoopPostActivity)) {
                val params = HashMap<String, Any>()
                when {
                    // Missing actions ask for the conversation actions by chat id. A missing
                    // community id also looks up by chat id; otherwise the community id is used.
                    // Each request sets mini_object.
                    actionList.isEmpty() -> {
                        params["chat_id"] = chatId ?: ""
                        params["conversation_actions"] = "true"
                    }
                    TextUtils.isEmpty(communityId) -> params["chat_id"] = chatId ?: ""
                    else -> params["community_id"] = communityId ?: ""
                }
                params["mini_object"] = "true"
                BaseAPIService(
                    this@EditLoopPostActivity,
                    "community/details",
                    true,
                    params,
                    object : ResponseListener {
                        override fun onSuccess(response: String) {
                            try {
                                val dataObj = JSONObject(response).optJSONObject("data")
                                if (dataObj != null) {
                                    val gson = Gson()
                                    // The server's community replaces the intent's model, and its
                                    // id becomes the one used for empty-query mention lookups.
                                    communityModel = gson.fromJson(dataObj.toString(), CommunityModel::class.java)
                                    communityId = communityModel?.communityId
                                    if (dataObj.has("loop_actions")) {
                                        val arr = dataObj.getJSONArray("loop_actions")
                                        val listType = object : TypeToken<ArrayList<ActionModel>?>() {}.type
                                        val list = gson.fromJson<ArrayList<ActionModel>>(arr.toString(), listType)
                                        // Actions are replaced in place only when loop_actions is
                                        // present. Otherwise the existing list is kept for
                                        // bindCommunityInfo.
                                        actionList.clear()
                                        actionList.addAll(list)
                                    }
                                    bindCommunityInfo()
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        // On failure the shimmer stays visible and the community row stays hidden.
                        override fun onFailure(response: String) {}
                    },
                    "GET_DATA",
                    false
                )
                // A shimmer placeholder shows while the details load; bindCommunityInfo swaps it
                // back for the real row.
                binding.llPostTo.visibility = View.GONE
                binding.shimmerPostTo.visibility = View.VISIBLE
            } else {
                // Offline, both the row and the shimmer are hidden and no request is made.
                binding.llPostTo.visibility = View.GONE
                binding.shimmerPostTo.visibility = View.GONE
            }
        }

        // Thumbnail
        loadThumbnail()

        // Link outs from server
        if (messageModel?.linkOutsId != null && messageModel?.linkOutsId != 0 && messageModel?.linkOuts == null) {
            // Fetches link-outs only when the message refers to a non-zero link-out id but carries
            // no link list itself.
            try {
                val params = HashMap<String, Any>()
                // The id goes in as the first element of an indexed array parameter.
                params["linkouts_ids[0]"] = messageModel?.linkOutsId ?: 0
                BaseAPIService(
                    this,
                    "linkouts",
                    true,
                    params,
                    object : ResponseListener {
                        override fun onSuccess(response: String) {
                            try {
                                val dataArrayObj = JSONObject(response).getJSONArray("data")
                                val listType = object : TypeToken<ArrayList<LinkOutsDataModel>>() {}.type
                                val list: ArrayList<LinkOutsDataModel> = Gson().fromJson(dataArrayObj.toString(), listType)
                                if (list.isNotEmpty()) {
                                    if (list.isNotEmpty()) {
                                        // The first returned group's links become the screen's
                                        // list and are also written back to the message model, so
                                        // they match what the link editor receives.
                                        linkOuts = list[0].linkOuts
                                        messageModel?.linkOuts = linkOuts
                                    }
                                    if (!linkOuts.isNullOrEmpty()) showLinkSummary(linkOuts!![0])
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        override fun onFailure(response: String) {}
                    },
                    "GET_DATA",
                    true
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Save starts disabled on a fresh screen, since no dirty flag is set yet.
        binding.tvSave.setEnableDisable(descriptionChanged || linksChanged || thumbnailBitmap != null)
    }

    /**
     * Both launchers use the generic StartActivityForResult contract and hand the raw result to
     * the companion handlers.
     */
    private fun registerLaunchers() {
        linkActivityResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                handleLinkResult(this, result)
            }
        coverActivityResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                handleCoverResult(this, result)
            }
    }

    /**
     * Whitespace-only text counts as empty. For example, an original of "hi" and an edited "hi "
     * both give "hi", so descriptionChanged stays false.
     */
    private fun checkIfDescriptionChanged() {
        val currentText = if (TextUtils.isEmpty(binding.etVideoDescription.text?.trim())) {
            ""
        } else {
            binding.etVideoDescription.text?.trim().toString()
        }
        descriptionChanged = currentText != originalDescription
        // Recomputes Save from all three dirty signals, so undoing a description edit disables it
        // again unless links or the cover changed.
        binding.tvSave.setEnableDisable(descriptionChanged || linksChanged || thumbnailBitmap != null)
    }

    ///// Dialogs /////

    private fun showDiscardDialog() {
        // Builds a title-less, full-width dialog from a shared layout with a transparent
        // background.
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_simple_dialog_new)

        dialog.window?.apply {
            WindowHelper.setBackgroundColor(0, this)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()

        val tvTitle = dialog.findViewById<CustomTextView>(R.id.dialog_title)
        val tvMessage = dialog.findViewById<CustomTextView>(R.id.dialog_message)
        // The layout's cancel button keeps the user on the screen, and its yes button is
        // relabelled to discard and closes the screen.
        val tvPositive = dialog.findViewById<CustomTextView>(R.id.dialog_btn_cancel)
        val tvNegative = dialog.findViewById<CustomTextView>(R.id.dialog_btn_yes)
        tvNegative?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_discard)
        tvTitle?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.dis_ed_pp_t1)
        tvMessage?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.dis_ed_pp_st)
        tvPositive?.setOnClickListener { dismissDialog(dialog, it) }
        tvNegative?.setOnClickListener { confirmDiscard(dialog, this, it) }
    }

    ///// Save Logic /////

    private fun saveChanges() {
        // Clears focus and the keyboard and shows a progress dialog. The dialog stays up until the
        // save chain finishes or one of its failure paths dismisses it.
        binding.etVideoDescription.clearFocus()
        Utility.hideKeyboard(this, binding.etVideoDescription)
        BaseAPIService.showProgressDialog(this)
        // With a new cover, frame extraction runs on a one-off single-thread executor. shutdown
        // still lets the queued task finish and then ends the thread.
        if (thumbnailBitmap != null) {
            val executor = Executors.newSingleThreadExecutor()
            val handler = Handler(Looper.getMainLooper())
            executor.execute { extractCoverFrame(this, handler) }
            executor.shutdown()
        } else {
            // Without a new cover, the edit is submitted directly on the UI thread.
            submitEdits()
        }
    }

    ///// UI Updates /////

    private fun loadThumbnail() {
        // A locally picked cover wins over the server thumbnail. With neither, the image view
        // keeps its current content.
        when {
            thumbnailBitmap != null -> binding.ivThumbnail.setImageBitmap(thumbnailBitmap)
            messageModel?.thumbnailUrl != null -> {
                Glide.with(this)
                    .asDrawable()
                    .load(messageModel?.thumbnailUrl)
                    .into(binding.ivThumbnail)
            }
        }
    }

    /**
     * The adapter is created once and bound to mentionSuggestions itself, so later in-place
     * changes only need notifyDataSetChanged.
     */
    private fun updateMentionSuggestions() {
        // An empty result always hides the list, whatever the callers set before.
        if (mentionSuggestions.isEmpty()) binding.rvMentionSuggestions.visibility = View.GONE
        if (binding.rvMentionSuggestions.adapter == null) {
            binding.rvMentionSuggestions.layoutManager = LinearLayoutManager(this)
            binding.rvMentionSuggestions.adapter =
                MentionSuggestionsAdapter(this, mentionSuggestions, object : MentionClickListener {
                    override fun onMentionClick(clickedModel: Any) {
                        // Picking a suggestion inserts it as a mention in the description field.
                        binding.etVideoDescription.addMention(clickedModel)
                    }
                })
        } else {
            binding.rvMentionSuggestions.adapter?.notifyDataSetChanged()
            // Jumps back to the top so the best match for the new query shows first.
            if (mentionSuggestions.isNotEmpty()) binding.rvMentionSuggestions.scrollToPosition(0)
        }
    }

    /**
     * All five clickable views share onClick, while the description field gets its own touch and
     * focus handlers.
     */
    private fun setupListeners() {
        binding.tvSave.setOnClickListener(this)
        binding.llAddLink.setOnClickListener(this)
        binding.cardCoverPhoto.setOnClickListener(this)
        binding.llBack.setOnClickListener(this)
        binding.llMentionSuggestions.setOnClickListener(this)
        binding.etVideoDescription.setOnTouchListener { v, event ->
            onDescriptionTouch(binding, v, event)
        }
        binding.etVideoDescription.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                onDescriptionFocusChange(binding, v, hasFocus)
            }
    }

    /**
     * Fills the post-to row from communityModel and swaps out the shimmer. It returns early while
     * the model is null, so the shimmer stays visible.
     */
    private fun bindCommunityInfo() {
        try {
            if (communityModel == null) return
            binding.llPostTo.visibility = View.VISIBLE
            binding.shimmerPostTo.visibility = View.GONE
            binding.tvCommunityHandle.text = communityModel?.handle
            // Without a profile image, initials are drawn from the name and color codes, and only
            // when a name exists; otherwise the stored image URLs are used.
            if (TextUtils.isEmpty(communityModel?.dp)) {
                if (!TextUtils.isEmpty(communityModel?.name)) {
                    binding.llCommunityDp.setDpWithInitials(
                        this,
                        communityModel?.name,
                        communityModel?.colorCode,
                        communityModel?.textColorCode
                    )
                }
            } else {
                binding.llCommunityDp.setDpWithImage(
                    this, false, communityModel?.dp, communityModel?.dpS, false
                )
            }
            binding.tvLoopName.text = loopModel?.group?.name
            // The privacy row and its icon and text come from the loop actions and are hidden when
            // there are none.
            if (actionList.isNotEmpty()) {
                binding.llPrivacy.visibility = View.VISIBLE
                ModToolsPrivacyManager.setUIForWhoCanSeeLoopProfile(this, actionList, binding.ivPrivacy, binding.tvPrivacy, true)
            } else {
                binding.llPrivacy.visibility = View.GONE
            }
            if (communityModel?.brand != null) {
                binding.brandLayout.visibility = View.VISIBLE
                showBrandInfo(communityModel?.brand)
            } else {
                binding.brandLayout.visibility = View.GONE
            }
            // The community-privacy info card and its click handler appear only for the private
            // community type.
            if (communityModel != null && communityModel!!.type == CommunityType.PRIVATE_COMMUNITY.value) {
                binding.cvCommunityPrivacy.visibility = View.VISIBLE
                binding.cvCommunityPrivacy.setOnClickListener { v -> onPrivacyInfoClick(this, v) }
            } else {
                binding.cvCommunityPrivacy.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    ///// Cover Upload /////

    private fun uploadCover() {
        // Asks the server for an upload URL for a PNG under the thumbnails path, named with
        // coverFileName. The file is then uploaded to that URL, and submitEdits runs only after
        // the upload succeeds.
        try {
            val inputObj = JSONObject()
            inputObj.put("contentType", "image/png")
            inputObj.put("path", "uploads/thumbnails/$coverFileName")
            val requestBody = Utility.getRequestBody(inputObj.toString())
            val listener = object : ResponseListener {
                override fun onSuccess(response: String) {
                    try {
                        // An empty or missing uploadURL stops the chain and only dismisses the
                        // progress dialog.
                        val responseUrl = JSONObject(response).getJSONObject("data").optString("uploadURL", "")
                        if (!TextUtils.isEmpty(responseUrl)) {
                            // The returned URL is split into base and path for the upload request,
                            // and the body is read from the cached file written by
                            // saveFrameToCache.
                            val splitUrl = splitUrl(responseUrl)
                            val file = File(cacheDir, coverFileName)
                            val fileBody = Utility.getDPRequestBody(file)
                            BaseAPIService(
                                this@EditLoopPostActivity,
                                splitUrl[0],
                                splitUrl[1],
                                fileBody,
                                object : ResponseListener {
                                    override fun onSuccess(response: String) { submitEdits() }
                                    // An upload failure dismisses the dialog, and a toast appears
                                    // only when the device is offline.
                                    override fun onFailure(response: String) {
                                        BaseAPIService.dismissProgressDialog()
                                        if (!Utility.isNetworkAvailable(this@EditLoopPostActivity)) {
                                            Utility.showToast(
                                                this@EditLoopPostActivity,
                                                LanguageManager.getStringFromKeyResourceId(resources, R.string.n_net_st)
                                            )
                                        }
                                    }
                                },
                                object : ProgressInterceptor.ProgressListener {
                                    // Upload progress is ignored; only the modal progress dialog
                                    // shows activity.
                                    override fun onProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {}
                                }
                            )
                        } else {
                            BaseAPIService.dismissProgressDialog()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        BaseAPIService.dismissProgressDialog()
                    }
                }
                // A failure to get the URL is handled the same way: dismiss, plus a no-network
                // toast only when offline.
                override fun onFailure(response: String) {
                    BaseAPIService.dismissProgressDialog()
                    if (!Utility.isNetworkAvailable(this@EditLoopPostActivity)) {
                        Utility.showToast(
                            this@EditLoopPostActivity,
                            LanguageManager.getStringFromKeyResourceId(resources, R.string.n_net_st)
                        )
                    }
                }
            }
            BaseAPIService(
                this, "users/video/upload/create_upload_url", requestBody, true, listener, "POST", false
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the brand logo and name. Names longer than 12 characters are cut to their first 12
     * plus "...", so a 15-character name shows as 12 characters and the ellipsis, while a
     * 12-character name stays whole.
     */
    private fun showBrandInfo(brandModel: BrandModel?) {
        val logoUrl = brandModel?.logo
        Utility.displayBrandImage(this, logoUrl, binding.ivBrandLogo)
        var brandName = brandModel?.name
        if ((brandName?.length ?: 0) > 12) {
            val brandFirst12 = brandName!!.substring(0, 12)
            brandName = "$brandFirst12..."
        }
        binding.tvBrandName.text = brandName
    }

    /**
     * Stores the link group as entry 0 of linkOuts and updates the summary label. Zero links set
     * linkOuts to null and clear the label, one link shows the singular text, and three links show
     * the plural text formatted with 3.
     */
    private fun showLinkSummary(updatedLink: LinkOutModel) {
        val linkCount = if (!updatedLink.links.isNullOrEmpty()) updatedLink.links!!.size else 0
        if (linkCount != 0) {
            // A null or empty list gets a fresh one-item list; otherwise only the first entry is
            // replaced and any later entries stay.
            if (linkOuts.isNullOrEmpty()) {
                linkOuts = ArrayList()
                linkOuts?.add(updatedLink)
            } else {
                linkOuts?.set(0, updatedLink)
            }
        } else {
            linkOuts = null
        }
        val summary = when {
            linkCount == 0 -> ""
            linkCount == 1 -> LanguageManager.getStringFromKeyResourceId(resources, R.string.n_lnk)
            else -> GenuinString.format(
                LanguageManager.getStringFromKeyResourceId(resources, R.string.num_lnks),
                linkCount
            )
        }
        binding.tvAddPostLink.text = summary
    }

    /**
     * Builds the PATCH body. cv_id is always sent, and each other field is added only when its
     * part changed, so the server edits just those parts.
     */
    private fun submitEdits() {
        try {
            val inputObj = JSONObject()
            inputObj.put("cv_id", messageId)

            if (descriptionChanged) {
                // Clearing the description sends JSON nulls for both text and data. Otherwise the
                // editor supplies the plain text and the serialized mention data.
                if (TextUtils.isEmpty(binding.etVideoDescription.text?.trim())) {
                    inputObj.put("description_text", JSONObject.NULL)
                    inputObj.put("description_data", JSONObject.NULL)
                } else {
                    inputObj.put("description_text", binding.etVideoDescription.prepareText())
                    inputObj.put("description_data", binding.etVideoDescription.prepareData())
                }
            }

            if (linksChanged) {
                if (linkOuts != null) {
                    // Link-outs are serialized through a throwaway MessageModel that reuses its
                    // prepareLinkOutData. A null list is sent as JSON null.
                    val m = MessageModel().also { it.linkOuts = linkOuts }
                    inputObj.put("linkouts", JSONArray(m.prepareLinkOutData()!!))
                } else {
                    inputObj.put("linkouts", JSONObject.NULL)
                }
            }

            if (thumbnailBitmap != null) {
                // Refers to the cover by the file name it was uploaded under.
                inputObj.put("video_thumbnail", coverFileName)
            }

            val requestBody = Utility.getRequestBody(inputObj.toString())
            val listener = object : ResponseListener {
                override fun onSuccess(response: String?) {
                    try {
                        // With a database helper present, the returned message updates the local
                        // loop message and is broadcast as an EditPostEvent. Parse errors are
                        // logged and saving still finishes.
                        if (Utility.getDBHelper() != null) {
                            val messageJson = response?.let { JSONObject(it) }
                                ?.getJSONObject("data")
                                ?.getJSONObject("message")
                            (Utility.getDBHelper() as QueryDataHelper).updateLoopMessageFromEditPost(messageJson)
                            val event = EditPostEvent()
                            event.messageJsonObj = messageJson
                            EventBus.getDefault().post(event)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    BaseAPIService.dismissProgressDialog()
                    // The caption-edited event is logged only when the description changed; the
                    // post-edited event below is logged on every successful save.
                    if (descriptionChanged) {
                        val cleverTapParams = HashMap<String, Any>().apply {
                            this["event_record_screen"] = "edit_post"
                            this["event_target_screen"] = "none"
                            this["content_id"] = messageId ?: ""
                            this["content_category"] = "loop"
                        }
                        GenuInApplication.getInstance()?.sendEventLogs(
                            this@EditLoopPostActivity,
                            "Caption Edited",
                            cleverTapParams
                        )
                    }
                    val cleverTapParams = HashMap<String, Any>().apply {
                        this["event_record_screen"] = "edit_post"
                        this["event_target_screen"] = "none"
                        this["content_id"] = messageId ?: ""
                        this["content_category"] = "loop"
                    }
                    GenuInApplication.getInstance()?.sendEventLogs(
                        this@EditLoopPostActivity,
                        "Post Edited",
                        cleverTapParams
                    )
                    // Returns RESULT_OK with an empty intent so the calling screen knows the post
                    // was saved.
                    setResult(RESULT_OK, Intent())
                    finish()
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                }

                override fun onFailure(response: String?) {
                    BaseAPIService.dismissProgressDialog()
                    // Online, a "404" response shows the group-unavailable text and closes the
                    // screen, and any other or empty response shows the not-saved text. Offline,
                    // the no-network text is shown.
                    if (Utility.isNetworkAvailable(this@EditLoopPostActivity)) {
                        if (!TextUtils.isEmpty(response)) {
                            if (response.equals("404", ignoreCase = true)) {
                                Utility.showToast(
                                    this@EditLoopPostActivity,
                                    LanguageManager.getStringFromKeyResourceId(resources, R.string.grp_una)
                                )
                                finish()
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                            } else {
                                Utility.showToast(
                                    this@EditLoopPostActivity,
                                    LanguageManager.getStringFromKeyResourceId(resources, R.string.ch_n_sa)
                                )
                            }
                        } else {
                            Utility.showToast(
                                this@EditLoopPostActivity,
                                LanguageManager.getStringFromKeyResourceId(resources, R.string.ch_n_sa)
                            )
                        }
                    } else {
                        Utility.showToast(
                            this@EditLoopPostActivity,
                            LanguageManager.getStringFromKeyResourceId(resources, R.string.n_net_st)
                        )
                    }
                }
            }
            BaseAPIService(
                this, "edit_post", requestBody, true, listener, "PATCH", false
            )
        } catch (e: Exception) {
            // Errors while building the request are only logged.
            Utility.showLogException(e)
        }
    }
}
