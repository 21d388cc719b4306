package com.lanmedor.core.common

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer

/**
 * Static helpers the SDK core shares: logging, connectivity, request bodies, unit conversion,
 * number/date formatting, keyboard, vibration, link opening and small view helpers.
 */
object Utility {
    private const val TAG = "GenuinSDK"

    /** Debug logs are printed only when this is on (the host turns it on for debug builds). */
    @JvmStatic
    var isLoggingEnabled: Boolean = false

    /** Minimum gap between two accepted taps, in milliseconds. */
    private const val CLICK_GAP_MS = 1000L
    private var lastClickTime = 0L

    @JvmStatic
    fun showLog(tag: String?, message: String?) {
        if (isLoggingEnabled) Log.d(tag ?: TAG, message ?: "")
    }

    @JvmStatic
    fun showLogException(e: Throwable?) {
        if (e != null) Log.w(TAG, e.toString(), e)
    }

    @JvmStatic
    fun showLogExceptionNew(e: Throwable?) {
        showLogException(e)
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork)
        if (caps != null) {
            return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }

    /** A JSON request body. */
    @JvmStatic
    fun getRequestBody(json: String): RequestBody = json.toRequestBody("application/json; charset=utf-8".toMediaType())

    /** A multipart body with one image file part named "file" (profile and community pictures). */
    @JvmStatic
    fun getDPRequestBody(file: File): RequestBody = MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("file", file.name, file.asRequestBody("image/*".toMediaType()))
        .build()

