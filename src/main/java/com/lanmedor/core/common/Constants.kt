package com.lanmedor.core.common

import com.lanmedor.core.data.remote.webservices.RetrofitBuilder

/** Keys and addresses shared by the SDK core and its screens. */
object Constants {
    /** Where the backend's sign-in pages send the browser back to; the login WebView stops there. */
    @JvmField
    val AUTH_REDIRECT_URI: String = RetrofitBuilder.baseUrl + "auth/callback"

    /** Endpoint for leaving a community (DELETE with the community id as query). */
    const val LEAVE_COMMUNITY = "community/leave"

    /** Ad pricing model named in ad requests. */
    const val CPM = "cpm"

    const val BRAND_UPGRADE_URL = "brand_upgrade_url"
    /** The community guidelines answer last loaded (the guidelines screens keep it between them; "" when none). */
    @JvmField var GUIDELINE_RESPONSE: String = ""
    const val IH_LAYOUT_ID = "ih_layout_id"
    const val IH_V = "ih_v"
    @JvmField var IS_APP_OPEN: Boolean = false
    @JvmField var IS_DEEP_LINK_CALLED: Boolean = false
    @JvmField var IS_FEED_REFRESH: Boolean = false
    const val KEY_PAYLOAD = "payload"
    const val SOCKET = "socket"
    const val WINDOW_HEIGHT = "window_height"
    const val WINDOW_WIDTH = "window_width"

    // The pending deep link, unpacked by the UI SDK's handler and read by the screen it opens
    @JvmField var DEEP_LINK_TYPE: String = ""
    @JvmField var DEEP_LINK_BRAND_OBJ: com.lanmedor.core.data.model.BrandModel? = null
    @JvmField var DEEP_LINK_CHAT_ID: String = ""
    @JvmField var DEEP_LINK_CLIP_TYPE: String = ""
    @JvmField var DEEP_LINK_COMMUNITY_ID: String = ""
    @JvmField var DEEP_LINK_COMMUNITY_LOGGED_IN_USER_ROLE: Int = 0
    @JvmField var DEEP_LINK_CONTACT_OBJ: com.lanmedor.core.data.model.ContactsModel? = null
    @JvmField var DEEP_LINK_INVITATION_ERROR_CODE: String = ""
    @JvmField var DEEP_LINK_INVITED_USER_EMAIL: String = ""
    @JvmField var DEEP_LINK_INVITED_USER_ID: String = ""
    @JvmField var DEEP_LINK_INVITED_USER_PHONE: String = ""
    @JvmField var DEEP_LINK_INVITE_FROM_USERNAME: String = ""
    @JvmField var DEEP_LINK_INVITE_ID: String = ""
    @JvmField var DEEP_LINK_IS_INVITE_ACCEPTED: Boolean = false
    @JvmField var DEEP_LINK_QR_CODE: String = ""
    @JvmField var DEEP_LINK_QUESTION_ID: String = ""
    @JvmField var DEEP_LINK_USER_ID: String = ""
    @JvmField var DEEP_LINK_VIDEO_ID: String = ""
}
