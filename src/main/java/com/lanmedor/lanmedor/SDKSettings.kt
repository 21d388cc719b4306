/*
 * Holds process-wide mutable settings: theme colors, font names, host callbacks, session flags and
 * a brand configuration that is parsed lazily from a JSON string in preferences. getBrandConfigs
 * is the single entry to that configuration. It returns the in-memory copy or parses the stored
 * one, and hands any parsed model to updateBrandConfigs. updateBrandConfigs then adjusts playback
 * settings, mutes audio, pushes wallet settings, rewrites the color fields and stores regenerated
 * Lottie JSON. The per-item queries resolve an EPIdentityModel through PlacementManager when it is
 * a placement and through EmbedManager otherwise, and most fall back to true or a fixed default
 * when nothing is configured.
 */
package com.lanmedor.lanmedor

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import com.lanmedor.core.R
import com.lanmedor.core.common.CustomFontManager
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.AdAspectRatioType
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.CBRequestStatus
import com.lanmedor.core.core.enums.EmbedLayoutType
import com.lanmedor.core.core.enums.FeedAutoplayType
import com.lanmedor.core.core.enums.FeedPlayType
import com.lanmedor.core.core.enums.GenuinEnv
import com.lanmedor.core.core.enums.LinkDelayType
import com.lanmedor.core.core.enums.LinkoutOrientationType
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.core.interfaces.GenuinEventCallback
import com.lanmedor.core.core.interfaces.GenuinInteractionCallback
import com.lanmedor.core.core.interfaces.GenuinInterface
import com.lanmedor.core.core.interfaces.GenuinLinkOutInterceptor
import com.lanmedor.core.core.interfaces.GenuinPlayerCallback
import com.lanmedor.core.data.eventbus.KSLogoutEvent
import com.lanmedor.core.data.eventbus.PlayCallback
import com.lanmedor.core.data.model.BrandConfigModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.MobileConfigsModel
import com.lanmedor.core.data.model.VideoActionModel
import com.lanmedor.core.data.viewmodel.DeviceViewModel
import com.lanmedor.core.data.viewmodel.EmbedManager
import com.lanmedor.core.data.viewmodel.PlacementManager
import com.lanmedor.core.data.viewmodel.WalletManager
import com.lanmedor.core.data.viewmodel.SSOManager
import com.google.gson.Gson
import java.util.HashMap
import java.util.Locale
import org.greenrobot.eventbus.EventBus

object SDKSettings {

    const val LINK_OUT_SHOW_TIME = 10000L
    const val AD_LINK_OUT_SHOW_TIME = 3000L

