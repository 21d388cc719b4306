package com.lanmedor.core.common

import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.data.model.ExploreViewModel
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
import kotlinx.coroutines.launch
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
    fun getScreenWidthHeight(context: Context?): IntArray {
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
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
    @JvmOverloads
    fun hideKeyboard(context: Context?, view: View? = null) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        // without a view, the one that has the focus in the activity
        val target = view ?: (context as? Activity)?.currentFocus
        imm.hideSoftInputFromWindow(target?.windowToken, 0)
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
    fun getLoggedInUserId(context: Context?): String = SharedPrefUtils.getStringPreference(context, "genu_user")

    @JvmStatic
    fun getLoggedInUserName(context: Context?): String = SharedPrefUtils.getStringPreference(context, "nick_name")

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
        val kept = listOf("brand_configs", "device_token", "firebase_token")
        // on GenuinCoroutineScope's IO scope every key but the kept ones is removed and committed, then onDone runs;
        // a kept key written just before (a push token handed over before a sign-in) stays whenever its write lands
        GenuinCoroutineScope.scope.launch {
            val prefs = SharedPrefUtils.getEncryptedSharedPreferences(context)
            val editor = prefs?.edit()
            prefs?.all?.keys?.filter { it !in kept }?.forEach { editor?.remove(it) }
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


    /** Feed cells that play a video: posts (loops) and clickable posts. */
    @JvmStatic
    fun isVideoType(item: ExploreViewModel<*>?): Boolean =
        item?.type == ExploreVideoType.LOOP || item?.type == ExploreVideoType.CLICKABLE_POST


    /**
     * The subscribe-bell animation (Lottie JSON) in the brand colour given: a bell body that
     * swings and a clapper, both filled with that colour.
     */
    @JvmStatic
    fun getJSONLottieForSubscribe(colorType: BEColorType): String {
        val color = BEColorType.parsedColor(colorType.value)
        val rgba = "[%.4f,%.4f,%.4f,1]".format(Locale.ROOT,
            android.graphics.Color.red(color) / 255f, android.graphics.Color.green(color) / 255f, android.graphics.Color.blue(color) / 255f)
        val fill = """{"ty":"fl","c":{"a":0,"k":$rgba},"o":{"a":0,"k":100},"r":1}"""
        val swing = """{"a":1,"k":[{"t":0,"s":[0],"i":{"x":[0.5],"y":[1]},"o":{"x":[0.5],"y":[0]}},""" +
            """{"t":8,"s":[-18],"i":{"x":[0.5],"y":[1]},"o":{"x":[0.5],"y":[0]}},""" +
            """{"t":16,"s":[14],"i":{"x":[0.5],"y":[1]},"o":{"x":[0.5],"y":[0]}},{"t":24,"s":[0]}]}"""
        val body = """{"ty":"gr","it":[{"ty":"rc","p":{"a":0,"k":[50,48]},"s":{"a":0,"k":[44,46]},"r":{"a":0,"k":20}},$fill,""" +
            """{"ty":"tr","p":{"a":0,"k":[0,0]},"a":{"a":0,"k":[0,0]},"s":{"a":0,"k":[100,100]},"r":{"a":0,"k":0},"o":{"a":0,"k":100}}]}"""
        val clapper = """{"ty":"gr","it":[{"ty":"el","p":{"a":0,"k":[50,78]},"s":{"a":0,"k":[12,12]}},$fill,""" +
            """{"ty":"tr","p":{"a":0,"k":[0,0]},"a":{"a":0,"k":[0,0]},"s":{"a":0,"k":[100,100]},"r":{"a":0,"k":0},"o":{"a":0,"k":100}}]}"""
        return """{"v":"5.7.4","fr":30,"ip":0,"op":30,"w":100,"h":100,"nm":"bell","ddd":0,"assets":[],"layers":[""" +
            """{"ddd":0,"ind":1,"ty":4,"nm":"bell","sr":1,"ip":0,"op":30,"st":0,"bm":0,""" +
            """"ks":{"o":{"a":0,"k":100},"r":$swing,"p":{"a":0,"k":[50,20,0]},"a":{"a":0,"k":[50,20,0]},"s":{"a":0,"k":[100,100,100]}},""" +
            """"shapes":[$body,$clapper]}]}"""
    }


    /** The host interaction a clip's call to action asks for: live stations play live, podcasts open or play the episode. */
    @JvmStatic
    fun getIHInteractionType(attrs: com.lanmedor.core.data.model.AttributesModel?): com.lanmedor.core.core.enums.CustomInteractionType? {
        return when (attrs?.type) {
            "station" -> com.lanmedor.core.core.enums.CustomInteractionType.CUSTOM_INTERACTION_VIEW_LISTEN_LIVE
            "podcast" -> if (!attrs.episodeId.isNullOrEmpty()) com.lanmedor.core.core.enums.CustomInteractionType.CUSTOM_INTERACTION_VIEW_FULL_EPISODE
                         else com.lanmedor.core.core.enums.CustomInteractionType.CUSTOM_INTERACTION_VIEW_GO_TO_EPISODE
            else -> null
        }
    }

    /** The "Loop Subscribed" / "Loop Unsubscribed" event, with the embed's or placement's params. */
    @JvmStatic
    fun logSubscribeUnsubscribe(context: Context?, chatId: String?, isSubscribed: Boolean, epIdentityModel: com.lanmedor.core.data.model.EPIdentityModel?) {
        val properties = HashMap<String, Any?>()
        properties["loop_id"] = chatId ?: ""
        properties["event_record_screen"] = "feed"
        properties["event_target_screen"] = "none"
        epIdentityModel?.addGenericParamsForEvent(properties)
        com.lanmedor.lanmedor.GenuInApplication.getInstance().sendEventLogs(
            context, if (isSubscribed) "Loop Subscribed" else "Loop Unsubscribed", properties
        )
    }


    /** The link-out's preview image (a URL); nothing when there is none or the screen is closing. */
    @JvmStatic
    fun displayLinkImage(context: Context?, url: String?, imageView: ImageView?) {
        if (context == null || imageView == null || url.isNullOrEmpty()) return
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return
        com.bumptech.glide.Glide.with(context).load(url).into(imageView)
    }

    /** The signed-in user (user_object) as a post/loop owner; null when nobody is signed in. */
    @JvmStatic
    fun getCurrentUserObject(context: Context?, userJson: String?): com.lanmedor.core.data.model.MembersModel? {
        val json = if (userJson.isNullOrEmpty()) SharedPrefUtils.getStringPreference(context, "user_object") else userJson
        if (json.isNullOrEmpty()) return null
        return try { com.google.gson.Gson().fromJson(json, com.lanmedor.core.data.model.MembersModel::class.java) } catch (e: Exception) { null }
    }

    /** The brand the signed-in user's profile stands for; null when it is a person's profile or nobody is signed in. */
    @JvmStatic
    fun isCurrentUserBrandProfile(context: Context?): com.lanmedor.core.data.model.BrandModel? =
        getCurrentUserObject(context, "")?.brand

    /** Opens the profile of a user or brand (MembersModel, UserModel, BrandModel) through the UI SDK. */
    @JvmStatic
    @JvmOverloads
    fun openProfile(context: Context?, user: Any?, epIdentityModel: com.lanmedor.core.data.model.EPIdentityModel? = null) {
        if (context == null || user == null) return
        checkUISDKAndDisplayToastIfNeeded(context)
        com.lanmedor.core.other.NavigatorRegistry.uiNavigator?.openViewProfileActivity(context, user, epIdentityModel)
    }

    /** The create-community screens of the UI SDK (told the feature isn't there without it). */
    @JvmStatic
    @JvmOverloads
    fun goToCreateCommunity(context: Context?, epIdentityModel: com.lanmedor.core.data.model.EPIdentityModel? = null) {
        if (context == null || !checkUISDKAndDisplayToastIfNeeded(context)) return
        com.lanmedor.core.other.NavigatorRegistry.uiNavigator?.openCreateCommunityActivity(context, epIdentityModel)
    }

    /** True when the UI SDK (its navigator) is there; else tells the user the screen isn't available. */
    @JvmStatic
    fun checkUISDKAndDisplayToastIfNeeded(context: Context?): Boolean {
        if (com.lanmedor.core.other.NavigatorRegistry.uiNavigator != null) return true
        showToast(context, "This feature is not available")
        return false
    }

    /**
     * Opens a link-out or CTA link. The host's link-out interceptor (SDKSettings.linkOutInterceptor,
     * registered through BrilaLio.registerLinkOutInterceptor) gets the intent with the activity and
     * nothing else happens; else a web link opens in the SDK's web view when asked to (inAppBrowser and the
     * UI SDK is there) and anything else goes to the system. Blank links do nothing.
     */
    @JvmStatic
    fun handleDeepLinkNavigation(activity: Activity?, url: String?, inAppBrowser: Boolean, epIdentityModel: com.lanmedor.core.data.model.EPIdentityModel?) {
        if (activity == null || url.isNullOrBlank()) return
        val link = url.trim().let { if (it.contains("://") || it.startsWith("mailto:") || it.startsWith("tel:")) it else "https://$it" }
        val uri = android.net.Uri.parse(link)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val interceptor = com.lanmedor.lanmedor.SDKSettings.linkOutInterceptor
        if (interceptor != null) {
            interceptor.onLinkOutIntercept(intent, activity)
            return
        }
        val isWeb = uri.scheme == "http" || uri.scheme == "https"
        val ui = com.lanmedor.core.other.NavigatorRegistry.uiNavigator
        if (isWeb && inAppBrowser && ui != null) {
            ui.openWebViewActivity(activity, link, epIdentityModel)
            return
        }
        try {
            activity.startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            showToast(activity, "No app can open this link")
        }
    }


    /** Class name of the activity on top of this app's task; the given activity's own when the task can't be read. */
    @JvmStatic
    fun getTopActivity(activity: Activity?): String {
        if (activity == null) return ""
        val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager
        val top = try { manager?.appTasks?.firstOrNull()?.taskInfo?.topActivity?.className } catch (e: Exception) { null }
        return top ?: activity.javaClass.name
    }

    /** Logs that a post (or profile, community ...) was shared: the "Video Shared" event with the share URL. */
    @JvmStatic
    fun sendShareClicked(
        context: Context?, shareUrl: String?, eventRecordScreen: String, contentType: String, contentId: String?,
        epIdentityModel: com.lanmedor.core.data.model.EPIdentityModel? = null,
        messageModel: com.lanmedor.core.data.model.MessageModel? = null
    ) {
        val map = HashMap<String, Any?>()
        map["event_record_screen"] = eventRecordScreen
        map["event_target_screen"] = "none"
        map["content_id"] = contentId.orEmpty()
        map["content_category"] = getContentType(contentType)
        map["share_url"] = shareUrl.orEmpty()
        epIdentityModel?.addGenericParamsForEvent(map, messageModel)
        com.lanmedor.lanmedor.GenuInApplication.instance?.sendEventLogs(context, "Video Shared", map)
    }

    /** Opens the system share sheet with the link, then logs the share. Nothing happens without a link. */
    @JvmStatic
    fun shareVideoLink(
        context: Context?, shareUrl: String?, contentId: String?, contentType: String, eventRecordScreen: String,
        epIdentityModel: com.lanmedor.core.data.model.EPIdentityModel? = null,
        messageModel: com.lanmedor.core.data.model.MessageModel? = null
    ) {
        if (context == null || shareUrl.isNullOrEmpty()) return
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareUrl)
        val chooser = Intent.createChooser(send, null)
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try { context.startActivity(chooser) } catch (e: ActivityNotFoundException) { return }
        sendShareClicked(context, shareUrl, eventRecordScreen, contentType, contentId, epIdentityModel, messageModel)
    }

    /** A one-button information dialog (title, message, the button's label); the button closes it. */
    @JvmStatic
    fun showDialog(context: Context?, title: String?, message: String?, buttonText: String?) {
        if (context == null || (context is Activity && (context.isFinishing || context.isDestroyed))) return
        android.app.AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton(buttonText) { dialog, _ -> dialog.dismiss() }.show()
    }

    /**
     * A two-button confirmation dialog: the positive button runs onPositive; the negative button, back or an outside tap
     * close it and run onDismiss.
     */
    @JvmStatic
    fun showTwoOptionsDialog(
        context: Context?, title: String?, message: String?, positiveText: String?, negativeText: String?,
        onPositive: (() -> Unit)?, onDismiss: ((android.content.DialogInterface?) -> Unit)?
    ) {
        if (context == null || (context is Activity && (context.isFinishing || context.isDestroyed))) return
        var positive = false
        android.app.AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton(positiveText) { dialog, _ -> positive = true; dialog.dismiss(); onPositive?.invoke() }
            .setNegativeButton(negativeText) { dialog, _ -> dialog.dismiss() }
            .setOnDismissListener { dialog -> if (!positive) onDismiss?.invoke(dialog) }
            .show()
    }

    /** "Not interested" confirmation at the bottom of the screen, with an undo action that calls onUndo. */
    @JvmStatic
    fun showNotInterestedSnackBar(activity: Activity?, thumbnailUrl: String?, onUndo: ((View?) -> Unit)?) {
        val root = activity?.findViewById<View>(android.R.id.content) ?: return
        val res = activity.resources
        val bar = com.google.android.material.snackbar.Snackbar.make(
            root, LanguageManager.getStringFromKeyResourceId(res, com.lanmedor.core.R.string.uno_n_int),
            com.google.android.material.snackbar.Snackbar.LENGTH_LONG
        )
        bar.setAction(res.getString(com.lanmedor.core.R.string.undo)) { v -> onUndo?.invoke(v) }
        bar.show()
    }

    /** Tells the user the post was edited (after the edit screen returns RESULT_OK). */
    @JvmStatic
    fun showPostEditedSnackBar(activity: Activity?) {
        if (activity == null) return
        showSimpleSnackBar(activity, LanguageManager.getStringFromKeyResourceId(activity.resources, com.lanmedor.core.R.string.edt_pst), true)
    }

    /** A short reaction confirmation shown near the given height of the screen (the video's middle). */
    @JvmStatic
    fun showReactionToast(activity: Activity?, y: Int) {
        if (activity == null || activity.isFinishing) return
        val toast = Toast.makeText(activity, "\u2728", Toast.LENGTH_SHORT)
        toast.setGravity(android.view.Gravity.TOP or android.view.Gravity.CENTER_HORIZONTAL, 0, y.coerceAtLeast(0))
        toast.show()
    }

    /** The post's link-outs to choose from; the chosen one is followed like any link-out. */
    @JvmStatic
    fun showLinkOpenDialog(activity: Activity?, messageModel: com.lanmedor.core.data.model.MessageModel?) {
        if (activity == null || activity.isFinishing) return
        val links = messageModel?.linkOuts?.flatMap { it.links ?: emptyList() }?.filter { !it.link.isNullOrEmpty() } ?: return
        if (links.isEmpty()) return
        val inApp = messageModel.isLinkOutsInAppBrowser
        android.app.AlertDialog.Builder(activity)
            .setItems(links.map { it.title ?: it.link }.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                handleDeepLinkNavigation(activity, links[which].link, inApp, null)
            }.show()
    }

    /** Opens a web link in the UI SDK's web view (the system browser without the UI SDK). */
    @JvmStatic
    fun openInAppBrowser(activity: Activity?, url: String?, epIdentityModel: com.lanmedor.core.data.model.EPIdentityModel? = null) {
        handleDeepLinkNavigation(activity, url, true, epIdentityModel)
    }

    /** A tapped @mention: the mentioned user's (or brand's) profile; a plain keyword has none to open. */
    @JvmStatic
    fun handleMentionsClick(activity: Activity?, mention: Any?, epIdentityModel: com.lanmedor.core.data.model.EPIdentityModel? = null) {
        if (activity == null || mention == null || mention is String) return
        if (!checkUISDKAndDisplayToastIfNeeded(activity)) return
        com.lanmedor.core.other.NavigatorRegistry.uiNavigator?.openViewProfileActivity(activity, mention, epIdentityModel)
    }

    /** The reply camera for a loop; without a camera module in the build the user is told it isn't available. */
    @JvmStatic
    fun goToCameraForReply(
        context: Context?, chatId: String?, communityId: String?, group: com.lanmedor.core.data.model.GroupModel?,
        actionList: ArrayList<*>?, settings: Any?, community: com.lanmedor.core.data.model.CommunityModel?, eventRecordScreen: String,
        epIdentityModel: com.lanmedor.core.data.model.EPIdentityModel? = null, isQnA: Boolean = false,
        isFromSignUp: Boolean = false, isFromPersonalization: Boolean = false
    ) {
        if (context == null) return
        val camera = com.lanmedor.lanmedor.GenuinClassResolver.getCameraActivityClass("CameraNewActivity")
        if (camera == null) {
            showToast(context, LanguageManager.getStringFromKeyResourceId(context.resources, com.lanmedor.core.R.string.e_gen_err))
            return
        }
        val intent = Intent(context, camera).putExtra("chat_id", chatId.orEmpty()).putExtra("community_id", communityId.orEmpty())
            .putExtra("event_record_screen", eventRecordScreen).putExtra("is_qna", isQnA)
            .putExtra("is_from_sign_up", isFromSignUp).putExtra("is_from_personalization", isFromPersonalization)
        (epIdentityModel as? java.io.Serializable)?.let { intent.putExtra("ep_identity", it) }
        (group as? java.io.Serializable)?.let { intent.putExtra("group", it) }
        (community as? java.io.Serializable)?.let { intent.putExtra("community", it) }
        (settings as? java.io.Serializable)?.let { intent.putExtra("settings", it) }
        (actionList as? java.io.Serializable)?.let { intent.putExtra("action_list", it) }
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Copies the fields an edit changed (as the server returned them) into the post's message. */
    @JvmStatic
    fun updateMessageModelAfterEditPost(json: org.json.JSONObject?, messageModel: com.lanmedor.core.data.model.MessageModel?) {
        if (json == null || messageModel == null) return
        if (json.has("description_text")) messageModel.descriptionText = json.optString("description_text")
        if (json.has("thumbnail_url")) messageModel.thumbnailUrl = json.optString("thumbnail_url")
    }

    /** "More Options Cancel Clicked": the options sheet was closed without a choice. */
    @JvmStatic
    fun sendSegmentMoreOptionCancelClicked(context: Context?, eventRecordScreen: String, properties: HashMap<String, Any>? = null) {
        val map = HashMap<String, Any?>(properties ?: HashMap<String, Any>())
        map["event_record_screen"] = eventRecordScreen
        map["event_target_screen"] = "none"
        com.lanmedor.lanmedor.GenuInApplication.instance?.sendEventLogs(context, "More Options Cancel Clicked", map)
    }

    /** "Video Seek Started": the user began scrubbing the post's progress bar. */
    @JvmStatic
    fun sendSeekBarScrubStarted(
        context: Context?, eventRecordScreen: String, durationMs: Long? = null,
        epIdentityModel: com.lanmedor.core.data.model.EPIdentityModel? = null, messageModel: com.lanmedor.core.data.model.MessageModel? = null
    ) = sendSeekEvent(context, "Video Seek Started", eventRecordScreen, durationMs, epIdentityModel, messageModel)

    /** "Video Seek Completed": the scrub ended. */
    @JvmStatic
    fun sendSeekBarScrubEnded(
        context: Context?, eventRecordScreen: String, durationMs: Long? = null,
        epIdentityModel: com.lanmedor.core.data.model.EPIdentityModel? = null, messageModel: com.lanmedor.core.data.model.MessageModel? = null
    ) = sendSeekEvent(context, "Video Seek Completed", eventRecordScreen, durationMs, epIdentityModel, messageModel)

    private fun sendSeekEvent(
        context: Context?, name: String, eventRecordScreen: String, durationMs: Long?,
        epIdentityModel: com.lanmedor.core.data.model.EPIdentityModel?, messageModel: com.lanmedor.core.data.model.MessageModel?
    ) {
        val map = HashMap<String, Any?>()
        map["event_record_screen"] = eventRecordScreen
        map["content_id"] = messageModel?.messageId.orEmpty()
        map["video_duration"] = TimeUnit.MILLISECONDS.toSeconds(durationMs ?: 0L)
        epIdentityModel?.addGenericParamsForEvent(map, messageModel)
        com.lanmedor.lanmedor.GenuInApplication.instance?.sendEventLogs(context, name, map)
    }

    /** The camera to post a new loop (in a community when given); without a camera module the user is told so. */
    @JvmStatic
    fun goToCameraForCreateLoop(
        context: Context?, community: com.lanmedor.core.data.model.CommunityModel?, isFromSignUp: Boolean,
        isFromPersonalization: Boolean, isWelcomeLoop: Boolean = false,
        epIdentityModel: com.lanmedor.core.data.model.EPIdentityModel? = null
    ) {
        if (context == null) return
        val camera = com.lanmedor.lanmedor.GenuinClassResolver.getCameraActivityClass("CameraNewActivity")
        if (camera == null) {
            showToast(context, LanguageManager.getStringFromKeyResourceId(context.resources, com.lanmedor.core.R.string.e_gen_err))
            return
        }
        val intent = Intent(context, camera).putExtra("is_from_sign_up", isFromSignUp)
            .putExtra("is_from_personalization", isFromPersonalization).putExtra("is_welcome_loop", isWelcomeLoop)
        (community as? java.io.Serializable)?.let { intent.putExtra("community", it) }
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** A screen-load latency event: the time from startMillis (epoch ms) to now, in ms. */
    @JvmStatic
    fun sendDataDogLatencyLogs(
        context: Context?, eventName: String, startMillis: Long,
        epIdentityModel: com.lanmedor.core.data.model.EPIdentityModel? = null
    ) {
        val map = HashMap<String, Any?>()
        map["latency"] = if (startMillis > 0L) System.currentTimeMillis() - startMillis else 0L
        epIdentityModel?.addGenericParamsForEvent(map)
        com.lanmedor.lanmedor.GenuInApplication.instance?.sendEventLogs(context, eventName, map)
    }

    /** After a post's video was saved to the gallery (or failed to): a snackbar saying so. */
    @JvmStatic
    fun showDownloadCompleteSnackBar(context: Context?, isSuccess: Boolean, isFromFeed: Boolean) {
        if (context == null) return
        val key = if (isSuccess) com.lanmedor.core.R.string.vid_sv_gal else com.lanmedor.core.R.string.e_gen_err
        showSimpleSnackBar(context, LanguageManager.getStringFromKeyResourceId(context.resources, key), isFromFeed)
    }

    /**
     * Runs onReady once the player's video surface can show frames: at once when its TextureView already has a surface
     * (or the view draws on a SurfaceView), else when the surface becomes available.
     */
    @JvmStatic
    fun prepareSurfaceTextureView(view: androidx.media3.ui.PlayerView?, onReady: () -> Unit) {
        val texture = view?.videoSurfaceView as? android.view.TextureView
        if (texture == null || texture.isAvailable) {
            onReady()
            return
        }
        val previous = texture.surfaceTextureListener
        texture.surfaceTextureListener = object : android.view.TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: android.graphics.SurfaceTexture, width: Int, height: Int) {
                previous?.onSurfaceTextureAvailable(surface, width, height)
                texture.surfaceTextureListener = previous
                onReady()
            }
            override fun onSurfaceTextureSizeChanged(surface: android.graphics.SurfaceTexture, width: Int, height: Int) {
                previous?.onSurfaceTextureSizeChanged(surface, width, height)
            }
            override fun onSurfaceTextureDestroyed(surface: android.graphics.SurfaceTexture): Boolean =
                previous?.onSurfaceTextureDestroyed(surface) ?: true
            override fun onSurfaceTextureUpdated(surface: android.graphics.SurfaceTexture) {
                previous?.onSurfaceTextureUpdated(surface)
            }
        }
    }


    /** The brand the SDK runs for, by its display name ("" before the brand's config is loaded). */
    @JvmStatic
    fun getGlobalBrandForName(): String = com.lanmedor.lanmedor.SDKSettings.getBrandConfigs()?.name ?: ""

    /**
     * The UI SDK's database helper (QueryDataHelper.getInstance(context)), reached by name so core needs no
     * compile-time link to it; null when the UI SDK isn't in the build.
     */
    @JvmStatic
    fun getDBHelper(): Any? = try {
        com.lanmedor.lanmedor.GenuinClassResolver.getDBClass("QueryDataHelper")
            ?.getMethod("getInstance", Context::class.java)
            ?.invoke(null, com.lanmedor.lanmedor.GenuInApplication.getAppContext())
    } catch (e: Exception) {
        showLogException(e)
        null
    }

    /**
     * An ad event: the ad's kind (in-feed / in-stream ...), the post it stands in, the ad network's ids
     * (GMA) or the VAST ad's URL, and what happened (error, quartile, where it was tapped), with the
     * embed's or placement's params.
     */
    @JvmStatic
    fun logAdEvents(
        context: Context?, eventName: String?, type: com.lanmedor.core.core.enums.AdRudderEventType?,
        epIdentityModel: com.lanmedor.core.data.model.EPIdentityModel?, messageModel: com.lanmedor.core.data.model.MessageModel?,
        eventRecordScreen: String, gmaAdModel: com.lanmedor.core.data.model.GMAAdModel? = null,
        videoAdModel: com.lanmedor.core.data.model.VideoAdModel? = null, errorDescription: String = "",
        adQuartile: com.lanmedor.core.core.enums.AdRudderQuartileType? = null, adClickPosition: String? = null
    ) {
        if (eventName.isNullOrEmpty()) return
        val map = HashMap<String, Any?>()
        map["event_record_screen"] = eventRecordScreen
        map["event_target_screen"] = "none"
        type?.let { map["ad_type"] = it.value }
        messageModel?.messageId?.let { map["content_id"] = it }
        gmaAdModel?.let {
            map["ad_platform"] = it.platform.orEmpty()
            map["ad_unit_id"] = it.tagId.orEmpty()
            map["ad_id"] = it.adId.orEmpty()
            map["creative_id"] = it.creativeId.orEmpty()
            map["line_item_id"] = it.lineItemId.orEmpty()
            map["cpm"] = it.cpm ?: 0f
            map["response_latency_ms"] = it.responseLatencyMs ?: 0L
        }
        videoAdModel?.let {
            map["ad_platform"] = it.platform.orEmpty()
            map["ad_url"] = (it.url ?: it.adsUrl).orEmpty()
            map["cpm"] = it.cpm ?: 0f
        }
        if (errorDescription.isNotEmpty()) map["error_description"] = errorDescription
        adQuartile?.let { map["ad_quartile"] = it.value }
        if (!adClickPosition.isNullOrEmpty()) map["ad_click_position"] = adClickPosition
        epIdentityModel?.addGenericParamsForEvent(map, messageModel)
        com.lanmedor.lanmedor.GenuInApplication.getInstance().sendEventLogs(context, eventName, map)
    }

    /** The signed-in user's stored profile (user_object) as JSON; null when nobody is signed in. */
    private fun currentUserJson(context: Context?): org.json.JSONObject? {
        val json = SharedPrefUtils.getStringPreference(context, "user_object")
        if (json.isEmpty()) return null
        return try { org.json.JSONObject(json) } catch (e: org.json.JSONException) { null }
    }

    /** The signed-in user's phone number as stored with the profile ("" when none). */
    @JvmStatic
    fun getCurrentUserPhone(context: Context?): String = currentUserJson(context)?.optString("phone").orEmpty()

    /** The signed-in user's email as stored with the profile ("" when none). */
    @JvmStatic
    fun getCurrentUserEmail(context: Context?): String = currentUserJson(context)?.optString("email").orEmpty()

    /** The signed-in user's nickname (the login's stored one, else the profile's). */
    @JvmStatic
    fun getCurrentUserNickName(context: Context?): String =
        getLoggedInUserName(context).ifEmpty { currentUserJson(context)?.optString("nickname").orEmpty() }

    /** True while an SDK user is signed in. */
    @JvmStatic
    fun isLoggedIn(context: Context?): Boolean = context != null && com.lanmedor.lanmedor.SDKSettings.isLoggedIn(context)

    /** The device's country (SIM, else network, else locale) as a lower-case ISO code, e.g. "in". */
    @JvmStatic
    fun getDeviceCountryCode(context: Context?): String {
        val tm = context?.getSystemService(Context.TELEPHONY_SERVICE) as? android.telephony.TelephonyManager
        return listOf(tm?.simCountryIso, tm?.networkCountryIso, Locale.getDefault().country)
            .firstOrNull { !it.isNullOrEmpty() }.orEmpty().lowercase(Locale.ROOT)
    }

    /** A full phone number (country code first, with or without "+") in international form; as given when it can't be read. */
    @JvmStatic
    fun getFormattedNumber(context: Context?, phone: String?): String {
        if (phone.isNullOrBlank()) return ""
        val util = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance()
        return try {
            val digits = phone.trim().let { if (it.startsWith("+")) it else "+$it" }
            util.format(util.parse(digits, null), com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
        } catch (e: com.google.i18n.phonenumbers.NumberParseException) {
            phone
        }
    }

    /** Seconds as "m:ss" (e.g. 75 -> "1:15"), hours as "h:mm:ss". */
    @JvmStatic
    fun formatSeconds(seconds: Int): String {
        val s = seconds.coerceAtLeast(0)
        val h = s / 3600
        val m = (s % 3600) / 60
        return if (h > 0) String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s % 60)
        else String.format(Locale.ROOT, "%d:%02d", m, s % 60)
    }

    /** A tablet: the smallest screen width is at least 600 dp. */
    @JvmStatic
    fun isDeviceTablet(context: Context?): Boolean =
        (context?.resources?.configuration?.smallestScreenWidthDp ?: 0) >= 600

    /** Logs a failed API answer (debug builds' log only). */
    @JvmStatic
    fun printErrorLog(message: String?) {
        showLog("API_ERROR", message.orEmpty())
    }

    /** Logs an API answer (debug builds' log only). */
    @JvmStatic
    fun printResponseLog(message: String?) {
        showLog("API_RESPONSE", message.orEmpty())
    }

    // ---- members the UI SDK's screens (com.lanmedor.ui, lanmedor) call ----

    /** The same for an Int count (1200 -> "1.2K"). */
    @JvmStatic
    fun formatNumber(count: Int): String = formatNumber(count.toLong())

    /** A toast saying the feature is on its way (a module of it isn't part of this build). */
    @JvmStatic
    fun showFeatureComingSoonToast(context: Context?) = showToast(context, "This feature is coming soon")

    /** A toast saying the feature can't be used here (no camera, no module). */
    @JvmStatic
    fun showFeatureUnavailableToast(context: Context?) = showToast(context, "This feature is not available")

    /** A toast with the given text (an API's failure message, say). */
    @JvmStatic
    fun showToastMessage(context: Context?, message: String?) = showToast(context, message)

    /** "Subscribed" confirmation after the user subscribed to a loop. */
    @JvmStatic
    fun showCustomSubscribeToast(activity: Activity?) {
        if (activity == null || activity.isFinishing) return
        showSimpleSnackBar(activity, "Subscribed. You'll be notified of new posts", true)
    }

    /** True when the SDK's home feed screen (FeedActivity) is the given context. */
    @JvmStatic
    fun isBaseFeedActivtyContext(context: Context?): Boolean {
        val feed = com.lanmedor.lanmedor.GenuinClassResolver.getUIActivityClass("FeedActivity") ?: return false
        return context != null && feed.isInstance(context)
    }

    /** Opens the SDK's home feed as the only screen of the task (after onboarding). Nothing without the feed screen. */
    @JvmStatic
    fun goToFeedActivity(context: Context?) = switchFeedActivity(context, 0)

    /** Opens the home feed afresh on the given tab (e.g. after the profile was switched), closing the screens above. */
    @JvmStatic
    fun switchFeedActivity(context: Context?, tab: Int) {
        val feed = com.lanmedor.lanmedor.GenuinClassResolver.getUIActivityClass("FeedActivity") ?: return
        context ?: return
        val intent = Intent(context, feed).putExtra("tab", tab)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }

    /**
     * A time in epoch seconds as how long ago it was: "Just now" under a minute, then "5m", "3h", "2d", "1w", "4mo"
     * and "2y" (callers put the rest into their "ago" text).
     */
    @JvmStatic
    fun timeFormat(epochSeconds: Long): String {
        val diff = (System.currentTimeMillis() / 1000 - epochSeconds).coerceAtLeast(0)
        return when {
            diff < 60 -> "Just now"
            diff < 3600 -> "${diff / 60}m"
            diff < 86400 -> "${diff / 3600}h"
            diff < 7 * 86400 -> "${diff / 86400}d"
            diff < 30 * 86400 -> "${diff / (7 * 86400)}w"
            diff < 365 * 86400 -> "${diff / (30 * 86400)}mo"
            else -> "${diff / (365 * 86400)}y"
        }
    }

    /**
     * A member's brand standing for events: "" for a person's profile, "brand_system_user" for the account that is the
     * brand itself, "brand_member" for a profile under a brand.
     */
    @JvmStatic
    fun getBrandStatus(member: com.lanmedor.core.data.model.MembersModel?): String {
        val brand = member?.brand ?: return ""
        return if (brand.brandSystemUserId.isNotEmpty() && brand.brandSystemUserId == member.userId) "brand_system_user"
        else "brand_member"
    }

    /** "User Profile Clicked": a member's profile was opened from a loop or list. */
    @JvmStatic
    fun sendSegmentProfileClicked(
        context: Context?, contentId: String?, contentCategory: String, userId: String?, brandStatus: String,
        eventRecordScreen: String
    ) {
        val map = HashMap<String, Any?>()
        map["event_record_screen"] = eventRecordScreen
        map["event_target_screen"] = "profile"
        map["content_category"] = contentCategory
        if (!contentId.isNullOrEmpty()) map["content_id"] = contentId
        map["user_id"] = userId.orEmpty()
        if (brandStatus.isNotEmpty()) map["brand_status"] = brandStatus
        com.lanmedor.lanmedor.GenuInApplication.instance?.sendEventLogs(context, "User Profile Clicked", map)
    }

    /** "More Options Clicked" on a profile (or other content). */
    @JvmStatic
    fun sendSegmentMoreOptionClicked(context: Context?, contentId: String?, contentCategory: String, eventRecordScreen: String) {
        val map = HashMap<String, Any?>()
        map["event_record_screen"] = eventRecordScreen
        map["event_target_screen"] = "more_options"
        map["content_category"] = contentCategory
        map["content_id"] = contentId.orEmpty()
        com.lanmedor.lanmedor.GenuInApplication.instance?.sendEventLogs(context, "More Options Clicked", map)
    }

    /** "Brand Capsule Clicked": the brand's tag on a profile or community was tapped. */
    @JvmStatic
    fun sendBrandCapsuleClickLogs(context: Context?, eventRecordScreen: String) {
        val map = HashMap<String, Any?>()
        map["event_record_screen"] = eventRecordScreen
        map["event_target_screen"] = "brand_profile"
        map["brand"] = getGlobalBrandForName()
        com.lanmedor.lanmedor.GenuInApplication.instance?.sendEventLogs(context, "Brand Capsule Clicked", map)
    }

    /** The signed-in brand profile's brand id; 0 for a person's profile or when nobody is signed in. */
    @JvmStatic
    fun getLoggedInBrandId(context: Context?): Int = isCurrentUserBrandProfile(context)?.brandId ?: 0

    /** The signed-in user as a loop subscriber (the stored profile; an empty member with the user id when there is none). */
    @JvmStatic
    fun getCurrentUserSubscriberObject(context: Context?): com.lanmedor.core.data.model.MembersModel =
        getCurrentUserObject(context, "") ?: com.lanmedor.core.data.model.MembersModel().also { it.userId = getLoggedInUserId(context) }

    /** Marks a notification read on the backend (notification/read); the answer is not waited for. */
    @JvmStatic
    fun readNotification(context: Context?, notificationId: String?) {
        if (context == null || notificationId.isNullOrEmpty()) return
        val body = org.json.JSONObject().put("notification_id", notificationId).toString()
        com.lanmedor.core.data.remote.webservices.BaseAPIService(context, "notification/read", body, false, ReadNotificationListener(), "POST", false)
    }

    /** An AI-avatar voice notification: handled by the AI module (nothing happens without it). */
    @JvmStatic
    fun manageVoiceGeneratedNotificationClick(
        context: Activity?, avatarId: String?, isFromNotificationCenter: Boolean,
        listener: com.lanmedor.core.core.interfaces.RedirectedListener?
    ) {
        if (context == null || avatarId.isNullOrEmpty()) return
        com.lanmedor.core.other.NavigatorRegistry.aiNavigator?.manageVoiceGeneratedNotificationClick(context, avatarId, isFromNotificationCenter, listener)
    }

    /** An AI loop/video generation notification: handled by the AI module (nothing happens without it). */
    @JvmStatic
    fun callAINotificationHandle(
        context: Context?, trackingId: String?, isCreateLoop: Boolean,
        listener: com.lanmedor.core.core.interfaces.RedirectedListener?
    ) {
        if (context == null || trackingId.isNullOrEmpty()) return
        com.lanmedor.core.other.NavigatorRegistry.aiNavigator?.callAINotificationHandle(context, trackingId, isCreateLoop, listener)
    }

    /** The platform's privacy policy page (in the SDK's web screen; the browser without the UI SDK). */
    @JvmStatic
    fun goToPrivacyPolicy(context: Context?) = openPolicyPage(context, PRIVACY_POLICY_URL)

    /** The platform's terms and conditions page. */
    @JvmStatic
    fun goToTermsAndConditions(context: Context?) = openPolicyPage(context, TERMS_URL)

    const val PRIVACY_POLICY_URL = "https://assets.example/backend_assets/privacy_policy.html"
    const val TERMS_URL = "https://assets.example/backend_assets/terms_and_conditions.html"

    private fun openPolicyPage(context: Context?, url: String) {
        context ?: return
        val ui = com.lanmedor.core.other.NavigatorRegistry.uiNavigator
        if (ui != null) ui.openWebViewActivity(context, url) else openExternalLink(context, url)
    }

    /**
     * Signs the user out locally and opens the sign-in start screen as the only screen (a pending invite stays in
     * Constants for after the sign-in); without that screen the host is told to log out.
     */
    @JvmStatic
    fun clearDataAndGoToLogin(context: Context?) {
        context ?: return
        val start = com.lanmedor.lanmedor.GenuinClassResolver.getGenuinActivityClass("GetStartedActivity")
        clearLocalData(context) {
            mainHandler.post {
                if (start != null) {
                    context.startActivity(Intent(context, start).putExtra("isDelay", true)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                } else {
                    com.lanmedor.lanmedor.SDKSettings.forceLogout(context)
                }
            }
        }
    }

    /** The sticker label of a post's topic: a topic sent as JSON gives its name (or title), plain text as it is. */
    @JvmStatic
    fun getAFTopic(context: Context?, topic: String?): String {
        val text = topic?.trim().orEmpty()
        if (!text.startsWith("{")) return text
        return try {
            val json = org.json.JSONObject(text)
            json.optString("name").ifEmpty { json.optString("title") }
        } catch (e: org.json.JSONException) {
            ""
        }
    }

    /** The authority of the app's file provider (camera and crop outputs are shared through it). */
    @JvmStatic
    fun getFileProviderAuthority(context: Context?): String = context?.packageName.orEmpty() + ".fileprovider"

    /** A community's banner (cropped to fill the view); nothing without a URL or when the screen is closing. */
    @JvmStatic
    fun displayBannerImage(context: Context?, url: String?, imageView: ImageView?) {
        if (context == null || imageView == null || url.isNullOrEmpty()) return
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return
        com.bumptech.glide.Glide.with(context).load(url).centerCrop().into(imageView)
    }

    /** An image into a shaped view (its own shape clips it). */
    @JvmStatic
    fun displayShapableImage(context: Context?, url: String?, imageView: ImageView?) {
        if (context == null || imageView == null || url.isNullOrEmpty()) return
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return
        com.bumptech.glide.Glide.with(context).load(url).centerCrop().into(imageView)
    }

    /** True when the app's manifest asks for the permission (a screen that needs it is offered only then). */
    @JvmStatic
    fun checkPermissionDeclared(context: Context?, permission: String): Boolean {
        context ?: return false
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, android.content.pm.PackageManager.GET_PERMISSIONS)
            info.requestedPermissions?.contains(permission) == true
        } catch (e: android.content.pm.PackageManager.NameNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun checkCameraPermissionDeclared(context: Context?): Boolean = checkPermissionDeclared(context, android.Manifest.permission.CAMERA)

    @JvmStatic
    fun checkCameraAndMicPermissionsDeclared(context: Context?): Boolean =
        checkCameraPermissionDeclared(context) && checkPermissionDeclared(context, android.Manifest.permission.RECORD_AUDIO)

    /** The device has a camera. */
    @JvmStatic
    fun isCameraAvailable(context: Context?): Boolean =
        context?.packageManager?.hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY) == true

    /** The device has a microphone. */
    @JvmStatic
    fun isMicrophoneAvailable(context: Context?): Boolean =
        context?.packageManager?.hasSystemFeature(android.content.pm.PackageManager.FEATURE_MICROPHONE) == true

    /** True when the camera module is there; else tells the user recording isn't available. */
    @JvmStatic
    fun checkCameraSDKAndDisplayToastIfNeeded(context: Context?): Boolean {
        if (com.lanmedor.core.other.NavigatorRegistry.cameraNavigator != null) return true
        showFeatureUnavailableToast(context)
        return false
    }

    /** The camera for a post from a video tutorial's template; told the feature isn't there without the camera module. */
    @JvmStatic
    fun goToCameraForCreateLoopFromTutorial(
        context: Context?, communityModel: com.lanmedor.core.data.model.CommunityModel?, templateId: Int?,
        templateFlag: Boolean?, title: String?, description: String?
    ) {
        if (context == null || communityModel == null || !checkCameraSDKAndDisplayToastIfNeeded(context)) return
        com.lanmedor.core.other.NavigatorRegistry.cameraNavigator?.openCameraActivityFromTutorial(
            context, communityModel, templateId, templateFlag, title, description)
    }

    /** Columns of a grid of video thumbnails: 3 on phones, 4 on tablets. */
    @JvmStatic
    fun getVideoGridSpanCount(context: Context?): Int = if (isDeviceTablet(context)) 4 else 3

    /** The hashtags of a text, without "#", in order and once each, comma-separated ("" when there are none). */
    @JvmStatic
    fun getHashTagList(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        return Regex("#(\\w+)").findAll(text).map { it.groupValues[1] }.distinct().joinToString(",")
    }

    /** The past tense of a reaction's verb for notifications: "Love" -> "Loved", "Clap" -> "Clapped", "Cry" -> "Cried". */
    @JvmStatic
    fun getPastTense(verb: String?): String {
        val word = verb?.trim().orEmpty()
        if (word.isEmpty()) return ""
        val lower = word.lowercase(Locale.ROOT)
        val vowels = "aeiou"
        return when {
            lower.endsWith("ed") -> word
            lower.endsWith("e") -> word + "d"
            lower.endsWith("y") && lower.length > 1 && lower[lower.length - 2] !in vowels -> word.dropLast(1) + "ied"
            lower.length >= 3 && lower.last() !in vowels + "wxy" && lower[lower.length - 2] in vowels &&
                lower[lower.length - 3] !in vowels -> word + word.last() + "ed"
            else -> word + "ed"
        }
    }

    /** Shares a loop's link through the system share sheet and logs it. */
    @JvmStatic
    fun shareLoopLink(context: Context?, shareUrl: String?, chatId: String?, eventRecordScreen: String) =
        shareVideoLink(context, shareUrl, chatId, "loop", eventRecordScreen)

    /** Shares an invitation to a community (or loop): the link with its handle, then logs the share. */
    @JvmStatic
    fun shareInviteLink(context: Context?, shareUrl: String?, handle: String?, contentType: String, contentId: String?) {
        if (context == null || shareUrl.isNullOrEmpty()) return
        val text = if (handle.isNullOrEmpty()) shareUrl else "Join @$handle: $shareUrl"
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        val chooser = Intent.createChooser(send, null)
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try { context.startActivity(chooser) } catch (e: ActivityNotFoundException) { return }
        sendShareClicked(context, shareUrl, "invite", contentType, contentId)
    }

    /** A text message with the link, in the SMS app (the user picks the recipients). */
    @JvmStatic
    fun sendSMS(context: Context?, message: String?) = sendSMS(context, null, message)

    /** A text message to the numbers (none: the user picks them) in the SMS app. */
    @JvmStatic
    fun sendSMS(context: Context?, recipients: List<String>?, message: String?) {
        context ?: return
        val to = recipients.orEmpty().filter { it.isNotBlank() }.joinToString(";")
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(to))).putExtra("sms_body", message.orEmpty())
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try { context.startActivity(intent) } catch (e: ActivityNotFoundException) { showToast(context, "No app can send messages") }
    }

    /** Tints a loading animation in the brand's main colour when the SDK runs for a brand (else it keeps its own). */
    @JvmStatic
    fun setMixLoaderIfBrand(view: com.airbnb.lottie.LottieAnimationView?) {
        if (view == null || com.lanmedor.lanmedor.SDKSettings.getBrandConfigs() == null) return
        val color = BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value)
        view.addValueCallback(com.airbnb.lottie.model.KeyPath("**"), com.airbnb.lottie.LottieProperty.COLOR_FILTER) {
            android.graphics.PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP)
        }
    }

    /** Shows the brand's logo (from its config) in a screen's toolbar. */
    @JvmStatic
    fun setBrandLogo(context: Context?, imageView: ImageView?) =
        displayBrandImage(context, com.lanmedor.lanmedor.SDKSettings.getBrandConfigs()?.logo, imageView)

    /** The signed-in user's birthdate as stored with the profile ("dd/MM/yyyy"; "" when none). */
    @JvmStatic
    fun getCurrentUserBirthdate(context: Context?): String = currentUserJson(context)?.optString("birthday").orEmpty()

    /** A stored "dd/MM/yyyy" date as "MM/dd/yyyy" (as given when it isn't one). */
    @JvmStatic
    fun convertToMMDDYYYY(date: String?): String {
        val text = date?.trim().orEmpty()
        return try {
            val parser = SimpleDateFormat("dd/MM/yyyy", Locale.US).apply { isLenient = false }
            SimpleDateFormat("MM/dd/yyyy", Locale.US).format(parser.parse(text)!!)
        } catch (e: Exception) {
            text
        }
    }

    /** A switch track in the brand's main colour when on, grey when off. */
    @JvmStatic
    fun getPrimaryCheckedColorStateList(context: Context?): android.content.res.ColorStateList =
        android.content.res.ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value), android.graphics.Color.LTGRAY)
        )

    /** The interests picked (categories chosen, or with a topic chosen) as "Music, Sports"; "" when none. */
    @JvmStatic
    fun getSelectedInterestsText(context: Context?, categories: List<*>?): String =
        categories.orEmpty().filterIsInstance<com.lanmedor.core.data.model.CategoryModel>()
            .filter { it.isSelected || it.topics?.any { topic -> topic.isSelected } == true }
            .mapNotNull { it.title?.takeIf { title -> title.isNotBlank() } }
            .joinToString(", ")

    /** A profile picture (cropped to fill the view; the contact placeholder while it loads or when there is none). */
    @JvmStatic
    fun displayProfileImage(context: Context?, url: String?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return
        if (url.isNullOrEmpty()) {
            imageView.setImageResource(com.lanmedor.core.R.drawable.placeholder_contact)
            return
        }
        com.bumptech.glide.Glide.with(context).load(url).centerCrop()
            .placeholder(com.lanmedor.core.R.drawable.placeholder_contact)
            .error(com.lanmedor.core.R.drawable.placeholder_contact).into(imageView)
    }

    /** Deletes the files of one of the app's folders (e.g. "link_images") in its external files. */
    @JvmStatic
    fun clearLocalFilesDirectory(context: Context?, folder: String) {
        val dir = context?.getExternalFilesDir(folder) ?: return
        dir.listFiles()?.forEach { if (it.isFile) it.delete() }
    }
}
