/*
 * Holds a brand's configuration, read from JSON by Gson, with each field bound by @SerializedName
 * to a snake_case key. A key missing from the JSON leaves that field at its Kotlin default, so
 * most nested sections stay null. The getters and functions at the end read mobileConfigs on every
 * call and are never stored. They fall back to false, 0 or -1 when mobileConfigs, the popup
 * section or its value is null. Reassigning mobileConfigs therefore changes their answers at once.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BrandConfigModel() {
    @Expose
    @SerializedName("brand_id")
    var brandId: Int? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("slogan")
    var slogan: Slogan? = null

    @Expose
    @SerializedName("comment_type")
    var commentType: BrandCommentTypeModel? = null

    @Expose
    @SerializedName("language_configs")
    var languageConfigs: LanguageConfigModel? = null

    @Expose
    @SerializedName("mobile_configs")
    var mobileConfigs: MobileConfigsModel? = null

    @Expose
    @SerializedName("cta_config")
    var ctaConfig: CtaConfigModel? = null

    @Expose
    @SerializedName("ad_configs")
    var adConfigs: BrandAdConfigsModel? = null

    @Expose
    @SerializedName("brand_web_logo")
    var brandWebLogo: String? = null

    @Expose
    @SerializedName("white_label_url")
    var whiteLabelUrl: String? = null

    @Expose
    @SerializedName("subdomain")
    var subdomain: String? = null

    /**
     * None of the per-popup getters below read this flag. Code that needs both this switch and a
     * popup's own enable value must check each one.
     */
    @Expose
    @SerializedName("is_interruption_disabled")
    var isInterruptionDisabled: Boolean = false

    @Expose
    @SerializedName("reactions")
    var reactions: DynamicReactionModel? = null

    @Expose
    @SerializedName("camera_enabled")
    var cameraEnabled: Boolean = false

    @Expose
    @SerializedName("brand_colors")
    var brandColors: BrandColorsModel? = null

    /** The brand's wallet: whether its users earn points, and the points per action (WalletManager reads both). */
    @Expose
    @SerializedName("wallet_enabled")
    var isWalletEnabled: Boolean = false

    @Expose
    @SerializedName("wallet_rewards")
    var walletRewards: WalletRewardConfigModel? = null

    /**
     * The default of true holds only when the key is absent. An explicit JSON null makes this
     * field null, so callers must handle three states. The same holds for isSubscribeEnabled and
     * isPostEnabled.
     */
    @Expose
    @SerializedName("join_enabled")
    var isJoinEnabled: Boolean? = true

    @Expose
    @SerializedName("subscribe_enabled")
    var isSubscribeEnabled: Boolean? = true

    @Expose
    @SerializedName("post_enabled")
    var isPostEnabled: Boolean? = true

    @Expose
    @SerializedName("environment")
    var environment: String = ""

    @Expose
    @SerializedName("social_login")
    var socialLogin: SocialLogin? = null

    @Expose
    @SerializedName("video_layout_id")
    var videoLayoutId: Int? = null

    /**
     * Nullable, with a default of false. An absent key gives false, while an explicit null gives
     * null.
     */
    @Expose
    @SerializedName("is_socket_enabled")
    var isSocketEnabled: Boolean? = false

    /**
     * Non-null with a fresh instance as its default, so callers can read it without a null check
     * when the key is absent.
     */
    @Expose
    @SerializedName("pin_limit")
    var pinLimit: PinLimitModel = PinLimitModel()

    /**
     * Held as a nullable Long here, while BrandModel holds its created_at as a String.
     */
    @Expose
    @SerializedName("created_at")
    var createdAt: Long? = null

    @Expose
    @SerializedName("show_become_creator")
    var showBecomeCreator: Boolean = false

    @Expose
    @SerializedName("favicon")
    var favicon: String? = null

    @Expose
    @SerializedName("logo")
    var logo: String? = null

    @Expose
    @SerializedName("fonts_config")
    var fontConfig: FontsConfigModel? = null

    @Expose
    @SerializedName("unsupported_feature_message")
    var unsupportedFeatureMessage: UnsupportedFeatureModel? = null

    /**
     * Each flag is false when mobileConfigs, the popup section or its enable value is null, so a
     * missing section reads as switched off.
     */
    val isIdleTimeInterruptionEnabled: Boolean get() = mobileConfigs?.idleTimeInterruption?.enable ?: false
    val isCompleteProfileInterruptionEnabled: Boolean get() = mobileConfigs?.completeProfilePopup?.enable ?: false
    val isInterestSelectionInterruptionEnabled: Boolean get() = mobileConfigs?.interestSelectionPopup?.enable ?: false
    val isUserNameInterruptionEnabled: Boolean get() = mobileConfigs?.usernamePopup?.enable ?: false
    val isLoginSignupInterruptionEnabled: Boolean get() = mobileConfigs?.loginSignupPopup?.enable ?: false

    // Idle popup delay in milliseconds (config holds seconds)
    fun idleTimeDuration(): Long = (mobileConfigs?.idleTimeInterruption?.popupAfter ?: 0) * 1000L
    /**
     * Returns -1 when any link in the chain is null, which keeps an absent setting apart from a
     * configured 0. For example, popupAfter = 3 returns 3, and mobileConfigs = null returns -1.
     * The next three functions do the same for their own sections.
     */
    fun completeProfileInterruptionCounter(): Int = mobileConfigs?.completeProfilePopup?.popupAfter ?: -1
    fun interestSelectionInterruptionCounter(): Int = mobileConfigs?.interestSelectionPopup?.popupAfter ?: -1
    fun userNameInterruptionCounter(): Int = mobileConfigs?.usernamePopup?.popupAfter ?: -1
    fun loginSignupInterruptionCounter(): Int = mobileConfigs?.loginSignupPopup?.popupAfter ?: -1
}