    /**
     * Switches where some values come from: when true, isShareTranscriptionEnable and the pin
     * limit getters read the brand configuration, otherwise they use true or local preferences.
     */
    @JvmField
    var isFromSdk: Boolean = false
    @JvmField
    var genuinEnv: GenuinEnv = GenuinEnv.PROD
    /**
     * Defaults for the theme; updateBrandConfigs overwrites the primary, secondary and tertiary
     * groups, each entry falling back to the same literal as its initializer, while white and
     * transparent are never rewritten here.
     */
    var whiteColor: String = "#FFFFFF"
    var primaryMainColor: String = "#0645FF"
    var primary700Color: String = "#032380"
    var primary600Color: String = "#0430B3"
    var primary400Color: String = "#517DFF"
    var primary300Color: String = "#83A2FF"
    var primary200Color: String = "#CDDAFF"
    var primary100Color: String = "#E6ECFF"
    var secondaryMainColor: String = "#111111"
    var secondary600Color: String = "#0E0E0E"
    var secondary400Color: String = "#414141"
    var secondary300Color: String = "#707070"
    var tertiaryMainColor: String = "#949494"
    var tertiary400Color: String = "#B4B4B4"
    var tertiary300Color: String = "#D4D4D4"
    var tertiary200Color: String = "#F4F4F4"
    var tertiary100Color: String = "#FAFAFA"
    var transparentColor: String = "#000000FF"
    var fontBold: String = "inter_bold"
    var fontDemiBold: String = "inter_demi_bold"
    var fontMedium: String = "inter_medium"
    var fontRegular: String = "inter_regular"
    var fontBoldItalic: String = "inter_bold_italic"
    var fontDemiBoldItalic: String = "inter_demi_bold_italic"
    var fontHeavyItalic: String = "inter_heavy_italic"
    var fontItalic: String = "inter_italic"
    /**
     * The font file names start empty and nothing in this object assigns them.
     */
    var fontBoldFile: String = ""
    var fontDemiBoldFile: String = ""
    var fontMediumFile: String = ""
    var fontRegularFile: String = ""
    var fontBoldItalicFile: String = ""
    var fontDemiBoldItalicFile: String = ""
    var fontHeavyItalicFile: String = ""
    @JvmField
    var isOnboardingTopicSelectionDone: Boolean = false
    @JvmField
    var isUsernameGenerated: Boolean = false
    @JvmField
    var isBrandGuidelinesAccept: Boolean = false
    /**
     * Stores the Int value of the enum, not the enum itself, and clearFlags resets it to the same
     * value it starts with.
     */
    @JvmField
    var cbRequestStatus: Int = CBRequestStatus.NO_REQUEST_OR_REQUEST_REJECTED.value
    var previousPlayCallback: PlayCallback? = null
    var sdkFontFamily: String = ""
    /**
     * In-memory cache of the brand configuration; null means not loaded yet, which makes
     * getBrandConfigs parse the stored JSON again.
     */
    private var brandConfigModel: BrandConfigModel? = null
    @JvmField
    var baseActivity: String? = null
    var brandApiKey: String = ""
    /**
     * The JvmName overrides rename the generated property accessors, because their default names
     * would share a JVM signature with the explicit getClientSSOToken and setClientSSOToken
     * functions below and the class would not compile.
     */
    @get:JvmName("clientSSOTokenValue")
    @set:JvmName("clientSSOTokenValue")
    var clientSSOToken: String = ""
    /**
     * Renamed for the same reason as clientSSOToken: the default accessors would clash with
     * getParams and setParams.
     */
    @get:JvmName("paramsValue")
    @set:JvmName("paramsValue")
    var params: HashMap<String, Any>? = null

    /** The brand's configuration (from the server, cached in preferences); null before it was fetched. */
    @get:JvmName("brandConfigsValue")
    val brandConfigs: BrandConfigModel?
        get() = getBrandConfigs()

    /**
     * Gives Java callers a static getter and setter; both read and write the same backing property
     * as the renamed accessors.
     */
    @JvmStatic
    fun getClientSSOToken(): String = clientSSOToken

    @JvmStatic
    fun setClientSSOToken(token: String) {
        clientSSOToken = token
    }

    @JvmStatic
    fun getParams(): HashMap<String, Any>? = params

    @JvmStatic
    fun setParams(value: HashMap<String, Any>?) {
        params = value
    }

    /** Reloads the brand configuration from the preferences cache (after a fetch stored a new one). */
    @JvmStatic
    fun setModelFromCache(context: Context) {
        // Clearing the cache first is what forces the reload, since getBrandConfigs returns any
        // non-null cached model without touching preferences.
        brandConfigModel = null
        getBrandConfigs()
    }

    /** The reverse of isVideoAspectCrop, for an embed given as (embed id, unique id). */
    @JvmStatic
    fun isNotVideoAspectCrop(identity: Pair<String, String>): Boolean =
        !isVideoAspectCrop(EPIdentityModel(identity.first, identity.second))
    @JvmField
    var pendingVideoAction: VideoActionModel? = null
    @JvmField
    var genuinInterface: GenuinInterface? = null
    @JvmField
    var eventCallback: GenuinEventCallback? = null
    @JvmField
    var playerCallback: GenuinPlayerCallback? = null
    @JvmField
    var customInteractionCallback: GenuinInteractionCallback? = null
    @JvmField
    var linkOutInterceptor: GenuinLinkOutInterceptor? = null
    var gamAppId: String = ""
    var fontHeavyFile: String = ""

    /** Whether in-video stream ads are enabled for the current brand. */
    @JvmStatic
    fun isInVideoStreamEnabled(): Boolean {
        // A null anywhere in the chain compares unequal to true, so a missing ad config reads as
        // disabled.
        val inVideoStream = getBrandConfigs()?.adConfigs?.inVideoStream
        return inVideoStream == true
    }

