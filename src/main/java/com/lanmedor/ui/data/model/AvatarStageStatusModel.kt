package com.lanmedor.ui.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Tracks avatar creation stage progress: persona, face stage, voice stage.
 */
data class AvatarStageStatusModel(
    @SerializedName("persona")
    @Expose
    var persona: String = "pending",

    @SerializedName("face")
    @Expose
    var face: String = "pending",

    @SerializedName("voice")
    @Expose
    var voice: String = "pending"
) : Serializable
