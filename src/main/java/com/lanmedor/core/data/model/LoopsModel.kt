/*
 * A Gson-mapped loop record that holds server fields under their serialized names, plus
 * device-only state, and serves its latest message's media, owner and counters through the
 * explore-view interface. Most derived getters read messageModel, the last entry of messages, and
 * fall back to an empty string or null when that list is null or empty. Fields without @Expose are
 * skipped by a Gson built with excludeFieldsWithoutExposeAnnotation, so they carry only local
 * state.
 */
package com.lanmedor.core.data.model

import android.content.Context
import android.text.TextUtils
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ExploreViewModelInterface
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * obj and loopsModel both return this, so the interface's type parameter is the loop itself.
 */
open class LoopsModel : ExploreViewModelInterface<LoopsModel>, Serializable {
    @SerializedName("logged_in_user_status")
    @Expose
    var loggedInUserStatus: Int? = null

    @SerializedName("topic")
    @Expose
    var topic: String? = null

    @SerializedName("latest_activities")
    @Expose
    var latestActivities: LatestActivitiesModel? = null

    @SerializedName("chat_id")
    @Expose
    var chatId: String? = null

    @SerializedName("slug")
    @Expose
    var slug: String? = null

    @SerializedName("template_id")
    @Expose
    var templateId: Int? = 0

    @SerializedName("type")
    @Expose
    var convType: Int = 0

    @SerializedName("latest_message_at")
    @Expose
    var latestMessageAt: String? = null

    @SerializedName("is_welcome_loop")
    @Expose
    var isWelcomeLoop: Boolean = false

    @SerializedName("is_post_allowed")
    @Expose
    var isPostAllowed = false

    /**
     * Defaults to true, so a response without this key leaves the loop viewable, while
     * isPostAllowed defaults to false and blocks posting.
     */
    @SerializedName("is_view_allowed")
    @Expose
    var isViewAllowed = true

    @SerializedName("share_url")
    @Expose
    var shareUrl: String? = null

    @SerializedName("owner")
    @Expose
    var owner: MembersModel? = null

    @SerializedName("latest_messages")
    @Expose
    var latestMessages: ArrayList<MessageModel>? = null

    @SerializedName("unread_message_count")
    @Expose
    var unreadMessageCount: String? = null

    @SerializedName("is_subscriber")
    @Expose
    var isSubscriber: Boolean = false

    @SerializedName("questions")
    @Expose
    var questions: MutableList<QuestionModel?>? = null

    @SerializedName("is_ai")
    @Expose
    var isAI: Boolean = false

    @SerializedName("settings")
    @Expose
    var settings: SettingsModel? = null

    @SerializedName("group")
    @Expose
    var group: GroupModel? = null

    @SerializedName("scheduler")
    @Expose
    var scheduler: ScheduleModel? = null

    @SerializedName("position")
    @Expose
    var pinPosition: Int? = null

    @SerializedName("no_of_views")
    @Expose
    var noOfViews: String? = null

    @SerializedName("is_ai_generated")
    @Expose
    var isAIGenerated = false

    @SerializedName("is_ai_generated_video")
    @Expose
    var isAIGeneratedVideo = false

    /**
     * UI flags kept on the device, set by the screens that show the loop.
     */
    var isExpanded: Boolean = false
    var isExpandedOnProfile: Boolean = false
    var isSelected: Boolean = false
    var isSubscribing: Boolean = false

    @SerializedName("actions")
    @Expose
    var actionList: ArrayList<ActionModel>? = null

    @SerializedName("community")
    @Expose
    var community: CommunityModel? = null

    @SerializedName("member_info")
    @Expose
    var memberInfo: MemberInfoModel? = null

    @SerializedName("messages")
    @Expose
    var messages: ArrayList<MessageModel>? = null
    var communityId: String? = null

    /** Posts of this loop made on this device that are still uploading. */
    var pendingUploadList: MutableList<MessageModel>? = null
    var localVideoPath: String? = null
    var uniqueId: Long = 0

    var trackingId: String? = ""

    /**
     * Starts as an empty list rather than null, so callers can add to it without a null check.
     */
    var profileDisplayVideoList: ArrayList<MessageModel> = ArrayList()

    override fun section(): PlacementSectionModel? {
        return messageModel?.getSection()
    }

    override fun community(): CommunityModel? {
        return this.community
    }

    /**
     * Prefers the large video thumbnail, then the plain thumbnail, then "". Example: large empty
     * and thumbnail "t.jpg" gives "t.jpg". With no messages both checks see null, so the result is
     * "".
     */
    override fun getGridThumbnail(): String? {
        return if (!TextUtils.isEmpty(messageModel?.getVideoThumbnailLarge())) messageModel?.getVideoThumbnailLarge() else if (TextUtils.isEmpty(
                messageModel?.getThumbnailUrl()
            )
        ) "" else messageModel?.getThumbnailUrl()
    }

