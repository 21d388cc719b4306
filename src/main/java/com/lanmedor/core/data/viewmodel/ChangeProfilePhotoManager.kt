/*
 * Keeps one shared instance that handles a profile photo in two independent calls.
 * uploadProfilePhoto enqueues a WorkManager job for the image file. callUpdateProfilePhotoAPI
 * sends the new photo settings to users/update_user_profile and, on success, rewrites the cached
 * user JSON in shared preferences. Results of the API call go only to the listener from
 * setListener, which must be non-null before that call because every callback uses listener!!.
 * uploadProfilePhoto does not use the listener.
 */
package com.lanmedor.core.data.viewmodel

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.IOnImageUploadListener
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.ChangeProfilePhotoModel
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.model.VideoParamsModel
import com.lanmedor.core.data.remote.service.UploadWorker
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.google.gson.Gson
import org.json.JSONObject

class ChangeProfilePhotoManager {
    /**
     * All callers share this singleton, so each setListener call replaces the receiver for every
     * later result.
     */
    private var listener: IOnImageUploadListener? = null
    private var workManager: WorkManager? = null

    companion object {
        private var sharedInstance: ChangeProfilePhotoManager? = null

        @JvmStatic
        fun getInstance(): ChangeProfilePhotoManager {
            // Created on the first call; every later call returns the same object.
            if (sharedInstance == null) {
                sharedInstance = ChangeProfilePhotoManager()
            }
            return sharedInstance as ChangeProfilePhotoManager
        }
    }

    fun setListener(listener: IOnImageUploadListener?) {
        this.listener = listener
    }

    fun callUpdateProfilePhotoAPI(context: Context?, photoModel: ChangeProfilePhotoModel) {
        try {
            // The request body has the form {"user": {"is_avatar": ..., "profile_image": <image
            // name>}}.
            val userObject = JSONObject()
            userObject.put("is_avatar", photoModel.isAvatar)
            userObject.put("profile_image", photoModel.profileImageName)

            val jsonObject = JSONObject()
            jsonObject.put("user", userObject)
            val requestBody = Utility.getRequestBody(jsonObject.toString())
            BaseAPIService(
                context,
                "users/update_user_profile",
                requestBody,
                true,
                object : ResponseListener {
                    override fun onFailure(jsonErrorStr: String) {
                        // The server's error text goes straight to the listener, and the cached
                        // user is left unchanged.
                        listener!!.onImageUploadFailure(jsonErrorStr)
                    }

                    override fun onSuccess(response: String) {
                        // Requires a user already cached under "user_object", because the fields
                        // below are written to the deserialized model.
                        val user = SharedPrefUtils.getStringPreference(context, "user_object")
                        val userModel = Gson().fromJson(user, UserModel::class.java)

                        // update profile image variants
                        userModel.isAvatar = photoModel.isAvatar
                        // The cache stores the local image path, not the name sent to the server.
                        // The L, M and S variants are set to empty strings, so the cached user
                        // keeps no variant values from the previous photo.
                        userModel.profileImage = photoModel.profileImagePath
                        userModel.profileImageL = ""
                        userModel.profileImageM = ""
                        userModel.profileImageS = ""
                        val userStr = Gson().toJson(userModel, UserModel::class.java)
                        SharedPrefUtils.setStringPreference(context, "user_object", userStr)
                        listener!!.onImageUploadSuccess()
                    }
                },
                "PATCH",
                false
            )
        } catch (e: Exception) {
            // Also reached when building the JSON or the BaseAPIService throws before any response
            // arrives.
            listener!!.onImageUploadFailure(e.message)
            Utility.showLogException(e)
        }
    }

    fun uploadProfilePhoto(context: Context, model: ChangeProfilePhotoModel) {
        // The model describes an image-only job marked "profile_photo". It reaches the worker as
        // JSON under "videoConfigModel", next to the plain keys below.
        val videoConfigModel = VideoParamsModel()
        videoConfigModel.from = "profile_photo"
        videoConfigModel.profilePhotoModel = model
        videoConfigModel.isImageRequired = true
        videoConfigModel.isVideoRequired = false
        // profileImagePath must be non-null here; the !! calls throw NullPointerException
        // otherwise.
        videoConfigModel.imageFile = model.profileImagePath!!
        workManager = WorkManager.getInstance(context)
        val uploadWorkBuilder = OneTimeWorkRequest.Builder(UploadWorker::class.java)
        val data = Data.Builder()
        data.putString("from", "profile_photo")
        data.putString("whichSession", "session_image")
        data.putString("DP_PATH", model.profileImagePath!!)
        data.putString("videoConfigModel", Gson().toJson(videoConfigModel))
        // The image path also serves as the work tag, so the job can be looked up or cancelled
        // through WorkManager by that path.
        val uploadWorker: OneTimeWorkRequest = uploadWorkBuilder.setInputData(data.build())
            .addTag(model.profileImagePath!!).build()
        workManager?.enqueue(uploadWorker)
    }
}
