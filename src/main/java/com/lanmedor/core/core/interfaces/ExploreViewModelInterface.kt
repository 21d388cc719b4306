package com.lanmedor.core.core.interfaces

import android.content.Context
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.PlacementSectionModel

/**
 * What a feed cell needs from the item it shows (a loop, an ad ...): its ids, media, texts and the
 * objects behind it. T is the item's own type, returned by obj.
 */
interface ExploreViewModelInterface<T> {
    fun section(): PlacementSectionModel?
    fun community(): CommunityModel?
    fun getGridThumbnail(): String?
    val ownerId: String
    val convId: String
    val obj: T
    val loopsModel: LoopsModel?
    val messageModel: MessageModel?
    fun getVideoM3U8URL(): String
    val createdAtTime: String
    fun getVideoURL(): String
    fun getRepostOwnerId(): String
    val totalDuration: Int
    fun getRecordedByText(context: Context): String
    val feedId: String?
    val feedNickName: String
    val feedURL: String?
    val feedThumbnail: String
    val spriteImagePath: String
    val feedShareURL: String
    val imageURL: String
    fun getAdURL(): String
    val feedLink: String
    val repostOwnerName: String
}
