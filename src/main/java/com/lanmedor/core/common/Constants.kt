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
    const val GUIDELINE_RESPONSE = "guideline_response"
    const val IH_LAYOUT_ID = "ih_layout_id"
    const val IH_V = "ih_v"
    const val IS_APP_OPEN = "is_app_open"
    const val IS_DEEP_LINK_CALLED = "is_deep_link_called"
    const val IS_FEED_REFRESH = "is_feed_refresh"
    const val KEY_PAYLOAD = "payload"
    const val SOCKET = "socket"
    const val WINDOW_HEIGHT = "window_height"
    const val WINDOW_WIDTH = "window_width"

    // Intent extras a deep link is unpacked into
    const val DEEP_LINK_TYPE = "deep_link_type"
    const val DEEP_LINK_BRAND_OBJ = "deep_link_brand_obj"
    const val DEEP_LINK_CHAT_ID = "deep_link_chat_id"
    const val DEEP_LINK_CLIP_TYPE = "deep_link_clip_type"
    const val DEEP_LINK_COMMUNITY_ID = "deep_link_community_id"
    const val DEEP_LINK_COMMUNITY_LOGGED_IN_USER_ROLE = "deep_link_community_logged_in_user_role"
    const val DEEP_LINK_CONTACT_OBJ = "deep_link_contact_obj"
    const val DEEP_LINK_INVITATION_ERROR_CODE = "deep_link_invitation_error_code"
    const val DEEP_LINK_INVITED_USER_EMAIL = "deep_link_invited_user_email"
    const val DEEP_LINK_INVITED_USER_ID = "deep_link_invited_user_id"
    const val DEEP_LINK_INVITED_USER_PHONE = "deep_link_invited_user_phone"
    const val DEEP_LINK_INVITE_FROM_USERNAME = "deep_link_invite_from_username"
    const val DEEP_LINK_INVITE_ID = "deep_link_invite_id"
    const val DEEP_LINK_IS_INVITE_ACCEPTED = "deep_link_is_invite_accepted"
    const val DEEP_LINK_QR_CODE = "deep_link_qr_code"
    const val DEEP_LINK_QUESTION_ID = "deep_link_question_id"
    const val DEEP_LINK_USER_ID = "deep_link_user_id"
    const val DEEP_LINK_VIDEO_ID = "deep_link_video_id"
}
