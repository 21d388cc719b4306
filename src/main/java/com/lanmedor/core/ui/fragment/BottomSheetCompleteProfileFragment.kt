/*
 * A bottom-sheet dialog where the signed-in user sets a profile photo and a display name. The user
 * record is a JSON string kept in shared preferences under "user_object": it fills in the name and
 * photo when the view is created and is rewritten after a name update succeeds. A picked photo
 * goes through the GetContent launcher to uploadPhoto, which copies it into the cache and hands it
 * to the ChangeProfilePhotoManager singleton, passing the results on to the caller's listener.
 * Continue either just dismisses or sends a PATCH first and then dismisses.
 */
package com.lanmedor.core.ui.fragment

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.IOnImageUploadListener
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.ChangeProfilePhotoModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.ChangeProfilePhotoManager
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.json.JSONObject
import java.io.File

/**
 * The profile-completion interruption: the signed-in user adds a photo (picked from the gallery and
 * uploaded through ChangeProfilePhotoManager) and a display name (users/update_user_profile), then
 * continues. Closing the sheet in any way runs the on-dismiss callback once.
 */
class BottomSheetCompleteProfileFragment : BottomSheetDialogFragment() {

    /**
     * May stay null; the upload's own listener then only re-enables the button.
     */
    private var imageChangeListener: IOnImageUploadListener? = null
    private var onDismissCallback: (() -> Unit)? = null
    /**
     * Guards the callback so it runs at most once per instance, even if onDismiss is called again.
     */
    private var dismissReported = false
    private var ivPhoto: ImageView? = null
    private var btnAddPhoto: Button? = null
    private var etName: EditText? = null
    private var btnContinue: Button? = null

