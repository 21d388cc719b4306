package com.lanmedor.ui.data.model

import com.lanmedor.ui.core.enums.AvatarStepStatus
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Composite domain model for a user's avatar. Holds persona, stage statuses, library status,
 * and a list of assets (face, voice, etc.).
 */
class AvatarModel : Serializable {
    var isSelected: Boolean = false

    @Expose
    @SerializedName("avatar_id")
    var avatarId: String = ""

    @Expose
    @SerializedName("library")
    var library: Boolean = false

    @Expose
    @SerializedName("stage_status")
    var stageStatus: AvatarStageStatusModel? = null

    @Expose
    @SerializedName("persona")
    var persona: AvatarPersonaModel? = null

    @Expose
    @SerializedName("assets")
    var assets: ArrayList<AvatarAssetModel>? = null

    /**
     * Not exposed; set only by markAvatarStepsStatus once a status mapping has been applied.
     */
    var steps: ArrayList<AvatarCreationStep>? = null

    /** Returns `true` when persona, face, and voice all have completed stage status. */
    fun isAvatarComplete(): Boolean =
        stageStatus?.persona == "completed" &&
            stageStatus?.face == "completed" &&
            stageStatus?.voice == "completed"

    /** Derives the step progress indicators (ongoing / done / pending) from current stage statuses. */
    fun markAvatarStepsStatus(steps: ArrayList<AvatarCreationStep>) {
        // Expects exactly three steps in persona, face, voice order; otherwise the steps are left
        // untouched and not stored.
        if (steps.size != 3 || stageStatus == null) return

        // Local copy because a mutable property cannot be smart-cast after the null check.
        val status = stageStatus ?: return
        // The first pending stage wins; any value other than "pending" counts as finished, so
        // unknown statuses end in all done.
        when {
            status.persona == "pending" -> {
                steps[0].status = AvatarStepStatus.ONGOING
                steps[1].status = AvatarStepStatus.PENDING
                steps[2].status = AvatarStepStatus.PENDING
            }
            status.face == "pending" -> {
                steps[0].status = AvatarStepStatus.DONE
                steps[1].status = AvatarStepStatus.ONGOING
                // Voice may already be completed while face is still pending.
                steps[2].status = if (status.voice == "completed")
                    AvatarStepStatus.DONE else AvatarStepStatus.PENDING
            }
            status.voice == "pending" -> {
                steps[0].status = AvatarStepStatus.DONE
                steps[1].status = AvatarStepStatus.DONE
                steps[2].status = AvatarStepStatus.ONGOING
            }
            else -> {
                steps[0].status = AvatarStepStatus.DONE
                steps[1].status = AvatarStepStatus.DONE
                steps[2].status = AvatarStepStatus.DONE
            }
        }
        this.steps = steps
    }

    /** Returns the first voice asset, or `null` if none exists. */
    fun getVoice(): AvatarAssetModel? =
        assets?.firstOrNull { it.getAssetType() == "voice" }

    /** Returns the first face asset, or `null` if none exists. */
    fun getFace(): AvatarAssetModel? =
        assets?.firstOrNull { it.getAssetType() == "face" }

    /** Returns the currently active voice asset, or `null` if no voice is active. */
    fun getActiveVoice(): AvatarAssetModel? =
        assets?.firstOrNull { it.getAssetType() == "voice" && it.isActive() }

    /** Returns the first voice asset that is not from the library, or `null`. */
    fun getCustomVoice(): AvatarAssetModel? =
        assets?.firstOrNull { it.getAssetType() == "voice" && !it.getLibrary() }
}