    /**
     * This is the owner of the latest message, not the owner field of the loop.
     */
    override val ownerId: String
        get() {
            return messageModel?.getOwner()?.getUserId() ?: ""
        }

    /**
     * Returns the latest message's id, while feedId returns the loop's chatId.
     */
    override val convId: String
        get() {
            return messageModel?.getMessageId() ?: ""
        }

    override val obj: LoopsModel
        get() = this

    override val loopsModel: LoopsModel
        get() = this

    // The latest message of the loop
    override val messageModel: MessageModel?
        get() {
            // Example: three messages give index 2. A null or empty list gives null, which the
            // getters below turn into an empty default.
            if (!messages.isNullOrEmpty() && messages != null) {
                return messages!![messages!!.size - 1]
            }
            return null
        }

    val mp4Url: String
        get() {
            return messageModel?.getMediaUrl() ?: ""
        }

    override fun getVideoM3U8URL(): String {
        return messageModel?.getMediaUrlM3U8() ?: ""
    }

    val commentsCount: String
        get() {
            var comments = ""
            // A blank count stays "". Otherwise the text is parsed with toLong, so it must be
            // numeric.
            if (!TextUtils.isEmpty(messageModel?.getNoOfComments())) {
                comments = Utility.formatNumber(messageModel?.getNoOfComments()?.toLong() ?: 0)
            }
            return comments
        }

    /**
     * Writes to the latest message only and does nothing when the loop has no messages.
     */
    fun setCommentsCount(count: String) {
        messageModel?.setNoOfComments(count)
    }

    val brandObjForOwner: BrandModel?
        get() = messageModel?.getOwner()?.getBrand()

    val brandObjForRepostOwner: BrandModel?
        get() = messageModel?.getRepostModel()?.owner?.getBrand()

    override val createdAtTime: String
        get() = messageModel?.getMessageAt() ?: ""

    val messageOwner: MembersModel?
        get() = messageModel?.getOwner()

    override fun getVideoURL(): String {
        return messageModel?.getMediaUrl() ?: ""
    }

    val repostOwner: MembersModel?
        get() = messageModel?.getRepostModel()?.owner

    override fun getRepostOwnerId(): String {
        return messageModel?.getRepostModel()?.owner?.getUserId() ?: ""
    }

    override val totalDuration: Int
        get() {
            // Any exception while reading or converting the duration gives 0, as does a missing
            // message or metadata.
            try {
                return messageModel?.getMetaData()?.getDuration()?.toInt() ?: 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 0
        }

    override fun getRecordedByText(context: Context): String {
        // The label is returned only when containsExternalVideos is true. Missing metadata, null
        // or false all give "".
        if ((messageModel?.getMetaData()) != null && messageModel?.getMetaData()?.getContainsExternalVideos() != null && (messageModel?.getMetaData()?.getContainsExternalVideos() == true)
        ) {
            return LanguageManager.getStringFromKeyResourceId(
                context.resources,
                R.string.fm_cam_r
            )
        }
        return ""
    }

    override val feedId: String?
        get() = this.chatId

    override val feedNickName: String
        get() = messageModel?.getOwner()?.getUserName() ?: ""

    override val feedURL: String?
        get() {
            // Picks the first non-empty source in this order: local video path, M3U8 stream, MP4
            // media URL, otherwise "". Example: local path empty, M3U8 "a.m3u8" and MP4 "b.mp4"
            // gives "a.m3u8". A file still on the device therefore plays before any remote copy.
            return if (!TextUtils.isEmpty(messageModel?.getLocalVideoPath())) messageModel?.getLocalVideoPath() else if (TextUtils.isEmpty(
                    messageModel?.getMediaUrlM3U8()
                )
            ) if (TextUtils.isEmpty(messageModel?.getMediaUrl())) "" else messageModel?.getMediaUrl() else messageModel?.getMediaUrlM3U8()
        }

    override val feedThumbnail: String
        get() = messageModel?.getThumbnailUrl() ?: ""

    override val spriteImagePath: String
        get() = messageModel?.getSpriteImagePath() ?: ""

    override val feedShareURL: String
        get() = messageModel?.getShareURL() ?: ""

    override val imageURL: String
        get() = messageModel?.getThumbnailUrl() ?: ""

    override fun getAdURL(): String {
        return messageModel?.getAdConfigModel()?.adsURL ?: ""
    }

    val descriptionTextForMessage: String
        get() = messageModel?.getDescriptionText() ?: ""

    val descriptionDataForMessage: String
        get() = messageModel?.getDescriptionData() ?: ""

    override val feedLink: String
        get() = messageModel?.getLink() ?: ""

    override val repostOwnerName: String
        get() = messageModel?.getRepostModel()?.owner?.getUserName() ?: ""

    val isRepostSourceAvailable: Boolean
        get() = !(messageModel?.getRepostModel() != null && messageModel?.getRepostModel()?.isDeleted == true)
}
