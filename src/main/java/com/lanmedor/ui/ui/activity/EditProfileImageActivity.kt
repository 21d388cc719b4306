/*
 * Lets the user choose a new profile picture, either one of a grid of Lottie animations or a
 * gallery or camera photo cropped to a square, and then submits it. onCreate shows the current
 * picture, registers three result launchers and subscribes to EventBus. The edit button leads
 * through a consent dialog and a bottom sheet to the gallery or the camera, then to cropImage and
 * onCropResult, which save the photo and set imagePath with isAvatar false. A grid click instead
 * sets imagePath to an animation's resource entry name with isAvatar true. On Done, an avatar goes
 * straight to the profile update call, while a photo is uploaded first and the
 * ProfilePhotoUploadedEvent then triggers that update call.
 */
package com.lanmedor.ui.ui.activity

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.common.ImageUtils
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.interfaces.IOnImageUploadListener
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.ProfilePhotoUploadedEvent
import com.lanmedor.core.data.model.ChangeProfilePhotoModel
import com.lanmedor.core.data.model.LottieAnimModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.ChangeProfilePhotoManager
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.R
import com.lanmedor.ui.common.UIUtility
import com.lanmedor.ui.ui.adapter.LottieImageAdapterProfile
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.lanmedor.core.R as CoreR

/**
 * Implements ResponseListener and IOnImageUploadListener so ChangeProfilePhotoManager can report
 * back here; both success callbacks close the screen.
 */