    /**
     * This is registered as a property initializer, which happens before the fragment is created.
     * A cancelled pick delivers null and is ignored.
     */
    private val pickPhoto = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) uploadPhoto(uri)
    }

    companion object {
        @JvmStatic
        fun newInstance() = BottomSheetCompleteProfileFragment()
    }

    /** The caller's upload callbacks; they are handed to ChangeProfilePhotoManager when the user uploads a photo here. */
    fun setImageChangeListenerIfNeeded(listener: IOnImageUploadListener?) {
        imageChangeListener = listener
    }

    /**
     * Only the last callback set is kept, and it runs from onDismiss.
     */
    fun setOnDismiss(onDismiss: () -> Unit) {
        onDismissCallback = onDismiss
    }

    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_complete_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val res = resources
        view.findViewById<TextView>(R.id.tvCompleteProfileTitle).text =
            LanguageManager.getStringFromKeyResourceId(res, R.string.cmp_pro_pp_t1)
        view.findViewById<TextView>(R.id.tvCompleteProfileSubtitle).text =
            LanguageManager.getStringFromKeyResourceId(res, R.string.cmp_pro_pp_st)
        ivPhoto = view.findViewById(R.id.ivProfilePhoto)
        etName = view.findViewById(R.id.etProfileName)
        btnAddPhoto = view.findViewById<Button>(R.id.btnAddPhoto).apply {
            text = LanguageManager.getStringFromKeyResourceId(res, R.string.cta_add_photo)
            setOnClickListener { pickPhoto.launch("image/*") }
        }
        btnContinue = view.findViewById<Button>(R.id.btnCompleteProfile).apply {
            text = LanguageManager.getStringFromKeyResourceId(res, R.string.cta_cntu)
            setOnClickListener { onContinue() }
        }
        // The close icon also goes through dismiss(), so it reaches onDismiss and the callback
        // just as Continue does.
        view.findViewById<View>(R.id.ivCloseProfile).setOnClickListener { dismiss() }

        val user = currentUser()
        // optString gives "" for a missing key, so the field is blank when no user or name is
        // stored.
        etName?.setText(user?.optString("name") ?: "")
        val image = user?.optString("profile_image") ?: ""
        // Only a profile_image that names an existing local file is shown; a remote URL or a
        // missing file leaves the view as inflated.
        if (image.isNotEmpty() && File(image).exists()) ivPhoto?.let { Glide.with(this).load(File(image)).into(it) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!dismissReported) {
            dismissReported = true
            onDismissCallback?.invoke()
        }
    }

    /**
     * Reads and parses the stored user on each call. A missing, empty or malformed value gives
     * null instead of throwing.
     */
    private fun currentUser(): JSONObject? {
        val json = SharedPrefUtils.getStringPreference(context, "user_object")
        if (json.isNullOrEmpty()) return null
        return try { JSONObject(json) } catch (e: Exception) { null }
    }

    /** Copies the picked image into the cache, shows it and uploads it; the profile is updated once the upload is stored. */
    private fun uploadPhoto(uri: Uri) {
        val ctx = context ?: return
        try {
            // The timestamp gives each pick its own cache file; nothing here deletes the earlier
            // ones.
            val file = File(ctx.cacheDir, "profile_" + System.currentTimeMillis() + ".jpg")
            // If the resolver gives no stream, the function returns before the output file is
            // opened, so nothing is shown or uploaded.
            ctx.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return
            ivPhoto?.let { Glide.with(this).load(file).into(it) }
            val model = ChangeProfilePhotoModel()
            model.profileImagePath = file.absolutePath
            model.profileImageName = file.name
            model.isAvatar = false
            model.isDirectUpload = true
            // The add-photo button stays disabled until a result arrives. The callbacks re-enable
            // it through post, which runs on the button's UI thread whichever thread reports the
            // result.
            btnAddPhoto?.isEnabled = false
            // The listener is set before uploadProfilePhoto is called, so it is already in place
            // when a result comes back.
            ChangeProfilePhotoManager.getInstance().setListener(object : IOnImageUploadListener {
                override fun onImageUploadSuccess() {
                    btnAddPhoto?.post { btnAddPhoto?.isEnabled = true }
                    imageChangeListener?.onImageUploadSuccess()
                }

                override fun onImageUploadFailure(msg: String?) {
                    btnAddPhoto?.post { btnAddPhoto?.isEnabled = true }
                    imageChangeListener?.onImageUploadFailure(msg)
                }
            })
            ChangeProfilePhotoManager.getInstance().uploadProfilePhoto(ctx, model)
        } catch (e: Exception) {
            // A failure to copy or to start the upload re-enables the button and is only logged;
            // the user sees no message here.
            btnAddPhoto?.isEnabled = true
            Utility.showLogException(e)
        }
    }

    /** Saves a new display name (when it changed) and closes the sheet. */
    private fun onContinue() {
        val ctx = context ?: return
        // The name is trimmed; a blank or unchanged name closes the sheet without any request.
        val newName = etName?.text?.toString()?.trim() ?: ""
        val oldName = currentUser()?.optString("name") ?: ""
        if (newName.isEmpty() || newName == oldName) {
            dismiss()
            return
        }
        btnContinue?.isEnabled = false
        // The request body has the form {"user":{"name":newName}} and is sent as PATCH.
        val body = JSONObject().put("user", JSONObject().put("name", newName))
        BaseAPIService(ctx, "users/update_user_profile", Utility.getRequestBody(body.toString()), true,
            object : ResponseListener {
                override fun onSuccess(response: String) {
                    // The stored user is updated locally, or a new object holding only the name is
                    // created when none was stored, so later reads of user_object see the new
                    // name.
                    val user = currentUser() ?: JSONObject()
                    user.put("name", newName)
                    SharedPrefUtils.setStringPreference(ctx, "user_object", user.toString())
                    Utility.notifyProfileUpdate()
                    // The response can arrive after the sheet has closed, so dismiss() is called
                    // only while the fragment is still added.
                    if (isAdded) dismiss()
                }

                override fun onFailure(error: String) {
                    // On failure the sheet stays open and Continue is enabled again, so the user
                    // can retry.
                    btnContinue?.isEnabled = true
                }
            }, "PATCH", true)
    }
}