    /** Whether ads in in-app browser are enable for current brand. */
    fun shouldLearnMoreAdInAppBrowser(): Boolean {
        val adsInAppBrowser =
            getBrandConfigs()?.adConfigs?.adsInAppBrowser ?: false
        return adsInAppBrowser
    }

    /** Returns preferred aspect ratio for in-feed ads. */
    @JvmStatic
    fun getInfeedPreferredAspectRatio(adModel: EPIdentityModel?): AdAspectRatioType {
        // A null adModel or a non-placement goes to the EmbedManager branch, where a missing embed
        // model leaves aspectRatio null.
        var aspectRatio: String? = null
        if (adModel != null && adModel.isPlacement) {
            aspectRatio = PlacementManager.getInstance()?.getPlacementModel(
                adModel
            )?.monetizePreset?.androidPreset?.infeedPresetConfig?.aspectRatioConfig

        } else {
            aspectRatio = EmbedManager.getInstance()?.getEmbedModel(
                adModel
            )?.monetizePreset?.androidPreset?.infeedPresetConfig?.aspectRatioConfig
        }

        val response = try {
            // The string is matched against the enum constant names after uppercasing with
            // Locale.ROOT, which keeps the casing independent of the device locale; "allow_all"
            // gives ALLOW_ALL, while null becomes "" and an unknown name makes valueOf throw, both
            // ending in ALLOW_ALL.
            AdAspectRatioType.valueOf((aspectRatio ?: "").uppercase(Locale.ROOT))
        } catch (e: Exception) {
            AdAspectRatioType.ALLOW_ALL
        }
        return response
    }

    /** Returns whether instream ad duration should be shown for video ads. */
    @JvmStatic
    fun shouldDisplayInstreamAdDuration(adModel: EPIdentityModel?): Boolean {
        var response: Boolean? = null
        if (adModel != null && adModel.isPlacement) {
            response =
                PlacementManager.getInstance()?.getPlacementModel(
                    adModel
                )?.monetizePreset?.androidPreset?.instreamPresetConfig?.displayDuration

        } else {
            response = EmbedManager.getInstance()?.getEmbedModel(adModel)?.monetizePreset?.androidPreset?.instreamPresetConfig?.displayDuration
        }

        // A missing manager, model or preset counts as showing the duration.
        return response ?: true

    }

    /** Returns whether in-feed ad duration should be shown for in-feed ad banners. */
    @JvmStatic
    fun shouldDisplayInfeedAdDuration(adModel: EPIdentityModel?): Boolean {
        var response: Boolean? = null
        if (adModel != null && adModel.isPlacement) {
            response =
                PlacementManager.getInstance()?.getPlacementModel(
                    adModel
                )?.monetizePreset?.androidPreset?.infeedPresetConfig?.displayDuration

        } else {
            response = EmbedManager.getInstance()?.getEmbedModel(adModel)?.monetizePreset?.androidPreset?.infeedPresetConfig?.displayDuration
        }

        return response ?: true
    }

    /** How a tap on the feed/video surface behaves for the current brand. */
    @JvmStatic
    fun tapBehaviorType(): TapBehaviorType {
        // Only an exact match of the PLAY_PAUSE value gives PLAY_PAUSE; any other value, or the
        // default MobileConfigsModel when no config is loaded, gives MUTE_UNMUTE.
        val response =
            if (mobileConfigs().tapBehavior == TapBehaviorType.PLAY_PAUSE.value)
                TapBehaviorType.PLAY_PAUSE
            else TapBehaviorType.MUTE_UNMUTE

        return response
    }

    /** Linkout reveal delay in milliseconds; 50ms when set to appear immediately. */
    @JvmStatic
    fun linkoutDelay(): Long {
        // appearAfter is treated as seconds, so 3 becomes 3000 ms, while the immediate type still
        // returns a 50 ms delay rather than zero.
        return if (mobileConfigs().linkoutDelay.type == LinkDelayType.IMMEDIATELY.value) {
            50L
        } else {
            (mobileConfigs().linkoutDelay.appearAfter * 1000).toLong()
        }
    }

    /** Swipe-to-next after N plays. */
    @JvmStatic
    fun autoSwipeAfterCount(): Int {
        // Returns the raw configured count with no bound check, so whatever the default model
        // holds is returned when no configuration is loaded.
        return mobileConfigs().feedVideoPlay.swipeAfter
    }