class EditProfileImageActivity : AppCompatEmbedActivity(), ResponseListener,
    LottieImageAdapterProfile.ItemClickListener, View.OnClickListener, IOnImageUploadListener {

    var tvDone: TextView? = null
    private var backLayout: LinearLayout? = null

    private var animContainer: LinearLayout? = null

    /**
     * True when the shown picture is an animation; it starts from the "isAnim" extra and is set
     * again by a grid click.
     */
    private var isAnim: Boolean = false
    /**
     * Decides the Done path: true after a grid pick (profile update only), false after a photo is
     * saved (upload first).
     */
    private var isAvatar: Boolean = false

    /**
     * Empty means nothing new was chosen, so Done just closes the screen. Otherwise it holds
     * either an animation's resource entry name or the path returned by ImageUtils.saveImage.
     */
    private var imagePath: String = ""
    /**
     * When isAnim is true this is a raw resource entry name; otherwise it is whatever Glide loads.
     * It is null if the extra is missing.
     */
    private var imageSource: String? = ""

    private var editImageView: ImageView? = null
    private var profileImageView: ImageView? = null
    private var animationView: LottieAnimationView? = null

    private var recyclerView: RecyclerView? = null
    private var adapter: LottieImageAdapterProfile? = null
    /**
     * onItemClick indexes this list with adapter positions, so it must list the same items in the
     * same order as the data given to the adapter.
     */
    private var animList: List<LottieAnimModel?> = java.util.ArrayList()

    var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * photoUri, photoPath and photoFileName link a capture or gallery copy to the later crop step;
     * cropImage and onCropResult read them, not the result Intent.
     */
    var photoUri: Uri? = null
    private var photoFile: File? = null
    var photoFileName: String? = null
    var photoPath: String? = null
    /**
     * Filled in onCreate, before any click can reach onCameraOptionClicked.
     */
    lateinit var cameraPermissions: Array<String>

    /**
     * Registered in registerResultLaunchers; launches go through ?., so an unset launcher silently
     * does nothing.
     */
    private var cameraLauncher : ActivityResultLauncher<Intent>? = null
    private var galleryLauncher : ActivityResultLauncher<Intent>? = null
    private var cropLauncher : ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, CoreR.color.colorWhite)
        setContentView(R.layout.activity_edit_profile_image)

        recyclerView = findViewById(R.id.recyclerView)
        animList = LottieAnimModel.getAllData()
        cameraPermissions = arrayOf(Manifest.permission.CAMERA)

        // The caller says whether "image" names a raw animation resource or an image to load.
        isAnim = intent.getBooleanExtra("isAnim", false)
        imageSource = intent.getStringExtra("image")

        editImageView = findViewById(R.id.ivEdit)
        tvDone = findViewById(R.id.tvDone)
        animationView = findViewById(R.id.animationView)
        backLayout = findViewById(R.id.llBack)
        animContainer = findViewById(R.id.llAnim)
        profileImageView = findViewById(R.id.ivProfile)

        backLayout?.setOnClickListener(this)
        tvDone?.setOnClickListener(this)
        editImageView?.setOnClickListener(this)

        // Routes upload and update results to this activity's listener methods.
        ChangeProfilePhotoManager.getInstance()?.setListener(this)

        recyclerView?.layoutManager = GridLayoutManager(this, 3)
        adapter = LottieImageAdapterProfile(this, LottieAnimModel.getAllData())
        adapter!!.setClickListener(this)
        recyclerView?.adapter = adapter

        try {
            if(isAnim) {
                // getIdentifier returns 0 for an unknown name; mapData then has no entry, the !!
                // below throws and the catch at the end logs it.
                val rawId = resources.getIdentifier(imageSource, "raw", packageName)

                    // The background colour behind the animation comes from mapData, keyed by raw
                    // resource id.
                    val color: Int = resources.getColor(
                        LottieAnimModel.mapData[rawId]!!,
                        null
                    )
                    val drawable = ColorDrawable(color)
                    profileImageView?.setImageDrawable(drawable)

                    animContainer?.visibility = View.VISIBLE

                    animationView?.setAnimation(rawId)
                    animationView?.playAnimation()
            } else {
                animContainer?.visibility = View.GONE
                 // While Glide loads imageSource, the tertiary colour fills the view as a
                 // placeholder.
                 val color = BEColorType.parsedColor(BEColorType.TERTIARY_200.value)
                 val drawable = ColorDrawable(color)
                profileImageView?.let {
                    Glide.with(this).asDrawable().load(imageSource)
                        .placeholder(drawable)
                        .into(it)
                }
            }
        }catch (e: Exception) {
            Utility.showLogException(e)
        }
        // Must run during onCreate, because AndroidX requires registerForActivityResult before the
        // activity is started.
        registerResultLaunchers()

        // Needed for onProfilePhotoUploaded to receive events; balanced by the unregister in
        // onDestroy.
        EventBus.getDefault().register(this)
        // System back uses the same close-and-log behaviour as the on-screen back button.
        onBackPressedDispatcher.addCallback(this) { backManage() }
    }

    /**
     * Closes with a slide-out transition and logs a close event that names the source and target
     * screens.
     */
    private fun backManage() {
        finish()
        overridePendingTransition(CoreR.anim.slide_in_left, CoreR.anim.slide_out_right)

        val properties = Properties()
        properties.put("event_record_screen", "edit_profile_image")
        properties.put("event_target_screen", "edit_profile")
        GenuInApplication.instance?.sendEventLogs(this, "Edit Profile Image Close Clicked", properties)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Only dismisses the progress dialog, so the screen stays open and Done can be pressed again.
     */
    override fun onImageUploadFailure(error: String) {
        Utility.printErrorLog("~~Photo: failure occurred : $error")
        BaseAPIService.dismissProgressDialog()
    }

    /**
     * RESULT_OK tells the caller a new picture was stored. The saved QR code image is removed from
     * internal storage, as it is in onSuccess.
     */
    override fun onImageUploadSuccess() {
        BaseAPIService.dismissProgressDialog()
        ImageUtils.removeQRCodeFromInternalStorage(this)
        setResult(RESULT_OK, Intent())
        finish()
        overridePendingTransition(CoreR.anim.slide_in_left, CoreR.anim.slide_out_right)
    }

    override fun onFailure(error: String) {
        Utility.printErrorLog("~~Photo: failure occurred : $error")
        BaseAPIService.dismissProgressDialog()
    }

    /**
     * Logs the response, clears the stored QR code image and closes with the slide transition.
     */
    override fun onSuccess(response: String) {
        Utility.printResponseLog(response)
        ImageUtils.removeQRCodeFromInternalStorage(this)
        finish()
        overridePendingTransition(CoreR.anim.slide_in_left, CoreR.anim.slide_out_right)
    }

    /**
     * Posted after uploadProfilePhoto finishes. On success the uploaded model goes to
     * callUpdateProfilePhotoAPI, the second step of the photo path. A null model triggers no call.
     */
    @Subscribe
    fun onProfilePhotoUploaded(profilePhotoUploaded: ProfilePhotoUploadedEvent) {
        Utility.printErrorLog("onProfilePhotoUploaded called data : " + profilePhotoUploaded.isFailure + " " + profilePhotoUploaded.model)
        if (profilePhotoUploaded.isFailure) {
            Utility.printErrorLog("~~Photo: failure occurred")
            BaseAPIService.dismissProgressDialog()
        } else {
            val model = profilePhotoUploaded.model
            if(model != null) {
                ChangeProfilePhotoManager.getInstance()?.callUpdateProfilePhotoAPI(this, model)
            }
        }
    }


    /**
     * Dispatches by view id among the back button, the edit icon and Done.
     */
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.llBack) {
            finish()
            overridePendingTransition(CoreR.anim.slide_in_left, CoreR.anim.slide_out_right)

            val properties = Properties()
            properties.put(
                "event_record_screen", "edit_profile_image"
            )
            properties.put(
                "event_target_screen", "edit_profile"
            )
            GenuInApplication.instance?.sendEventLogs(this, "Edit Profile Image Close Clicked", properties)
        } else if (id == R.id.ivEdit) {
                // The lambda passed here opens the source picker through onUploadConsentGranted.
                UIUtility.showUploadConsentDialog(this, LanguageManager.getStringFromKeyResourceId(resources,
                    CoreR.string.br_st_pro_p)) {
                    onUploadConsentGranted()
                }
        } else if (id == R.id.tvDone) {
            // An empty imagePath means neither a grid item nor a photo was chosen.
            if(imagePath != "") {
                try {
                    // The dialog is dismissed by the upload success, upload failure,
                    // failure-event or onFailure callbacks.
                    BaseAPIService.showProgressDialog(this)
                    val model = ChangeProfilePhotoModel()
                    model.profileImagePath  = imagePath
                    model.isAvatar = isAvatar
                    // For an avatar there is no directory, so the name equals imagePath; for a
                    // photo it is the file's last path segment.
                    model.profileImageName = File(imagePath).name
                    // Avatars need no file upload; photos go through uploadProfilePhoto and reach
                    // the update call through onProfilePhotoUploaded.
                    if(isAvatar) {
                        ChangeProfilePhotoManager.getInstance()
                            ?.callUpdateProfilePhotoAPI(this, model)

                    } else {
                        ChangeProfilePhotoManager.getInstance()?.uploadProfilePhoto(this, model)

                    }
                } catch (e: Exception) {
                    Utility.showLogException(e)
                }

            } else {
                finish()
            }

            // The Done event is logged in both branches, even when nothing was chosen.
            val properties = Properties()
            properties.put(
                "event_record_screen", "edit_profile_image"
            )
            properties.put(
                "event_target_screen", "edit_profile"
            )

            GenuInApplication.instance?.sendEventLogs(this, "Edit Profile Image Done Clicked", properties)

        }
    }

    /**
     * Shows the chosen animation looping on its mapped background and hides the static image view.
     */
    override fun onItemClick(view: View, position: Int) {
        animContainer?.visibility = View.VISIBLE
        profileImageView?.visibility = View.GONE
        animationView?.setAnimation(animList[position]!!.image)
        animationView?.loop(true)
        animationView?.playAnimation()
        animContainer?.setBackgroundColor(
            resources.getColor(
                animList[position]!!.background,
                null
            )
        )
        // Both flags are set so Done submits this choice as an avatar.
        isAnim = true
        isAvatar = true
        // getResourceName returns "package:type/entry"; keeping the text after the last '/' gives
        // the bare entry, e.g. "pkg:raw/wave" becomes "wave", the same form onCreate passes to
        // getIdentifier.
        imagePath = resources.getResourceName(animList[position]!!.image)
        imagePath = imagePath.substring(imagePath.lastIndexOf('/') + 1)
    }

    private fun onUploadConsentGranted() {
         openBottomSheetDialog()
     }
    /**
     * Builds the bottom sheet with gallery, camera and cancel options; listeners attached after
     * show still take effect, since clicks arrive later.
     */
    fun openBottomSheetDialog() {
        val parentView: View = layoutInflater.inflate(CoreR.layout.alert_profile_image_selection, null)

        val select = parentView.findViewById<CustomTextView>(CoreR.id.txtSelect)
        val cancel = parentView.findViewById<CustomTextView>(CoreR.id.txtCancel)
        val capture = parentView.findViewById<CustomTextView>(CoreR.id.txtCapture)
        select.setOnClickListener {
            onGalleryOptionClicked(it as View)

        }

        bottomSheetDialog = BottomSheetDialog(this, CoreR.style.BottomSheetDialogStyle)
        bottomSheetDialog?.setContentView(parentView)
        bottomSheetDialog?.setCancelable(true)
        bottomSheetDialog?.show()

        capture.setOnClickListener { onCameraOptionClicked(it as View) }

        cancel.setOnClickListener { onCancelOptionClicked(it as View) }
    }

    private fun onGalleryOptionClicked(v: View) {
        try {
            val galleryIntent = Intent(Intent.ACTION_PICK)
            galleryIntent.type = "image/*"
            galleryLauncher?.launch(galleryIntent)
        }
        catch (e: ActivityNotFoundException) {
            Utility.showFeatureUnavailableToast(this)
        }
        catch (ignored: Exception) {
                ignored.printStackTrace()
        }
        bottomSheetDialog?.dismiss()
    }

    /**
     * Checks, in order, camera hardware, the manifest declaration of the permission, then the
     * runtime grant. A missing grant starts a request with code 101, and
     * onRequestPermissionsResult opens the camera when it is granted.
     */
    private fun onCameraOptionClicked(v: View) {
        if (!Utility.isCameraAvailable(this))
        {
            Utility.showFeatureUnavailableToast(this)
        }
        else if(!Utility.checkCameraPermissionDeclared(this))
        {
            Utility.showFeatureComingSoonToast(this)
        }
        else {
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, cameraPermissions, 101)
            else {
                try {
                    openCamera()
                } catch (e: SecurityException) {
                    Utility.showLogException(e)
                }
            }
        }
        bottomSheetDialog?.dismiss()
    }

    /**
     * Only code 101 is handled here; any other code goes to the superclass.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    {
        if(requestCode == 101) {
            // An interrupted permission request delivers empty results
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_DENIED) {
                openCamera()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * EXTRA_OUTPUT makes the camera app write the full image to photoUri, so onCameraResult needs
     * only the result code. The extra keys below ask various camera apps to open the front camera;
     * apps that don't know them ignore them.
     */
    fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        photoFile = this.createImageFile()
        // The second createImageFile call leaves photoPath and photoFileName describing the file
        // behind photoUri, which cropImage and onCropResult read. The FileProvider Uri lets the
        // camera app write into app-specific storage.
        photoUri = FileProvider.getUriForFile(this, Utility.getFileProviderAuthority(this), this.createImageFile())

        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        intent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true);
        intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
        intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
        intent.putExtra("camerafacing", "front")
        intent.putExtra("previous_mode", "front")
        intent.putExtra("default_camera", "1")
        intent.putExtra("default_mode", "com.huawei.camera2.mode.photo.PhotoMode")
        cameraLauncher?.launch(intent)
    }

    private fun onCancelOptionClicked(v: View) {
        bottomSheetDialog?.dismiss()
    }

    /**
     * Names the file "<user>_<yyyyMMdd_HHmmss>.jpg" under the app's external "posts_images"
     * directory. A missing user name becomes the text "null" through the string template, and two
     * calls in the same second produce the same name.
     */
    fun createImageFile(): File {
        val userName: String? = SharedPrefUtils.getStringPreference(applicationContext, "genu_user")
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val imageFileName = "${userName}_${timeStamp}.jpg"
        val postDirectory = "posts_images"

        val storageDir = getExternalFilesDir(postDirectory)
        val imageFile = storageDir?.path + File.separator + imageFileName

        // Ensure the directory exists
        if (storageDir != null && !storageDir.exists()) {
            storageDir.mkdirs()
        }

        val file = File(imageFile)
        photoFileName = imageFileName
        photoPath = file.path
        return file
    }

    /**
     * Copies the picked image into an app-owned file so the crop step and the FileProvider Uri
     * work on a local copy.
     */
    private fun onGalleryResult(it: ActivityResult) {

        if (it.resultCode == Activity.RESULT_OK) {
            val data = it.data
            val imageUri = data?.data

            val imageStream = imageUri?.let { uri ->
                try {
                    contentResolver.openInputStream(
                        uri
                    )
                }
                catch (e: FileNotFoundException) {
                    Utility.showLogException(e)
                    null
                }
            }
            if( imageStream != null) {

                photoFile = this.createImageFile()
                photoUri = FileProvider.getUriForFile(this,Utility.getFileProviderAuthority(this), photoFile!!)
                var out : FileOutputStream? = null
                try {
                    out = FileOutputStream(photoFile)
                    val buf = ByteArray(1024)
                    var len: Int
                    // Copies 1024-byte chunks until read returns -1 at the end of the stream.
                    while (imageStream.read(buf).also { len = it } > 0) {
                        out.write(buf, 0, len)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    // On a copy error, return skips cropImage; the finally block still closes both
                    // streams.
                    return
                } finally {
                    try {
                        out?.close()
                        imageStream.close()
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                    }
                }

               // Crop runs only when the copy completed without an exception.
               cropImage()


            }
        }
    }

    /**
     * No result Intent is needed, since the image is already in photoUri.
     */
    private fun onCameraResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            cropImage()
        }
    }

    /**
     * Asks for a 1:1 crop scaled to 1024 by 1024 and written back over photoUri. With
     * "return-data" false, the cropped image comes back through that file rather than in the
     * Intent. Read and write access to photoUri is granted to the "com.android.camera" package and
     * added as flags.
     */
    fun cropImage() {
        try {
            val cropIntent = Intent("com.android.camera.action.CROP")
            this.applicationContext.grantUriPermission(
                "com.android.camera", photoUri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            cropIntent.setDataAndType(photoUri, "image/*")
            cropIntent.putExtra("crop", "true")
            cropIntent.putExtra("aspectX", 1)
            cropIntent.putExtra("aspectY", 1)
            cropIntent.putExtra("outputX", 1024)
            cropIntent.putExtra("outputY", 1024)
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            cropIntent.putExtra("return-data", false)
            cropLauncher?.launch(cropIntent)

        } catch (anfe: ActivityNotFoundException) {
            try {
                val photo: Bitmap? = ImageUtils.handleSamplingAndRotationBitmap(this,photoUri,photoPath)

                if(photo != null) {
                    val imgPath: String? = ImageUtils.saveImage(photo, photoFileName, applicationContext)
                    profileImageView?.visibility = View.VISIBLE
                    profileImageView?.setImageBitmap(photo)
                    isAvatar = false
                    // saveImage returning null makes !! throw, and the catch below handles that
                    // error.
                    imagePath = imgPath!!
                    animContainer?.visibility = View.GONE
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reads the cropped image through photoUri and photoPath and ignores the result Intent. The
     * path returned by saveImage becomes imagePath, which Done uploads.
     */
    private fun onCropResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            try {

                val photo: Bitmap? = ImageUtils.handleSamplingAndRotationBitmap(this,photoUri,photoPath)

                if(photo != null) {
                    val imgPath: String? = ImageUtils.saveImage(photo, photoFileName, applicationContext)
                    profileImageView?.visibility = View.VISIBLE
                    profileImageView?.setImageBitmap(photo)
                    isAvatar = false
                    imagePath = imgPath!!
                    animContainer?.visibility = View.GONE
                }

            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Each launcher uses the plain StartActivityForResult contract and forwards its ActivityResult
     * to the matching handler.
     */
    private fun registerResultLaunchers() {

        cameraLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onCameraResult(result)
        }

        galleryLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onGalleryResult(result)
        }

        cropLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onCropResult(result)
        }


    }
}
