/*
 * Shared helpers for the ui module's screens. They add a stored UTM source to request parameters
 * and log it once as an event. They derive the current user's loop membership from the "genu_user"
 * preference and copy members or users into ContactsModel. They also cover Glide thumbnails, the
 * settings and upload-consent dialogs, an upload snackbar, subscribe events and rounded-corner
 * bitmaps. The object keeps no state of its own: the consent answer lives in shared preferences,
 * and the one-time UTM logging lives in the UTMSourceModel's isDumped flag.
 */
package com.lanmedor.ui.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MemberInfoModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.ui.data.model.UTMSourceModel
import org.json.JSONObject

/** Helpers the ui module's screens share. */
object UIUtility {

    /** Adds the stored UTM source (if any) to a request's query parameters. */
    @JvmStatic
    fun getUTMSourceMap(params: HashMap<String, Any>, utmSource: UTMSourceModel?): HashMap<String, Any> {
        // params is changed in place and returned; a null source leaves it as it is.
        if (utmSource == null) return params
        // Empty strings are skipped, so a source whose utmSource is "" adds no utm_source key.
        utmSource.utmSource?.takeIf { it.isNotEmpty() }?.let { params["utm_source"] = it }
        utmSource.utmMedium?.takeIf { it.isNotEmpty() }?.let { params["utm_medium"] = it }
        utmSource.utmCampaign?.takeIf { it.isNotEmpty() }?.let { params["utm_campaign"] = it }
        if (utmSource.utmUUID.isNotEmpty()) params["utm_uuid"] = utmSource.utmUUID
        return params
    }

    /** Logs a deep link's UTM source as an analytics event. */
    @JvmStatic
    fun dumpFirebaseEvent(context: Context?, utmSource: UTMSourceModel?) {
        // isDumped makes this run once per UTMSourceModel, and it is set only after the event is
        // sent. Unlike getUTMSourceMap, empty strings are sent here; only nulls are left out.
        if (utmSource == null || utmSource.isDumped) return
        val properties = HashMap<String, Any>()
        utmSource.utmSource?.let { properties["utm_source"] = it }
        utmSource.utmMedium?.let { properties["utm_medium"] = it }
        utmSource.utmCampaign?.let { properties["utm_campaign"] = it }
        utmSource.contentType?.let { properties["content_type"] = it }
        utmSource.deepLink?.let { properties["deep_link"] = it }
        GenuInApplication.instance.sendEventLogs(context, "Deep Link Opened", properties)
        utmSource.isDumped = true
    }

    /** The current user's membership of a loop kept only on this device: its owner (role "1"). */
    @JvmStatic
    fun prepareMemberInfo(context: Context?, loop: LoopsModel): MemberInfoModel {
        // An existing memberInfo is changed in place and returned, so the loop's own model sees
        // the new role and status.
        val info = loop.memberInfo ?: MemberInfoModel()
        val currentUserId = currentUserId(context)
        val ownerId = loop.owner?.userId
        // Role "1" when the loop owner is the current user or either id is unknown, "2" otherwise;
        // e.g. owner "a" and current user "b" give "2".
        info.role = if (ownerId == null || currentUserId == null || ownerId == currentUserId) "1" else "2"
        // A missing status defaults to "1"; one already set is kept.
        if (info.status == null) info.status = "1"
        return info
    }