    /** Number of times a video repeats, from brand config. */
    @JvmStatic
    fun maxVideoLoopCount(): Int {
        // Under mute/unmute tap behavior with looping, updateBrandConfigs has already forced this
        // value to 0.
        return mobileConfigs().feedVideoPlay.repeatVideo
    }

    /** Feed autoplay behavior; anything other than Always/Never is Custom. */
    @JvmStatic
    fun feedAutoplayConfig(): FeedAutoplayType {
        val type = mobileConfigs().videoAutoplay.type
        // The type string is compared with the enum values, so a missing or unrecognized type
        // lands in CUSTOM rather than failing.
        return when (type) {
            FeedAutoplayType.ALWAYS.value -> FeedAutoplayType.ALWAYS
            FeedAutoplayType.NEVER.value -> FeedAutoplayType.NEVER
            else -> FeedAutoplayType.CUSTOM
        }
    }

    /** Whether looping is in effect from brand config. */
    @JvmStatic
    fun isVideoLoopingConfigured(): Boolean {
        return mobileConfigs().feedVideoPlay.type == FeedPlayType.LOOP.value
    }

    /** Whether auto-swipe-after-single-play is in effect from brand config. */
    @JvmStatic
    fun isFeedVideoAutoSwipeAfterSinglePlay(): Boolean {
        // Both conditions must hold: auto-swipe with swipeAfter 1 gives true, while auto-swipe
        // with swipeAfter 2 gives false.
        return mobileConfigs().feedVideoPlay.type == FeedPlayType.AUTO_SWIPE.value && mobileConfigs().feedVideoPlay.swipeAfter == 1
    }

    /** Whether the linkout delay is set to on-screen in brand config. */
    @JvmStatic
    fun isLinkoutOnScreen(): Boolean {
        return mobileConfigs().linkoutDelay.type == LinkDelayType.ON_SCREEN.value
    }

    /** Whether a darker gradient is needed on the feed (IH video layout). */
    fun isDarkerGradientNeededOnFeed(): Boolean {
        val videoLayoutId = getBrandConfigs()?.videoLayoutId
        return videoLayoutId == VideoLayoutType.IH.value
    }

    /** Whether Share Transcription toggle is enabled. */
    @JvmStatic
    fun isShareTranscriptionEnable(): Boolean {
        // Outside the SDK the toggle is always on; only SDK use consults the brand's mobile
        // configs.
        var isShareTranscriptionEnable = true
        if (isFromSdk)
            isShareTranscriptionEnable = mobileConfigs().shareTranscriptEnabled
        return isShareTranscriptionEnable
    }

    /** Whether the embed uses the custom carousel layout. */
    @JvmStatic
    fun isCustomCarouselType(adModel: EPIdentityModel?): Boolean {
        // A missing embed or layout becomes "", which never equals the custom value, so the answer
        // is false.
        val embedLayout = EmbedManager.getInstance()?.getEmbedModel(adModel)?.embedLayout ?: ""
        return embedLayout == EmbedLayoutType.CUSTOM.value
    }

    // region Placement Permission
    /** Whether community redirection is available for the object. */
    @JvmStatic
    fun isCommunityRedirectionEnable(adModel: EPIdentityModel?): Boolean {
        // Placements read the expand view's redirection tools and embeds read their customization;
        // a missing entry on either path means community redirection is allowed.
        var response: Boolean? = null
        if (adModel != null && adModel.isPlacement) {
            response =
                PlacementManager.getInstance()?.getPlacementModel(
                    adModel
                )?.environments?.app?.expandView?.redirectionTools?.community

        } else {
            response = EmbedManager.getInstance()?.getEmbedModel(adModel)?.customization?.redirectionTools?.community
        }

        return response ?: true

    }

    /** Whether group redirection is available for the object. */
    @JvmStatic
    fun isGroupRedirectionEnable(adModel: EPIdentityModel?): Boolean {
        // Same lookup as the community check but for the group flag, defaulting to allowed.
        var response: Boolean? = null
        if (adModel != null && adModel.isPlacement) {
            response = PlacementManager.getInstance()?.getPlacementModel(
                adModel
            )?.environments?.app?.expandView?.redirectionTools?.group
        } else {
            response = EmbedManager.getInstance()?.getEmbedModel(adModel)?.customization?.redirectionTools?.group
        }

        return response ?: true
    }

