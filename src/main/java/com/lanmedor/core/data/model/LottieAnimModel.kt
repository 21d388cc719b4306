package com.lanmedor.core.data.model

import com.lanmedor.core.R

/**
 * An avatar a user can pick instead of a photo: its Lottie animation (a raw resource; a profile stores the
 * resource's name as its picture) and the colour shown behind it.
 */
class LottieAnimModel(
    /** The animation's raw resource id. */
    @JvmField val image: Int,
    /** The background colour's resource id. */
    @JvmField val background: Int
) {
    companion object {
        private val all: List<LottieAnimModel> = listOf(
            LottieAnimModel(R.raw.avatar_1, R.color.avatar_bg_1),
            LottieAnimModel(R.raw.avatar_2, R.color.avatar_bg_2),
            LottieAnimModel(R.raw.avatar_3, R.color.avatar_bg_3)
        )

        /** Animation id -> background colour id, for every avatar. */
        @get:JvmName("mapDataValue")
        val mapData: Map<Int, Int> = all.associate { it.image to it.background }

        /** The avatars in the order the picker shows them. */
        @JvmStatic
        fun getAllData(): List<LottieAnimModel> = all

        @JvmStatic
        fun getMapData(): Map<Int, Int> = mapData
    }
}
