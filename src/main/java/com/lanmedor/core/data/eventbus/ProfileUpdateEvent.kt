package com.lanmedor.core.data.eventbus

/** Posted after the signed-in user's profile (name, photo, bio ...) was changed. */
class ProfileUpdateEvent @JvmOverloads constructor(
    val isPhotoUpdated: Boolean = false,
    val profileImage: String? = null,
)