    /** The body of a request as text ("" when it has none or it can't be read). */
    @JvmStatic
    fun Request.bodyToString(): String {
        return try {
            val buffer = Buffer()
            newBuilder().build().body?.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun dpToPx(dp: Float, context: Context?): Int {
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).toInt()
    }

    @JvmStatic
    fun pxToDp(px: Int, context: Context?): Int {
        val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        return (px / density).toInt()
    }

    @JvmStatic
    fun showToast(context: Context?, message: String?) {
        if (context == null || message.isNullOrEmpty()) return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** [width, height] of the window in pixels. */
    @JvmStatic
    fun getScreenWidthHeight(context: Context): IntArray {
        val metrics = context.resources.displayMetrics
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        val res = context?.resources ?: return 0
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /** True when called again within a second of the last accepted call (a double tap to ignore). */
    @JvmStatic
    fun isMultipleTimeClicked(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < CLICK_GAP_MS) return true
        lastClickTime = now
        return false
    }

    /** 75 -> "01:15"; an hour or more -> "1:02:05". */
    @JvmStatic
    fun formatMinutesSeconds(totalSeconds: Int): String {
        val s = totalSeconds.coerceAtLeast(0)
        val hours = s / 3600
        val minutes = (s % 3600) / 60
        val seconds = s % 60
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.US, "%02d:%02d", minutes, seconds)
    }

    /** 999 -> "999", 1200 -> "1.2K", 1000000 -> "1M", 2500000000 -> "2.5B". */
    @JvmStatic
    fun formatNumber(count: Long): String {
        if (count < 1000) return count.toString()
        val units = arrayOf("K", "M", "B", "T")
        var value = count.toDouble()
        var unit = -1
        while (value >= 1000 && unit < units.size - 1) {
            value /= 1000
            unit++
        }
        val text = DecimalFormat("0.#").format(Math.floor(value * 10) / 10)
        return text + units[unit]
    }

    /** The same for a count sent as text; text that is not a number comes back as it is. */
    @JvmStatic
    fun formatNumber(count: String?): String {
        if (count.isNullOrBlank()) return "0"
        return count.trim().toLongOrNull()?.let { formatNumber(it) } ?: count
    }

    /** Wallet points with thousands separators and at most two decimals: 1234.5 -> "1,234.5". */
    @JvmStatic
    fun formatBalance(balance: Double): String = DecimalFormat("#,##0.##").format(balance)

    /** An episode date from epoch seconds, e.g. "Mar 5, 2024". */
    @JvmStatic
    fun formatPodcastDate(epochSeconds: Long): String =
        SimpleDateFormat("MMM d, yyyy", Locale.US).format(Date(TimeUnit.SECONDS.toMillis(epochSeconds)))

    /** An episode length from seconds: 3900 -> "1 hr 5 min", 300 -> "5 min", 42 -> "42 sec". */
    @JvmStatic
    fun formatPodcastDuration(seconds: Long): String {
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        return when {
            hours > 0 && minutes > 0 -> "$hours hr $minutes min"
            hours > 0 -> "$hours hr"
            minutes > 0 -> "$minutes min"
            else -> "$seconds sec"
        }
    }

    /** "in_app" when a link opens inside the app's browser, else "external". */
    @JvmStatic
    fun getLinkRedirectionInText(isInAppBrowser: Boolean): String = if (isInAppBrowser) "in_app" else "external"

    /** The analytics content category: "video" for loops and clips, else the category given. */
    @JvmStatic
    fun getContentType(category: String?): String = when {
        category.isNullOrEmpty() -> "none"
        category == "loop" || category == "video" || category == "clip" -> "video"
        else -> category
    }

    /** Where a reaction was made, for analytics. */
    @JvmStatic
    fun getReactionPosition(isFullScreen: Boolean): String = if (isFullScreen) "full_screen" else "feed"

    @JvmStatic
    fun setPlayerAlpha(view: View?, alpha: Float) {
        view?.alpha = alpha
    }

    @JvmStatic
    fun getPlayerAlpha(view: View?): Float = view?.alpha ?: 0f

    /** A picture of the view as it is drawn now (for the reaction animation). */
    @JvmStatic
    fun loadReactionBitmap(view: View): Bitmap? {
        if (view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    @JvmStatic
    fun hideKeyboard(context: Context?, view: View?) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    @JvmStatic
    fun showKeyboard(context: Context?, view: View?) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        view?.requestFocus()
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** A short tick (reactions). */
    @JvmStatic
    fun vibrateDevice(context: Context?) {
        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(40)
        }
    }

    @JvmStatic
    fun openExternalLink(context: Context?, url: String?) {
        if (url.isNullOrBlank()) return
        openExternalLink(context, Uri.parse(if (url.contains("://")) url else "https://$url"))
    }

    @JvmStatic
    fun openExternalLink(context: Context?, uri: Uri?) {
        if (context == null || uri == null) return
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showLogException(e)
        }
    }

    /** The Android id of this device (stable per app signing key and user). */
    @JvmStatic
    fun getDeviceId(context: Context?): String =
        context?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) } ?: ""

    @JvmStatic
    fun changeWindowStatusBarColor(activity: Activity?, colorRes: Int) {
        val window = activity?.window ?: return
        @Suppress("DEPRECATION")
        window.statusBarColor = ContextCompat.getColor(activity, colorRes)
    }

    /** Shows the mute/unmute (or play/pause) icon in the middle of the video for a moment. */
    @JvmStatic
    fun showTapIconToast(icon: ImageView?, drawableRes: Int) {
        icon ?: return
        icon.animate().cancel()
        icon.setImageResource(drawableRes)
        icon.alpha = 1f
        icon.visibility = View.VISIBLE
        icon.animate().alpha(0f).setStartDelay(600).setDuration(300)
            .withEndAction { icon.visibility = View.GONE }.start()
    }

    @JvmStatic
    fun clearTapIconAnimation(icon: View) {
        icon.animate().cancel()
        icon.clearAnimation()
        icon.visibility = View.GONE
    }

    /** Appends [text] to [builder] with every span in [spans]. */
    @JvmStatic
    fun spansAppend(builder: SpannableStringBuilder, text: CharSequence, flags: Int = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, vararg spans: Any): SpannableStringBuilder {
        val start = builder.length
        builder.append(text)
        for (span in spans) builder.setSpan(span, start, builder.length, flags)
        return builder
    }

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** A message for the main-thread handler (filled in by the caller, then sent with eventPerform). */
    @JvmStatic
    fun eventHappenBg(): Message? = Message.obtain(mainHandler)

    @JvmStatic
    fun eventPerform(message: Message?) {
        message?.let { mainHandler.sendMessage(it) }
    }

    /** The signed-in user's id ("" when signed out). */
    @JvmStatic
    fun getLoggedInUserId(context: Context?): String = SharedPrefUtils.getStringPreference(context, "user_id")

    @JvmStatic
    fun getLoggedInUserName(context: Context?): String = SharedPrefUtils.getStringPreference(context, "nickname")

    /**
     * True for a session of the older sign-in (an x-auth-token stored as genu_xat and no gn-access-token):
     * its calls, token refresh (users/refresh_token) and logout (users/logout) take the older endpoints.
     */
    @JvmStatic
    fun isOldUser(context: Context?): Boolean =
        SharedPrefUtils.getStringPreference(context, "gn-access-token").isNullOrEmpty() &&
            !SharedPrefUtils.getStringPreference(context, "genu_xat").isNullOrEmpty()
    /** A request body as text, for the request logs ("" when it can't be read). */
    @JvmStatic
    fun bodyToString(body: RequestBody?): String {
        return try {
            val buffer = Buffer()
            body?.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: Exception) {
            ""
        }
    }
    /**
     * A short message at the bottom of the screen. From a feed (isFromFeed) it is raised above the
     * feed's bottom controls.
     */
    @JvmStatic
    @JvmOverloads
    fun showSimpleSnackBar(context: Context?, message: String?, isFromFeed: Boolean = false) {
        val activity = context as? Activity ?: return
        if (activity.isFinishing || message.isNullOrEmpty()) return
        val root = activity.findViewById<View>(android.R.id.content) ?: return
        val snackbar = com.google.android.material.snackbar.Snackbar.make(root, message, com.google.android.material.snackbar.Snackbar.LENGTH_SHORT)
        if (isFromFeed) {
            val params = snackbar.view.layoutParams as? android.view.ViewGroup.MarginLayoutParams
            params?.let { it.bottomMargin += dpToPx(56f, activity); snackbar.view.layoutParams = it }
        }
        snackbar.show()
    }
    /**
     * Whether the user may post in a loop (group): community leaders and moderators and the loop's
     * own members always may; community members may when the loop's posting action (3 public,
     * 4 private) is open to everyone (access type 5 / 7).
     */
    @JvmStatic
    fun canCreateGroupPosts(actionList: List<com.lanmedor.core.data.model.ActionModel>?, communityRole: Int,
                            memberInfo: com.lanmedor.core.data.model.MemberInfoModel?): Boolean {
        if (communityRole == com.lanmedor.core.core.enums.CommunityMemberRole.LEADER.value ||
            communityRole == com.lanmedor.core.core.enums.CommunityMemberRole.MODERATOR.value) return true
        if (isLoopMember(memberInfo)) return true
        val postAction = actionList?.firstOrNull { it.actionId == 3 || it.actionId == 4 } ?: return false
        return communityRole == com.lanmedor.core.core.enums.CommunityMemberRole.MEMBER.value &&
            (postAction.accessTypeId == 5 || postAction.accessTypeId == 7)
    }

    /**
     * Whether the user may see a loop's posts: a loop of a public community (posting action 3) is
     * open to all; a private one only to community members and the loop's own members.
     */
    @JvmStatic
    fun canSeeGroupPosts(actionList: List<com.lanmedor.core.data.model.ActionModel>?, communityRole: Int,
                         memberInfo: com.lanmedor.core.data.model.MemberInfoModel?): Boolean {
        if (isLoopMember(memberInfo)) return true
        if (communityRole != com.lanmedor.core.core.enums.CommunityMemberRole.NONE.value) return true
        return actionList?.any { it.actionId == 3 } == true
    }

    private fun isLoopMember(memberInfo: com.lanmedor.core.data.model.MemberInfoModel?): Boolean =
        !memberInfo?.role.isNullOrEmpty() && memberInfo?.status?.equals("requested", ignoreCase = true) != true

    /**
     * Asks for one location fix when the app holds a location permission and stores it under
     * loc_latitude / loc_longitude, which the embed and placement requests send as their geo object.
     */
    @JvmStatic
    fun fetchLocationAndStore(context: Context) {
        val appContext = context.applicationContext ?: context
        val granted = listOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(appContext, it) == android.content.pm.PackageManager.PERMISSION_GRANTED }
        if (!granted) return
        try {
            val client = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(appContext)
            val request = com.google.android.gms.location.LocationRequest.create()
                .setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setNumUpdates(1)
            val removeUpdates = client.javaClass.methods.firstOrNull {
                it.name == "removeLocationUpdates" && it.parameterTypes.size == 1 &&
                    it.parameterTypes[0].isAssignableFrom(com.google.android.gms.location.LocationCallback::class.java)
            }
            val callback = LocationUpdateCallback({ location ->
                if (location != null) {
                    SharedPrefUtils.setStringPreference(appContext, "loc_latitude", location.latitude.toString())
                    SharedPrefUtils.setStringPreference(appContext, "loc_longitude", location.longitude.toString())
                }
            }, removeUpdates, client, null)
            client.requestLocationUpdates(request, callback, Looper.getMainLooper())
        } catch (e: SecurityException) {
            showLogException(e)
        } catch (e: Exception) {
            showLogException(e)
        }
    }


    /**
     * Wipes the signed-in user's local data (the encrypted preferences) but keeps what belongs to
     * the app install and the brand: the brand configuration and the device token. onDone runs
     * when the wipe is written.
     */
    @JvmStatic
    fun clearLocalData(context: Context?, onDone: (() -> Unit)? = null) {
        val kept = listOf("brand_configs", "device_token").associateWith { SharedPrefUtils.getStringPreference(context, it) }
        SharedPrefUtils.clearPref(context) {
            // already on the preferences' background thread: written before onDone runs
            val editor = SharedPrefUtils.getEncryptedSharedPreferences(context)?.edit()
            kept.forEach { (key, value) -> if (!value.isNullOrEmpty()) editor?.putString(key, value) }
            editor?.commit()
            onDone?.invoke()
        }
    }
    /** Shows the brand's logo (a URL) in the view; nothing when there is none or the screen is closing. */
    @JvmStatic
    fun displayBrandImage(context: Context?, url: String?, imageView: ImageView?) {
        if (context == null || imageView == null || url.isNullOrEmpty()) return
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return
        com.bumptech.glide.Glide.with(context).load(url).into(imageView)
    }
    /**
     * Whether the signed-in user's profile (user_object) is complete: the server's
     * is_profile_complete when it sends one, else a name and a photo (or an avatar) are set.
     */
    @JvmStatic
    fun isSDKProfileComplete(context: Context?): Boolean {
        val userJson = SharedPrefUtils.getStringPreference(context, "user_object")
        if (userJson.isNullOrEmpty()) return false
        return try {
            val user = org.json.JSONObject(userJson)
            if (user.has("is_profile_complete")) user.optBoolean("is_profile_complete")
            else user.optString("name").isNotEmpty() &&
                (user.optString("profile_image").isNotEmpty() || user.optBoolean("is_avatar"))
        } catch (e: org.json.JSONException) {
            false
        }
    }

    /** Tells the screens that the signed-in user's profile changed. */
    @JvmStatic
    fun notifyProfileUpdate() {
        org.greenrobot.eventbus.EventBus.getDefault().post(com.lanmedor.core.data.eventbus.ProfileUpdateEvent())
    }
}
