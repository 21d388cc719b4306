/*
 * Holds one notification: notificationType says what kind it is, and nullable references carry the
 * related conversation, question, video, comment, topic, brand, community, user or member lists.
 * It implements Serializable, so Java serialization of an instance succeeds only if every non-null
 * referenced model is Serializable as well.
 */
package com.lanmedor.ui.data.model

import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.CategoryModel
import com.lanmedor.core.data.model.CommentModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.QuestionModel
import com.lanmedor.core.data.model.SubCategoryModel
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.ui.core.enums.NotificationType

import java.io.Serializable

class NotificationModel : Serializable {
    var sourceId: String? = null
    var notificationId: String? = null
    var notificationType: NotificationType? = null
    var conversation: LoopsModel? = null
    var question: QuestionModel? = null
    var repostedConversation: LoopsModel? = null
    var entity: CategoryModel? = null
    var conversationVideo: MessageModel? = null
    var comment: CommentModel? = null
    var topic: SubCategoryModel? = null
    var brand: BrandModel? = null
    var community: CommunityModel? = null
    var user: UserModel? = null
    var membersList: List<MembersModel>? = null
    var moderatorsList: List<MembersModel>? = null
    /**
     * A notification starts as unread.
     */
    var isRead = false
    /**
     * It defaults to 0, and this class does not fix the time unit.
     */
    var createdAt: Long = 0
}
