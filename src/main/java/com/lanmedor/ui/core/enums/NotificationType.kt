package com.lanmedor.ui.core.enums

/**
 * The "type" of a notification: a push's data, an inbox entry from the server, or a deep link
 * (DeepLinkHandler). The LOCAL_* and IS_FROM_* values never come from the server: the app makes
 * them for entries and launches of its own.
 */
enum class NotificationType(val value: String) {
    AI_AVATAR_VOICE_GENERATED("ai_avatar_voice_generated"),
    AI_LOOP_GENERATED("ai_loop_generated"),
    AI_LOOP_GENERATION_FAILED("ai_loop_generation_failed"),
    AI_LOOP_GENERATION_WITH_PROMPT_FAILED("ai_loop_generation_with_prompt_failed"),
    AI_LOOP_VIDEO_GENERATED("ai_loop_video_generated"),
    AI_LOOP_VIDEO_GENERATION_FAILED("ai_loop_video_generation_failed"),
    AI_LOOP_VIDEO_GENERATION_WITH_PROMPT_FAILED("ai_loop_video_generation_with_prompt_failed"),
    BCC_TO_CB_ADDED("bcc_to_cb_added"),
    BRAND_DETAIL("brand_detail"),
    BRAND_UPGRADE("brand_upgrade"),
    CB_INVITE("cb_invite"),
    COMMENT_SPARKED("comment_sparked"),
    COMMENT_WITH_COMMUNITY_MENTIONED("comment_with_community_mentioned"),
    COMMENT_WITH_USER_MENTIONED("comment_with_user_mentioned"),
    COMMUNITY_BECAME_PRIVATE("community_became_private"),
    COMMUNITY_BECAME_PUBLIC("community_became_public"),
    COMMUNITY_CREATE("community_create"),
    COMMUNITY_DELETED("community_deleted"),
    COMMUNITY_DETAIL("community_detail"),
    COMMUNITY_DL_MOD_INVITE("community_dl_mod_invite"),
    COMMUNITY_JOIN("community_join"),
    COMMUNITY_JOIN_REQUEST("community_join_request"),
    COMMUNITY_JOIN_REQUEST_APPROVED("community_join_request_approved"),
    COMMUNITY_MEMBER_INVITED("community_member_invited"),
    COMMUNITY_MEMBER_JOINED("community_member_joined"),
    COMMUNITY_MODERATOR_INVITED("community_moderator_invited"),
    COMMUNITY_MODERATOR_REMOVED("community_moderator_removed"),
    DELETE_RT("delete_rt"),
    DELETE_VIDEO_RT("delete_video_rt"),
    DELETE_VIDEO_RT_BY_OWNER("delete_video_rt_by_owner"),
    GROUP_PINNED_COMMUNITY_ADMIN("group_pinned_community_admin"),
    GROUP_PINNED_GROUP_OWNER("group_pinned_group_owner"),
    GROUP_UNPINNED_COMMUNITY_ADMIN("group_unpinned_community_admin"),
    GROUP_UNPINNED_GROUP_OWNER("group_unpinned_group_owner"),
    INVITE_RT("invite_rt"),
    IS_FROM_EXTERNAL_APP("is_from_external_app"),
    IS_FROM_EXTERNAL_APP_LINK("is_from_external_app_link"),
    IS_FROM_GALLERY("is_from_gallery"),
    LEAVE_RT("leave_rt"),
    LOCAL_LOOP_COMMENT_VIDEO("local_loop_comment_video"),
    LOCAL_LOOP_VIDEO("local_loop_video"),
    LOCAL_POST_FAIL("local_post_fail"),
    LOCAL_PROFILE_VIDEO("local_profile_video"),
    LOOP_DETAIL("loop_detail"),
    NEW_COMMUNITY_MODERATOR_JOINED("new_community_moderator_joined"),
    NEW_RT_QUESTION("new_rt_question"),
    NOTIFICATION("notification"),
    POST_SPARKED("post_sparked"),
    PRIVACY("privacy"),
    PROFILE_REDIRECT("profile_redirect"),
    REMOVE_RT("remove_rt"),
    REPLY_RT("reply_rt"),
    REPORT("report"),
    REPOST("repost"),
    REPOSTED_PV_TO_RT("reposted_pv_to_rt"),
    REPOSTED_RT_TO_RT("reposted_rt_to_rt"),
    RT_COMMENT("rt_comment"),
    RT_COMMENT_TO_OTHER_USERS("rt_comment_to_other_users"),
    RT_MEMBER_JOINED("rt_member_joined"),
    RT_PARTICIPATION_REQUEST("rt_participation_request"),
    RT_PREVIEW_AVAILABLE("rt_preview_available"),
    SUBSCRIBE("subscribe"),
    SUBSCRIBE_DETAILS("subscribe_details"),
    TERMS("terms");

    companion object {
        /** Types made on the device, which no push carries. */
        private val LOCAL_TYPES = setOf(IS_FROM_EXTERNAL_APP, IS_FROM_EXTERNAL_APP_LINK, IS_FROM_GALLERY, LOCAL_LOOP_COMMENT_VIDEO, LOCAL_LOOP_VIDEO, LOCAL_POST_FAIL, LOCAL_PROFILE_VIDEO)

        /** The type with this value (letter case ignored), or null for one this app doesn't know. */
        @JvmStatic
        fun getNotificationType(value: String?): NotificationType? {
            if (value.isNullOrEmpty()) return null
            return values().firstOrNull { it.value.equals(value, ignoreCase = true) }
        }

        /** Whether a push of this type is one of the SDK's own, which its screens open. */
        @JvmStatic
        fun willHandleNotification(type: String?): Boolean {
            val notificationType = getNotificationType(type) ?: return false
            return notificationType !in LOCAL_TYPES
        }
    }
}