    private fun currentUserId(context: Context?): String? {
        if (context == null) return null
        val json = SharedPrefUtils.getStringPreference(context, "genu_user")
        if (TextUtils.isEmpty(json)) return null
        return try {
            // Only the JSON field user_id counts; a preference that isn't a JSON object, or that
            // lacks the field, gives null.
            JSONObject(json!!).optString("user_id", "").ifEmpty { null }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A null member gives a contact whose copied fields are all null. The Genuin part carries the
     * profile, while firstName and phoneNumber sit on the contact itself.
     */
    @JvmStatic
    fun convertMemberIntoContactForOther(member: MembersModel?): ContactsModel {
        val contact = ContactsModel()
        val genuin = ContactsModel.Genuin()
        genuin.uuid = member?.userId
        genuin.userName = member?.nickname
        genuin.name = member?.name
        genuin.isAvatar = member?.isAvatar
        genuin.bio = member?.bio
        genuin.brand = member?.brand
        genuin.profileImage = member?.profileImage
        contact.genuin = genuin
        contact.firstName = member?.name
        contact.phoneNumber = member?.phoneNumber
        return contact
    }

    /**
     * Same shape as convertMemberIntoContactForOther, with the phone number read from user.phone.
     */
    @JvmStatic
    fun convertUserIntoContactForOther(user: UserModel?): ContactsModel {
        val contact = ContactsModel()
        val genuin = ContactsModel.Genuin()
        genuin.uuid = user?.userId
        genuin.userName = user?.nickname
        genuin.name = user?.name
        genuin.isAvatar = user?.isAvatar
        genuin.bio = user?.bio
        genuin.brand = user?.brand
        genuin.profileImage = user?.profileImage
        contact.genuin = genuin
        contact.firstName = user?.name
        contact.phoneNumber = user?.phone
        return contact
    }

    /** Loads a video thumbnail into the view; nothing when the url is empty. */
    @JvmStatic
    fun displayVideoThumb(activity: Activity?, url: String?, imageView: ImageView) {
        // Glide.with rejects a destroyed activity, hence the checks before loading.
        if (activity == null || activity.isFinishing || activity.isDestroyed || TextUtils.isEmpty(url)) return
        Glide.with(activity).load(url).into(imageView)
    }

    /** After the contacts permission was denied for good: offers the app's settings page. */
    @JvmStatic
    fun contactPermissionDialog(context: Context?) {
        if (context == null) return
        AlertDialog.Builder(context)
            .setMessage("Allow access to your contacts in Settings to find and invite them.")
            .setPositiveButton("Settings") { dialog, _ ->
                dialog.dismiss()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // "package:" plus this app's package name opens this app's own details page.
                intent.data = Uri.fromParts("package", context.packageName, null)
                context.startActivity(intent)
            }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Asks once whether the user may upload the picture (message says what for); onAccept runs
     * when they agree, or at once when they agreed before.
     */
    @JvmStatic
    fun showUploadConsentDialog(context: Context?, message: String, onAccept: () -> Unit) {
        if (context == null) return
        // Once the user agrees, the flag stays set, so later calls run onAccept without asking.
        // Cancel stores nothing, so the next call asks again.
        if (SharedPrefUtils.getBoolPreference(context, "upload_consent_given")) {
            onAccept()
            return
        }
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton("Agree") { dialog, _ ->
                dialog.dismiss()
                SharedPrefUtils.setBoolPreference(context, "upload_consent_given", true)
                onAccept()
            }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /** Tells the user a posted loop video finished uploading. */
    @JvmStatic
    fun showUploadSuccessSnackBar(activity: Activity?, loopsModel: LoopsModel?, isComment: Boolean) {
        if (activity == null || activity.isFinishing) return
        val root = activity.findViewById<android.view.View>(android.R.id.content) ?: return
        // The group suffix binds to the video text only. A comment always reads "Your comment was
        // posted", and a video in a group named "X" reads "Your video was posted to X".
        val text = if (isComment) "Your comment was posted" else "Your video was posted" +
            (loopsModel?.group?.name?.let { " to $it" } ?: "")
        Snackbar.make(root, text, Snackbar.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun logSubscribeUnsubscribe(context: Context, chatId: String?, isSubscribed: Boolean) {
        val properties = HashMap<String, Any>()
        // A null chatId is sent as an empty loop_id.
        properties["loop_id"] = chatId ?: ""
        GenuInApplication.instance.sendEventLogs(
            context, if (isSubscribed) "Loop Subscribed" else "Loop Unsubscribed", properties
        )
    }

    @JvmStatic
    fun getRoundedCornerBitmap(context: Context, bitmap: Bitmap, strokeColor: Int, strokeWidth: Int, cornerRadius: Int): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)
        // The rounded rectangle is a mask: with SRC_IN, the bitmap's pixels are kept only where
        // the mask was drawn, so the corners come out transparent.
        canvas.drawRoundRect(rectF, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        if (strokeWidth > 0) {
            val stroke = Paint(Paint.ANTI_ALIAS_FLAG)
            stroke.style = Paint.Style.STROKE
            stroke.color = strokeColor
            stroke.strokeWidth = strokeWidth.toFloat()
            // A stroke is centred on its path, so insetting by half its width keeps it inside the
            // bitmap: a width of 4 insets by 2 on each side.
            val half = strokeWidth / 2f
            canvas.drawRoundRect(RectF(half, half, bitmap.width - half, bitmap.height - half),
                cornerRadius.toFloat(), cornerRadius.toFloat(), stroke)
        }
        return output
    }

    /**
     * Passing the context's resources lets the drawable take the screen density.
     */
    @JvmStatic
    fun convertBitmapToDrawable(context: Context, bitmap: Bitmap): Drawable = BitmapDrawable(context.resources, bitmap)
}
