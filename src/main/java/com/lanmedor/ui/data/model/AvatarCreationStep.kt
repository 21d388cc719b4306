package com.lanmedor.ui.data.model

import com.lanmedor.ui.core.enums.AvatarStepStatus
import java.io.Serializable

/** A step of making an AI avatar (persona, face, voice), with how far it is. */
class AvatarCreationStep(
    var title: String = "",
    var status: AvatarStepStatus = AvatarStepStatus.PENDING
) : Serializable
