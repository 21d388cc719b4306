/*
 * Wraps a Gson-deserialized ad payload (type, order, native, display and video ad lists, house ad)
 * and exposes it to feed code through ExploreViewModelInterface. Nearly every interface member
 * reads through message, which walks houseAdModel to loopsModel to messageModel, so a payload
 * without a house ad carrying a loops model yields null, empty strings or zero throughout.
 * Community and feed id read the loops model itself instead of its message.
 */
package com.lanmedor.core.data.model

import android.content.Context
import android.text.TextUtils
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.core.interfaces.ExploreViewModelInterface
import com.google.gson.annotations.SerializedName
import java.io.Serializable

public class BGAdsModel : ExploreViewModelInterface<BGAdsModel>, Serializable {
    @SerializedName("type")
    var type: String? = null

    @SerializedName("order")
    var order: ArrayList<String>? = null

    @SerializedName("native_ad")
    var nativeAds: ArrayList<GMAAdModel>? = null

    @SerializedName("display_ad")
    var displayAds: ArrayList<GMAAdModel>? = null

    @SerializedName("video_ad")
    var videoAds: ArrayList<VideoAdModel>? = null

    @SerializedName("house_ad")
    var houseAdModel: HouseAdModel? = null

    // MARK: Feed and other abstract delegates
    override fun community(): CommunityModel? {
        var community: CommunityModel? = null
        if(houseAdModel != null && houseAdModel?.loopsModel != null)
            community = houseAdModel?.loopsModel?.community
        return community
    }

    override fun section(): PlacementSectionModel? {
        return message?.section
    }

    override val obj: BGAdsModel get() {
        return this
    }

    override val messageModel: MessageModel? get() {
        return message
    }

    override fun getRepostOwnerId(): String {
        return message?.repostModel?.owner?.userId ?: ""
    }

    override val repostOwnerName: String get() {
        return message?.repostModel?.owner?.userName ?: ""
    }

    override val convId: String get() {
        return message?.messageId ?: ""
    }

    override val feedId: String get() {
        var chatId: String? = ""
        if (houseAdModel != null && houseAdModel?.loopsModel != null && houseAdModel?.loopsModel != null)
            chatId = houseAdModel?.loopsModel?.chatId
        return chatId ?: ""
    }

    /**
     * Picks the first non-empty source in the order local video path, M3U8 stream, plain media
     * URL, else ""; e.g. empty local path and non-empty M3U8 returns the M3U8 URL. With message
     * null every check sees null as empty, so the result is "".
     */
    override val feedURL: String? get() {
        val localVideoPath = message?.localVideoPath
        return if (!TextUtils.isEmpty(localVideoPath))
            message?.localVideoPath
        else {
            if (!TextUtils.isEmpty(message?.mediaUrlM3U8)) message?.mediaUrlM3U8 else if (TextUtils.isEmpty(
                    message?.mediaUrl
                )
            ) "" else message?.mediaUrl
        }
    }

    override val ownerId: String get() {
        return message?.owner?.userId ?: ""
    }

    override val feedNickName: String get() {
        return message?.owner?.userName ?: ""
    }

    /**
     * Yields the localized label only when containsExternalVideos is exactly true; false, null or
     * missing metadata all give "".
     */
    override fun getRecordedByText(context: Context): String {
        var recordedByText = ""
        if (message?.metaData != null && message?.metaData?.containsExternalVideos != null) {
            if (java.lang.Boolean.TRUE == message?.metaData?.containsExternalVideos) recordedByText =
                    LanguageManager.getStringFromKeyResourceId(context.resources, R.string.fm_cam_r)
        }
        return recordedByText
    }

    override val feedLink: String get() {
        return message?.link ?: ""
    }

    override val feedShareURL: String get() {
        return message?.shareURL ?: ""
    }

    override val feedThumbnail: String get() {
        return message?.thumbnailUrl ?: ""
    }

    override val imageURL: String get() {
        return message?.thumbnailUrl ?: ""
    }

    override fun getVideoURL(): String {
        return message?.mediaUrl ?: ""
    }

    override fun getVideoM3U8URL(): String {
        return message?.mediaUrlM3U8 ?: ""
    }

    override val spriteImagePath: String get() {
        return message?.spriteImagePath ?: ""
    }

    /**
     * Any exception thrown while converting the metadata duration is printed and swallowed, so
     * callers get 0 both for missing and for unconvertible durations.
     */
    override val totalDuration: Int get() {
        try {
            if (message?.metaData != null && message?.metaData?.duration != null) return message?.metaData?.duration!!.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    override fun getAdURL(): String {
        return message?.adConfigModel?.adsURL ?: ""
    }

    override val createdAtTime: String get() {
        return message?.messageAt ?: ""
    }

    override val loopsModel: LoopsModel? get() {
        return  houseAdModel?.loopsModel
    }

    /**
     * Prefers the large video thumbnail, falls back to the regular thumbnail, and returns "" when
     * both are empty or message is null.
     */
    override fun getGridThumbnail(): String? {
        return if (!TextUtils.isEmpty(message?.videoThumbnailLarge)) message?.videoThumbnailLarge else if (TextUtils.isEmpty(
                message?.thumbnailUrl
            )
        ) "" else message?.thumbnailUrl
    }

    /**
     * Shared source for most getters above; null as soon as any link in the house ad chain is
     * null, so every caller must handle absence.
     */
    val message: MessageModel?
        get() = houseAdModel?.loopsModel?.messageModel

}
