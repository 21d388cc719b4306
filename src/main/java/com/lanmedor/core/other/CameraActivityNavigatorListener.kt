/*
 * Declares the camera, upload, compression and media-processing operations that the core module
 * reaches through NavigatorRegistry.cameraNavigator. It covers opening camera screens, uploading
 * videos, comments and loops, and reporting failed uploads. It also queues FFmpeg commands on a
 * supplied WorkManager.
 */
package com.lanmedor.core.other

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.lanmedor.core.data.model.ActionModel
import com.lanmedor.core.data.model.CommentModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.SettingsModel
import com.lanmedor.core.data.model.VideoParamsModel

interface CameraActivityNavigatorListener {
    /**
     * The nullable Boolean flags allow null alongside true and false, so each implementation
     * decides how null is treated.
     */
    fun openCameraActivityForPostVideo(context: Context, chatId: String, communityId: String, group: GroupModel, actionList: ArrayList<ActionModel>, communityModel: CommunityModel, settings: SettingsModel, isLongPress: Boolean?, isLoopQnA: Boolean?, isFromSignUp: Boolean?, isFromPersonalization: Boolean?)
    fun openCameraActivityFromTutorial(context: Context, communityModel: CommunityModel, templateId: Int?, templateFlag: Boolean?, templateTitle: String?, templateDescription: String?)
    fun uploadVideo(context: Context, videoParamsModel: VideoParamsModel)
    fun checkIsVideoTrimViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean
    fun compressionInit()
    fun uploadComment(context: Context, commentModel: CommentModel)
    fun configureGiphy(context: Context, apiKey: String)
    /**
     * Failures are reported per item, with one method for a message and one for a loop.
     */
    fun failedSingleMessageUpload(context: Context, messageModel: MessageModel)
    fun failedSingleLoopUpload(context: Context, loopsModel: LoopsModel)
    fun uploadLoop(context: Context, loopsModel: LoopsModel)
    fun uploadLoopVideo(context: Context, messageModel: MessageModel)
    fun openCameraFragment(context: Context, layoutId: Int)
    fun openSquareCameraActivity(context: Context, chatId: String, videoId: String)
    fun openCameraActivityForCreateLoop(context: Context, communityModel: CommunityModel, isFromSignUp: Boolean, isFromPersonalization: Boolean, isWelcomeLoop: Boolean?)
    /**
     * The WorkManager is passed in rather than obtained here, and the tag and chatId travel with
     * the command string.
     */
    fun startFFMpegCommand(workManager: WorkManager, command: String, tag: String, chatId: String)
}
