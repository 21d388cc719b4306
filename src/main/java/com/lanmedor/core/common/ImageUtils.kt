package com.lanmedor.core.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Picture helpers of the profile/community picture pickers: read a photo at a sane size and upright, save it. */
object ImageUtils {

    /** The longest side a picked photo is decoded to (the pickers crop to 1024 x 1024). */
    private const val MAX_SIDE = 1024

    /** The signed-in user's share QR image, kept in the app's files; it shows the user's name and picture. */
    const val QR_CODE_FILE_NAME = "profile_qr_code.png"

    /**
     * The photo at [uri] decoded at most [MAX_SIDE] px on its longer side (sampled down by powers of two) and turned
     * upright as its EXIF orientation says (read from [path] when given, else from the stream). Null when it can't be
     * decoded.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun handleSamplingAndRotationBitmap(context: Context?, uri: Uri?, path: String?): Bitmap? {
        if (context == null || uri == null) return null
        val resolver = context.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) } // only fills bounds: returns null
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, MAX_SIDE) }
        val bitmap = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) } ?: return null
        val orientation = try {
            if (!path.isNullOrEmpty() && File(path).exists()) ExifInterface(path)
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            else resolver.openInputStream(uri)?.use {
                ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            } ?: ExifInterface.ORIENTATION_NORMAL
        } catch (e: IOException) {
            ExifInterface.ORIENTATION_NORMAL
        }
        return rotate(bitmap, degreesOf(orientation))
    }

    /** The power of two that brings the longer side of a width x height image to at most maxSide. */
    @JvmStatic
    fun sampleSize(width: Int, height: Int, maxSide: Int): Int {
        var sample = 1
        while (maxOf(width, height) / sample > maxSide) sample *= 2
        return sample
    }

    /** The clockwise turn an EXIF orientation asks for (0 for normal or unknown). */
    @JvmStatic
    fun degreesOf(orientation: Int): Int = when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }

    private fun rotate(bitmap: Bitmap, degrees: Int): Bitmap {
        if (degrees == 0) return bitmap
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (rotated !== bitmap) bitmap.recycle()
        return rotated
    }

    /**
     * Writes [bitmap] as a JPEG named [fileName] (".jpg" added when it has no extension) into the app's
     * posts_images folder (the app's files when there is no external storage); the file's path, "" when it
     * couldn't be written.
     */
    @JvmStatic
    fun saveImage(bitmap: Bitmap, fileName: String?, context: Context): String {
        val dir = context.getExternalFilesDir("posts_images") ?: File(context.filesDir, "posts_images")
        if (!dir.exists() && !dir.mkdirs()) return ""
        var name = if (fileName.isNullOrBlank()) "image_${System.currentTimeMillis()}" else File(fileName).name
        if (!name.contains('.')) name += ".jpg"
        val file = File(dir, name)
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file.absolutePath
        } catch (e: IOException) {
            Utility.showLogException(e)
            ""
        }
    }

    /** Deletes the stored share QR image (after the name or picture it shows changed), so it is made again. */
    @JvmStatic
    fun removeQRCodeFromInternalStorage(context: Context?) {
        context ?: return
        val file = File(context.filesDir, QR_CODE_FILE_NAME)
        if (file.exists()) file.delete()
    }
}
