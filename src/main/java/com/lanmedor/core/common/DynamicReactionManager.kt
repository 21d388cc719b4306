package com.lanmedor.core.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.core.enums.ReactionType
import com.lanmedor.core.core.enums.ReactionVariant
import com.lanmedor.core.data.model.ReactionKeysModel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.coroutineScope

/**
 * Handles downloading, storing, and retrieving dynamic reaction assets.
 */
object DynamicReactionManager {

    /**
     * Returns the reaction asset keys from the current brand configuration, if any.
     */
    private fun reactionAssets(): ReactionKeysModel? {
        return SDKSettings.brandConfigs?.reactions?.keys
    }

    /**
     * Deletes the folder of the configured reaction type if any of the expected files in
     * [reactionAssets] is missing or empty, so the assets are fetched again next time.
     */
    private fun checkAndManageDownloadFailure(context: Context, reactionAssets: ArrayList<ReactionVariant>) {
        // With no reaction type set, this folder is the Reactions root itself.
        val reactionFolderExits = File(context.filesDir, "Reactions/${SDKSettings.brandConfigs?.reactions?.type ?: ""}")
        for (i in reactionAssets.indices) {
            val key = reactionAssets[i]
            val fileName = ReactionVariant.getFileName(key)
            val file = File(reactionFolderExits, fileName)
            if (!file.exists() || file.length() <= 0) {
                // File.delete fails on a non-empty directory, so its files go first. Only one
                // level is cleared, and one missing file is enough to wipe the whole folder.
                val folderFiles = reactionFolderExits.list()
                // list() returns null if the folder is missing; the loop then runs zero times.
                for (f in folderFiles?.indices ?: arrayListOf<Int>()) {
                    val filePath = folderFiles?.get(f) ?: ""
                    File(reactionFolderExits, filePath).delete()
                }
                reactionFolderExits.delete()
                break
            }
        }
    }

    /**
     * Returns the local [File] for a given reaction variant. If the configured reaction type
     * doesn't contain the requested asset, it falls back to the `SPARK` folder.
     */
    fun getFile(context: Context, variant: ReactionVariant): File {
        val folder = File(context.filesDir, "Reactions/${SDKSettings.brandConfigs?.reactions?.type ?: ""}")
        val fileName = ReactionVariant.getFileName(variant)
        val result = File(folder, fileName)
        return if (result.exists()) {
            result
        } else {
            // The Spark fallback path is returned without checking that it exists;
            // copySparkDrawablesToFiles fills it.
            File(context.filesDir, "Reactions/${ReactionType.SPARK.value}/$fileName")
        }
    }

    /**
     * Loads the reaction resources for the configured reaction type: copies the bundled
     * Spark drawables, or downloads the configured assets and cleans up after failures.
     */
    suspend fun loadReactionResources(context: Context) {
        coroutineScope {
            when (SDKSettings.brandConfigs?.reactions?.type) {
                // Spark uses bundled drawables only, with no network access.
                ReactionType.SPARK.value -> {
                    copySparkDrawablesToFiles(context)
                }
                else -> {
                    // With no keys nothing is downloaded and no cleanup runs.
                    val keys = reactionAssets() ?: return@coroutineScope
                    val variantUrls = mapOf(
                        ReactionVariant.FEED_SELECTED to keys.feedSelected?.assetPathPng,
                        ReactionVariant.FEED_UNSELECTED to keys.feedUnselected?.assetPathPng,
                        ReactionVariant.FEED_ANIMATE to keys.feedAnimate?.assetPathPng,
                        ReactionVariant.COMMENT_SELECTED to keys.commentSelected?.assetPathPng,
                        ReactionVariant.COMMENT_UNSELECTED to keys.commentUnselected?.assetPathPng,
                        ReactionVariant.SOCIAL_COUNT_BLACK to keys.socialCountBlack?.assetPathPng,
                        ReactionVariant.SOCIAL_COUNT_WHITE to keys.socialCountWhite?.assetPathPng
                    )
                    for ((variant, fileURL) in variantUrls) {
                        if (fileURL.isNullOrEmpty()) continue
                        // Each variant has its own try block, so one failed download does not stop
                        // the rest.
                        try {
                            downloadReactionFile(context, fileURL, ReactionVariant.getFileName(variant))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // All seven variants are checked, including ones skipped for an empty URL. A
                    // variant without a file from earlier therefore clears the folder.
                    checkAndManageDownloadFailure(context, ArrayList(variantUrls.keys))
                }
            }
        }
    }

    /**
     * Copies the bundled Spark drawables into the app's files directory.
     */
    fun prepare(context: Context) {
        copySparkDrawablesToFiles(context)
    }

    /**
     * Downloads the file at [fileURL] to local reactions folder if not already present.
     */
    private suspend fun downloadReactionFile(context: Context, fileURL: String, fileName: String) {
        val reactionFolderExits = File(context.filesDir, "Reactions/${SDKSettings.brandConfigs?.reactions?.type ?: ""}")
        if (!reactionFolderExits.exists()) {
            reactionFolderExits.mkdirs()
        }
        val file = File(reactionFolderExits, fileName)
        // A non-empty file already present is kept, so new content at the same name is not fetched
        // again.
        if (!file.exists() || file.length() <= 0) {
            val inputStream = BrandAssetsManager.Companion.getInstance().download(context, fileURL)
            // A null stream leaves an empty file, which checkAndManageDownloadFailure treats as
            // missing.
            inputStream.use { input ->
                FileOutputStream(file).use { output ->
                    input?.copyTo(output)
                }
            }
        }
    }

    /**
     * Writes the local Spark drawable resources as PNG files into the app's files directory.
     */
    private fun copySparkDrawablesToFiles(context: Context) {
        val drawableToFileMap = mutableMapOf(
            R.drawable.spark_feed_selected to ReactionVariant.getFileName(ReactionVariant.FEED_SELECTED),
            R.drawable.spark_feed_unselected to ReactionVariant.getFileName(ReactionVariant.FEED_UNSELECTED),
            R.drawable.spark_feed_animate to ReactionVariant.getFileName(ReactionVariant.FEED_ANIMATE),
            R.drawable.spark_comment_selected to ReactionVariant.getFileName(ReactionVariant.COMMENT_SELECTED),
            R.drawable.spark_comment_unselected to ReactionVariant.getFileName(ReactionVariant.COMMENT_UNSELECTED),
            R.drawable.spark_social_count_black to ReactionVariant.getFileName(ReactionVariant.SOCIAL_COUNT_BLACK),
            R.drawable.spark_social_count_white to ReactionVariant.getFileName(ReactionVariant.SOCIAL_COUNT_WHITE)
        )
        val reactionFolderExits = File(context.filesDir, "Reactions/${ReactionType.SPARK.value}")
        if (!reactionFolderExits.exists()) {
            reactionFolderExits.mkdirs()
        }
        for (drawableRes in drawableToFileMap.keys) {
            val fileName = drawableToFileMap[drawableRes] ?: ""
            // decodeResource returns null when the resource can't be decoded as a bitmap; that
            // variant is skipped, with no file written.
            val bitmap = BitmapFactory.decodeResource(context.resources, drawableRes) ?: continue

            val folder = File(context.filesDir, "Reactions/${ReactionType.SPARK.value}")
            if (!folder.exists()) {
                folder.mkdirs()
            }
            val file = File(folder, fileName)
            try {
                // Files are overwritten on every call. PNG is lossless, so the quality value 100
                // has no effect.
                FileOutputStream(file).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
