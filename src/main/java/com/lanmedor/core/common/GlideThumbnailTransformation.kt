/*
 * Glide caches frames by cell, not by position: the constructor turns the position into a grid
 * cell once, and the disk cache key, equals and hashCode all rest on that cell, so positions in
 * the same 5-second window share one cached frame.
 */
package com.lanmedor.core.common

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Cuts the seek-preview frame for [position] (ms) out of a video's sprite image: the sprite is a grid of
 * [MAX_COLUMNS] x [MAX_LINES] frames, one every [THUMBNAILS_EACH] ms, row by row.
 */
class GlideThumbnailTransformation(position: Long) : BitmapTransformation() {

    private val x: Int
    private val y: Int

    init {
        // Example: 12000 ms gives 12000 / 5000 = 2, so y = 0 and x = 2; past 49 frames (245 s) it
        // clamps to 48, the last cell (6, 6).
        val square = (position / THUMBNAILS_EACH).toInt().coerceIn(0, MAX_LINES * MAX_COLUMNS - 1)
        y = square / MAX_COLUMNS
        x = square % MAX_COLUMNS
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Integer division: pixels left over at the right and bottom edges are never shown.
        val width = toTransform.width / MAX_COLUMNS
        val height = toTransform.height / MAX_LINES
        // A sprite under 7 px on a side comes back whole.
        if (width <= 0 || height <= 0) return toTransform
        return Bitmap.createBitmap(toTransform, x * width, y * height, width, height)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray())
        // Two 4-byte ints fill the 8 bytes.
        messageDigest.update(ByteBuffer.allocate(8).putInt(x).putInt(y).array())
    }

    override fun equals(other: Any?): Boolean =
        other is GlideThumbnailTransformation && other.x == x && other.y == y

    override fun hashCode(): Int = ID.hashCode() * 31 + y * MAX_COLUMNS + x

    companion object {
        const val MAX_LINES = 7
        const val MAX_COLUMNS = 7
        const val THUMBNAILS_EACH = 5000L
        private const val ID = "com.lanmedor.core.common.GlideThumbnailTransformation"
    }
}