    /** Whether user redirection is available for the object. */
    @JvmStatic
    fun isUserRedirectionEnable(adModel: EPIdentityModel?): Boolean {
        // Same lookup for the user flag; a null adModel takes the embed path and normally ends at
        // the true default.
        var response: Boolean? = null
        if (adModel != null && adModel.isPlacement) {
            response =
                PlacementManager.getInstance()?.getPlacementModel(
                    adModel
                )?.environments?.app?.expandView?.redirectionTools?.user
        } else {
            response =
                EmbedManager.getInstance()?.getEmbedModel(adModel)?.customization?.redirectionTools?.user
        }

        return response ?: true
    }

    /** Whether in-app redirection is enabled for the object. */
    @JvmStatic
    fun isRedirectionEnable(adModel: EPIdentityModel?): Boolean {
        // Reads the master redirection switch from the same two sources as the per-target flags;
        // it is a separate query and does not combine with them.
        var response: Boolean? = null
        if (adModel != null && adModel.isPlacement) {
            response =
                PlacementManager.getInstance()?.getPlacementModel(
                    adModel
                )?.environments?.app?.expandView?.isEnableRedirection
        } else {
            response =
                EmbedManager.getInstance()?.getEmbedModel(adModel)?.customization?.isEnableRedirection
        }

        return response ?: true
    }

    /** Whether link out is supported for the object. */
    @JvmStatic
    fun isLinkOutEnable(adModel: EPIdentityModel?): Boolean {
        // With the IH video layout, link out is always supported
        if (getBrandConfigs()?.videoLayoutId == VideoLayoutType.IH.value) {
            return true
        }

        // Only placements consult a setting; embeds and a null adModel always get true from this
        // method.
        var response: Boolean? = null
        if (adModel != null && adModel.isPlacement) {
            response =
                PlacementManager.getInstance()?.getPlacementModel(
                    adModel
                )?.environments?.app?.expandView?.enableLinkout
        }

        return response ?: true
    }

    /** Whether engagement tools are enabled for the object. */
    @JvmStatic
    fun isEngagementToolsEnable(adModel: EPIdentityModel?): Boolean {
        // Missing managers or models default to enabled, so tools are off only when the
        // configuration explicitly disables them.
        var response: Boolean? = null
        if (adModel != null && adModel.isPlacement) {
            response =
                PlacementManager.getInstance()?.getPlacementModel(
                    adModel
                )?.environments?.app?.expandView?.isEnableEngagementTools
        } else {
            response = EmbedManager.getInstance()?.getEmbedModel(adModel)?.customization?.isEnableEngagementTools
        }

        return response ?: true
    }

    /** Whether the video should be cropped to the aspect ratio for the object. */
    fun isVideoAspectCrop(adModel: EPIdentityModel?): Boolean {
        var response: Boolean? = null
        if (adModel != null && adModel.isPlacement) {
            response =
                PlacementManager.getInstance()?.getPlacementModel(
                    adModel
                )?.environments?.app?.configureView?.videoCrop
        } else {
            response = EmbedManager.getInstance()?.getEmbedModel(adModel)?.customization?.videoCrop
        }

        return response ?: true
    }
    // endregion

    // region Engagement Tool Permission
    /** Whether comment engagement tool is available for the object. */
    @JvmStatic
    fun isCommentEnable(adModel: EPIdentityModel?): Boolean {
        // Each engagement tool check reads its own flag under enableEngagementTools from the
        // placement's expand view or the embed's customization, and treats absence as enabled.
        var response: Boolean? = null
        if (adModel != null && adModel.isPlacement) {
            response =
                PlacementManager.getInstance()?.getPlacementModel(
                    adModel
                )?.environments?.app?.expandView?.enableEngagementTools?.comment
        } else {
            response =
                EmbedManager.getInstance()?.getEmbedModel(adModel)?.customization?.enableEngagementTools?.comment
        }

        return response ?: true
    }

