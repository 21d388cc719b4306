/*
 * Bundles a media item with its seek position, thumbnail and video position, all mutable.
 */
package com.lanmedor.core.data.model

import androidx.media3.common.MediaItem

data class PIPPlayerModel(var mediaItem: MediaItem, var mediaSeekPosition: Long, var thumbnail: String, var videoPos: Int)
