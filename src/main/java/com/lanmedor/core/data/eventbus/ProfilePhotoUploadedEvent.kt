/*
 * Event holding an uploaded profile photo model, with a flag that marks a failed upload.
 */
package com.lanmedor.core.data.eventbus

import com.lanmedor.core.data.model.ChangeProfilePhotoModel

class ProfilePhotoUploadedEvent {
    var model: ChangeProfilePhotoModel? = null

    var isFailure = false
}