    /** Whether re-post engagement tool is available for the object. */
    @JvmStatic
    fun isRepostEnable(adModel: EPIdentityModel?): Boolean {
        // Same pattern for repost: only an explicit false from the resolved model disables it.
        var response: Boolean? = null
        if (adModel != null && adModel.isPlacement) {
            response =
                PlacementManager.getInstance()?.getPlacementModel(
                    adModel
                )?.environments?.app?.expandView?.enableEngagementTools?.repost

        } else {
            response =
                EmbedManager.getInstance()
                    ?.getEmbedModel(adModel)?.customization?.enableEngagementTools?.repost

        }

        return response ?: true
    }

    /** Whether spark engagement tool is available for the object. */
    @JvmStatic
    fun isSparkEnable(adModel: EPIdentityModel?): Boolean {
        // Same pattern for the spark tool.
        var response: Boolean? = null
        if (adModel != null && adModel.isPlacement) {
            response =
                PlacementManager.getInstance()?.getPlacementModel(
                    adModel
                )?.environments?.app?.expandView?.enableEngagementTools?.spark

        } else {
            response =
                EmbedManager.getInstance()?.getEmbedModel(adModel)?.customization?.enableEngagementTools?.spark
        }

        return response ?: true
    }

    /** Whether re-share engagement tool is available for the object. */
    @JvmStatic
    fun isShareEnable(adModel: EPIdentityModel?): Boolean {
        // Same pattern for share.
        var response: Boolean? = null
        if (adModel != null && adModel.isPlacement) {
            response =
                PlacementManager.getInstance()?.getPlacementModel(
                    adModel
                )?.environments?.app?.expandView?.enableEngagementTools?.share

        } else {
            response =
                EmbedManager.getInstance()?.getEmbedModel(adModel)?.customization?.enableEngagementTools?.share
        }

        return response ?: true
    }
    // endregion

    // region Ad Preset
    /** Returns the ad display duration in milliseconds. */
    @JvmStatic
    fun getNativeAdDuration(adModel: EPIdentityModel?): Long {
        // Starts at 10000 ms and keeps it unless the resolved monetize preset returns a non-null
        // duration, which is then used unchanged.
        var response = 10000L
        if (adModel != null && adModel.isPlacement) {
            val rawValue =
                PlacementManager.getInstance()?.getPlacementModel(adModel)?.monetizePreset?.getNativeAdDuration()
            if (rawValue != null) {
                response = rawValue
            }
        } else {
            val rawValue =
                EmbedManager.getInstance()?.getEmbedModel(adModel)?.monetizePreset?.getNativeAdDuration()
            if (rawValue != null) {
                response = rawValue
            }
        }

        return response
    }

    /** Returns the ad display duration for banner type ad in milliseconds. */
    @JvmStatic
    fun getDisplayAdDuration(adModel: EPIdentityModel?): Long {
        // Same fallback of 10000 ms as the native duration, but read through the preset's display
        // ad duration.
        var response = 10000L
        if (adModel != null && adModel.isPlacement) {
            val rawValue =
                PlacementManager.getInstance()?.getPlacementModel(adModel)?.monetizePreset?.getDisplayAdDuration()
            if (rawValue != null) {
                response = rawValue
            }
        } else {
            val rawValue =
                EmbedManager.getInstance()?.getEmbedModel(adModel)?.monetizePreset?.getDisplayAdDuration()
            if (rawValue != null) {
                response = rawValue
            }
        }

        return response
    }
    // endregion

    /** Link out orientation (landscape or portrait) for the object. */
    @JvmStatic
    fun getLinkOutType(adModel: EPIdentityModel?): String {
        // Embeds and a null adModel always get portrait; placements read their expand view
        // orientation.
        var response = LinkoutOrientationType.PORTRAIT.value
        if (adModel != null && adModel.isPlacement) {
            response =
                PlacementManager.getInstance()?.getPlacementModel(adModel)?.environments?.app?.expandView?.orientation
                    ?: LinkoutOrientationType.PORTRAIT.value
        }

        // The result is normalized, so any stored value other than the landscape one, including an
        // unrecognized string, comes back as portrait.
        return if (response == LinkoutOrientationType.LANDSCAPE.value) {
            LinkoutOrientationType.LANDSCAPE.value
        } else {
            LinkoutOrientationType.PORTRAIT.value
        }
    }

