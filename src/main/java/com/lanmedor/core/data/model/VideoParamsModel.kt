package com.lanmedor.core.data.model

import java.io.Serializable

/**
 * What an upload carries besides its files: where it comes from ("loop", "profile_photo", "dp" ...), the
 * local files and their names, the media's metadata, the post's texts and settings, and which parts must be
 * uploaded. UploadWorker receives it as JSON (Gson) in its input data.
 */
class VideoParamsModel : Serializable {
    var from: String = ""
    var isImageRequired: Boolean = false
    var isVideoRequired: Boolean = true
    var profilePhotoModel: ChangeProfilePhotoModel? = null

    var videoFile: String = ""
    var videoFileName: String = ""
    var videoURL: String = ""
    var imageFile: String = ""
    var imageFileName: String = ""
    var dpFile: String = ""
    var dpFileName: String = ""
    var thumbnailPath: String = ""
    var mediaPath: String = ""

    var videoId: String = ""
    var videoTrackingId: String = ""
    var trackingId: String = ""
    var chatId: String = ""
    var communityId: String = ""
    var templateId: Int = 0
    var fileType: Int = 0

    var aspectRatio: String = ""
    var duration: String = ""
    var resolution: String = ""
    var size: String = ""
    var videoSource: String = ""
    var metaData: String = ""

    var descriptionText: String = ""
    var descriptionData: String = ""
    var commentText: String = ""
    var commentData: String = ""
    var link: String = ""
    var clickableUrl: String = ""
    var shareURL: String = ""
    var linkOutsData: String? = null
    var rtName: String = ""
    var rtDesc: String = ""
    var selectedContacts: String = ""
    var selectedQuestions: String = ""
    var modActions: String? = null
    var settingsModel: SettingsModel? = null

    var isWelcomeLoop: Boolean = false
    var isFromAI: Boolean = false
    var isAIGeneratedVideo: Boolean = false
    var isAIGeneratedThumbnail: Boolean = false
}
