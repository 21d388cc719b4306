package com.lanmedor.core.data.model

import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.interfaces.ExploreViewModelInterface
import java.io.Serializable

/**
 * One cell of a feed: what kind of cell it is (type) and, for content cells, the item behind it
 * (obj: a loop, an ad ...). feedPosition is the item's place in the whole feed, which stays fixed
 * while cells are inserted or removed around it.
 */
class ExploreViewModel<T> : Serializable {
    var type: ExploreVideoType = ExploreVideoType.LOOP
    var obj: T? = null
    var feedPosition: Int = 0
    var actualPositionInList: Int = 0
    var isOnScreen: Boolean = false

    /** The item as the cell reads it, when it implements the cell interface. */
    val modelInterface: ExploreViewModelInterface<*>?
        get() = obj as? ExploreViewModelInterface<*>

    val messageModel: MessageModel?
        get() = modelInterface?.messageModel ?: obj as? MessageModel

    val loopsModel: LoopsModel?
        get() = modelInterface?.loopsModel

    val convId: String
        get() = modelInterface?.convId ?: messageModel?.messageId ?: ""

    val feedId: String?
        get() = modelInterface?.feedId

    val feedThumbnail: String
        get() = modelInterface?.feedThumbnail ?: ""

    val section: PlacementSectionModel?
        get() = modelInterface?.section()

    fun getCommunity(): CommunityModel? = modelInterface?.community()

    companion object {
        /** A content cell for [item] at [position] in the feed. */
        @JvmStatic
        fun <T> of(item: T, position: Int, type: ExploreVideoType = ExploreVideoType.LOOP): ExploreViewModel<T> {
            val model = ExploreViewModel<T>()
            model.obj = item
            model.type = type
            model.feedPosition = position
            return model
        }
    }
}