    /**
     * Uses the brand's message body when both the message and its body are present, otherwise a
     * localized string resource resolved through LanguageManager.
     */
    fun unsupportedFeatureMessage(context: Context): String {
        val model = getBrandConfigs()?.unsupportedFeatureMessage
        return model?.body
            ?: LanguageManager.getStringFromKeyResourceId(
                context.resources,
                R.string.ft_n_acc
            )
    }

    /**
     * Converts the configured size from sp to pixels with the display metrics. With linear font
     * scaling and a scaledDensity of 3, a size of 2 gives 6 px. A fontConfig without a size
     * converts 0, and no fontConfig at all converts -1 sp, so the result is negative. Any
     * exception is swallowed and yields 0.
     */
    fun fontSizeCorrection(context: Context): Float {
        try {
            if (getBrandConfigs()?.fontConfig != null) {
                var fontPointSize = getBrandConfigs()?.fontConfig?.size
                if (fontPointSize == null) {
                    fontPointSize = 0f
                }
                return TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    fontPointSize,
                    context.resources.displayMetrics
                )
            } else {
                return TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    -1f,
                    context.resources.displayMetrics
                )
            }
        } catch (e: Exception) {
        }
        return 0F
    }

    @JvmStatic
    fun canPerformLockedAction(context: Context): Boolean {
        // Locked actions are gated only on being logged in; there is no further permission check.
        return isLoggedIn(context)
    }

    /**
     * Logged in means the "genu_user" preference holds a non-empty string; null and "" both count
     * as logged out, and the content is not parsed.
     */
    fun isLoggedIn(context: Context): Boolean {
        val userModel =
            SharedPrefUtils.getStringPreference(context, "genu_user")
        if (TextUtils.isEmpty(userModel)) {
            return false
        }
        return true
    }

    /**
     * The device update is skipped entirely while logged out.
     */
    fun updateDevice(context: Context) {
        if (isLoggedIn(context)) {
            DeviceViewModel.getInstance().callUpdateDevice(context)
        }
    }

    /**
     * Stored session data is cleared before the logout event is posted, so subscribers delivered
     * on the posting thread already see the cleared state.
     */
    fun forceLogout(context: Context) {
        SSOManager.clearData(context, false)
        EventBus.getDefault().post(KSLogoutEvent())
    }

    /**
     * Needs GenuInApplication.appContext to be set before the first uncached call. A cached model
     * is returned directly. Otherwise the stored JSON is parsed with Gson, which yields null for a
     * missing or empty string. Malformed JSON throws out of this method. When nothing is stored
     * nothing is cached, so every later call reads preferences again.
     */
    fun getBrandConfigs(): BrandConfigModel? {
        if (brandConfigModel != null) {
            return brandConfigModel
        }
        val brandConfigsJson = SharedPrefUtils.getStringPreference(
            GenuInApplication.appContext,
            "brand_configs"
        )
        val storedBrandConfig =
            Gson().fromJson(brandConfigsJson, BrandConfigModel::class.java)
        if (storedBrandConfig != null) {
            // updateBrandConfigs assigns the cache before calling back into this method, so that
            // nested call hits the fast path instead of parsing again.
            updateBrandConfigs(storedBrandConfig)
            CustomFontManager.setFontFileNames()
        }
        return brandConfigModel
    }

    /**
     * When no configuration is loaded a new default model is built on every call, so changes made
     * to the returned object are not kept.
     */
    fun mobileConfigs(): MobileConfigsModel {
        val mobileConfigs = getBrandConfigs()?.mobileConfigs
        if (mobileConfigs != null) {
            return mobileConfigs
        }
        return MobileConfigsModel()
    }

    /**
     * Passing null clears the cache, so the getBrandConfigs call below reloads the stored JSON
     * and, if present, runs this method again with that model before the rest continues.
     */
    fun updateBrandConfigs(configModel: BrandConfigModel?) {
        brandConfigModel = configModel
        val mobileConfigs = getBrandConfigs()?.mobileConfigs
        if (mobileConfigs != null) {
            // With mute/unmute tap behavior the cached config is edited in place: a loop with
            // repeatVideo 3 becomes 0, and any autoplay type other than always is set to always.
            if (mobileConfigs.tapBehavior == TapBehaviorType.MUTE_UNMUTE.value) {
                if (mobileConfigs.feedVideoPlay.type == FeedPlayType.LOOP.value &&
                    mobileConfigs.feedVideoPlay.repeatVideo > 0
                ) mobileConfigs.feedVideoPlay.repeatVideo = 0
                if (mobileConfigs.videoAutoplay.type != FeedAutoplayType.ALWAYS.value)
                    mobileConfigs.videoAutoplay.type = FeedAutoplayType.ALWAYS.value
            }
        }
        // Audio starts muted unless the config explicitly asks to start with sound, which includes
        // the case where no configuration is loaded.
        if (mobileConfigs?.isStartWithSound != true) {
            GenuinAudioManager.startAsMuted()
        }

        // The wallet as the brand configures it
        WalletManager.isWalletEnabled = getBrandConfigs()?.isWalletEnabled == true
        // The wallet config is copied even when null, replacing whatever WalletManager held
        // before.
        WalletManager.walletConfigModel = getBrandConfigs()?.walletRewards

        // A color group is rewritten only when present, so if one brand sets primary colors and a
        // later config has no primary group, the earlier brand's values stay.
        val colorsModel = getBrandConfigs()?.brandColors
        val color = colorsModel?.primary
        if (color != null) {
            primaryMainColor = color.primary ?: "#0645FF"
            primary100Color = color.primary100 ?: "#E6ECFF"
            primary200Color = color.primary200 ?: "#CDDAFF"
            primary300Color = color.primary300 ?: "#83A2FF"
            primary400Color = color.primary400 ?: "#517DFF"
            primary600Color = color.primary600 ?: "#0430B3"
            primary700Color = color.primary700 ?: "#032380"
        }

        val secondary500Color = colorsModel?.secondary
        if (secondary500Color != null) {
            secondaryMainColor = secondary500Color.secondary ?: "#111111"
            secondary300Color = secondary500Color.secondary300 ?: "#707070"
            secondary400Color = secondary500Color.secondary400 ?: "#414141"
            secondary600Color = secondary500Color.secondary600 ?: "#0E0E0E"
        }

        val tertiary500Color = colorsModel?.tertiary
        if (tertiary500Color != null) {
            tertiaryMainColor = tertiary500Color.tertiary ?: "#949494"
            tertiary100Color = tertiary500Color.tertiary100 ?: "#FAFAFA"
            tertiary200Color = tertiary500Color.tertiary200 ?: "#F4F4F4"
            tertiary300Color = tertiary500Color.tertiary300 ?: "#D4D4D4"
            tertiary400Color = tertiary500Color.tertiary400 ?: "#B4B4B4"
        }

        // Both preference entries are rewritten on every update, one generated for the primary
        // main color type and one for the secondary main color type.
        var jsonString = Utility.getJSONLottieForSubscribe(BEColorType.PRIMARY_MAIN)
        SharedPrefUtils.setStringPreference(GenuInApplication.appContext, "bell_lottie", jsonString)


        jsonString = Utility.getJSONLottieForSubscribe(BEColorType.SECONDARY_MAIN)
        SharedPrefUtils.setStringPreference(GenuInApplication.appContext, "bell_lottie_secondary", jsonString)
    }

    /**
     * Outside the SDK the limit comes from a local preference; in SDK mode it comes from the
     * brand's pin limits, with 2 when unset.
     */
    fun getLoopPinCountLimit(context: Context): Int {
        return if (!isFromSdk)
            SharedPrefUtils.getLoopPinCountPreference(context)
        else
            getBrandConfigs()?.pinLimit?.loop ?: 2
    }

    /**
     * Same split as the loop limit, but SDK mode reads the loopVideos limit, also defaulting to 2.
     */
    fun getVideoPinCountLimit(context: Context): Int {
        return if (!isFromSdk)
            SharedPrefUtils.getPinCountPreference(context)
        else
            getBrandConfigs()?.pinLimit?.loopVideos ?: 2
    }

    /**
     * Resets only cbRequestStatus; the onboarding, username and guideline flags keep their values.
     */
    fun clearFlags() {
        cbRequestStatus = CBRequestStatus.NO_REQUEST_OR_REQUEST_REJECTED.value
    }
}
