/*
 * Lets the user scrub through a local video and pick one frame as its cover, returning the chosen
 * position and a scaled frame bitmap to the caller as the activity result. onCreate reads the
 * extras and schedules setupVideoPlayer. That method reads the video metadata, sizes the preview,
 * configures the seek bar, starts the background strip of thumbnails and builds a paused
 * ExoPlayer. The first thumbnail to arrive triggers onStopTrackingTouch, which submits a
 * GenerateCoverImageTask; its callback stores coverBitmap only when the frame's time still equals
 * seekProgress. Done and cancel either act at once or set saveWhenReady/cancelWhenReady and let
 * that callback finish the screen. metadataRetriever is shared by both background paths and is
 * released on every exit path.
 */
package com.lanmedor.ui.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.activity.addCallback
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.R
import com.lanmedor.ui.common.UIUtility
import com.lanmedor.ui.custommodules.iknowandroidutils.callback.SingleCallback
import com.lanmedor.ui.custommodules.iknowandroidutils.thread.BackgroundExecutor
import com.lanmedor.ui.custommodules.iknowandroidutils.thread.UiThreadExecutor
import com.lanmedor.ui.databinding.ActivityChangeCoverImageBinding
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import kotlin.jvm.internal.Ref

/**
 * Listens both to its own Done and Cancel buttons and to the seek bar inside
 * videoChangeThumbnilView.
 */
class ChangeCoverImageActivity : AppCompatEmbedActivity(), View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    lateinit var binding: ActivityChangeCoverImageBinding
    private var viewHeight = 0
    private var viewWidth = 0
    private var backgroundExecutor: ExecutorService? = null
    /**
     * Chosen position in milliseconds, seeded from the intent; it is also the key that decides
     * whether a generated frame becomes the cover.
     */
    private var seekProgress: Long = 0
    /**
     * Set to null after each successful frame request and filled only by a frame whose time
     * matches seekProgress, so a non-null value belongs to the current position.
     */
    private var coverBitmap: Bitmap? = null
    private var thumbHeight = 0
    /**
     * Deferred actions, read by onCoverFrameGenerated when the requested frame arrives.
     */
    private var saveWhenReady = false
    private var cancelWhenReady = false
    private var videoDuration = 0L
    private var videoWidth = 0
    private var videoHeight = 0
    private var player: ExoPlayer? = null
    /**
     * Every submitted frame request in submit order; entries are never removed, so the last one is
     * the most recent request.
     */
    private val thumbnailTasks = ArrayList<Future<*>>()

    private val sideMarginDp = 38f
    private val thumbHeightDp = 48f
    private val strokeWidth = 2
    private val cornerRadius = 2
    private val strokeColor = Color.WHITE
    private val thumbCount = 15
    /**
     * Stays -1 until setupVideoPlayer computes it; both frame paths scale to this width.
     */
    private var thumbWidth: Int = -1
    var mediaPath = ""
    /**
     * One retriever is shared by the cached pool's cover tasks and the thumbnail strip task.
     */
    private val metadataRetriever = MediaMetadataRetriever()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, com.lanmedor.core.R.color.secondaryMain)
        binding = ActivityChangeCoverImageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        backgroundExecutor = Executors.newCachedThreadPool()
        mediaPath = intent.getStringExtra("mediaPath").toString()
        seekProgress = intent.getLongExtra("seekProgress", 0)

        binding.llThumbnilCancel.setOnClickListener(this)
        binding.llThumbnilDone.setOnClickListener(this)
        // Dismissed by playListener once the player is ready, or by saveCoverAndFinish.
        BaseAPIService.showProgressDialog(this)
        // The delay gives the layout time to measure llVideoView, whose height setupVideoPlayer
        // reads to size the preview.
        Handler(Looper.getMainLooper()).postDelayed({ setupVideoPlayer()},200)
        onBackPressedDispatcher.addCallback(this) { backManage() }
    }

    private fun backManage() {
        releasePlayer()
        metadataRetriever.release()
        finish()
    }

    override fun onClick(v: View?) {
        // Cancels every unfinished request except the latest, so only the newest frame can still
        // arrive; with 3 tasks, i = 1 and 2 cancel indices 0 and 1, and i = 3 is skipped, keeping
        // index 2.
        var lastTask: Future<*>? = null
        if (thumbnailTasks.isNotEmpty()) {
            lastTask = thumbnailTasks[thumbnailTasks.size - 1]
        }
        if (thumbnailTasks.isNotEmpty()) {
            for (i in 1 until thumbnailTasks.size + 1) {
                if (i == thumbnailTasks.size) {
                    continue
                }
                val task: Future<*> = thumbnailTasks[i - 1]
                if (!task.isDone) {
                    task.cancel(true)
                }
            }
        }
        when (v?.id) {
            R.id.llThumbnilDone -> {
                BaseAPIService.showProgressDialog(this)
                if (lastTask != null) {
                    // a cover frame has been requested
                    if (coverBitmap != null) {
                        saveCoverAndFinish()
                    } else {
                        // wait until coverBitmap is generated
                        saveWhenReady = true
                    }
                } else {
                    if (coverBitmap != null) {
                        saveCoverAndFinish()
                    } else {
                        // wait for the first thumbnail, which requests the cover frame
                        saveWhenReady = true
                        // Returning skips the executor shutdown below, because no frame request
                        // has been submitted yet and the one that showThumbnail triggers must
                        // still be accepted.
                        return
                    }
                }
            }
            R.id.llThumbnilCancel -> {
                // With no request ever submitted, no frame is awaited and the screen closes at
                // once.
                if (lastTask != null) {
                    // a cover frame has been requested
                    if (coverBitmap != null) {
                        releasePlayer()

                        metadataRetriever.release()
                        finish()
                    } else {
                        // wait until coverBitmap is generated
                        cancelWhenReady = true
                    }
                } else {
                    releasePlayer()

                    metadataRetriever.release()
                    finish()
                }
            }
        }
        // After a click that is not waiting for the first thumbnail, no new frame requests are
        // accepted; a later submit throws, which is caught in onStopTrackingTouch. Tasks already
        // queued still run.
        backgroundExecutor!!.shutdown()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only user drags move the player; progress set in code at showThumbnail arrives with
        // fromUser false and is handled there.
        if (fromUser) {
            player!!.seekTo(progress.toLong())
            seekProgress = progress.toLong()
        }

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // While dragging, seeks go to the next key frame so scrubbing stays fast;
        // onStopTrackingTouch switches back to EXACT for the final position.
        player!!.setSeekParameters(SeekParameters.NEXT_SYNC)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        player!!.setSeekParameters(SeekParameters.EXACT)
        seekProgress = seekBar?.progress?.toLong() ?: 0L
        seekBar?.let { player!!.seekTo(it.progress.toLong()) }
        val finalSeekProgress = seekProgress
        // The seek bar is passed along so the generated frame also becomes the seek bar's thumb.
        val callback = SingleCallback<Bitmap, Long> { bitmap, time -> onCoverFrameGenerated(this, seekBar, bitmap, time) }

        try {
            backgroundExecutor!!.submit(GenerateCoverImageTask(finalSeekProgress, callback)).also {
                thumbnailTasks.add(it)
            }
            // Cleared only after the submit succeeds; if the executor is already shut down, the
            // previous cover stays in place.
            coverBitmap = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun setupVideoPlayer() {
        metadataRetriever.setDataSource(Uri.parse(mediaPath).toString())

        // get meta data of a video
        videoDuration =
            metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                .toLong()
        videoWidth =
            metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!
                .toInt()
        videoHeight =
            metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!
                .toInt()

        viewHeight = binding.llVideoView.height
        // Keeps the video's aspect ratio at the measured height, in integer math: a 800 px tall
        // view with a 1080x1920 video gets width 800 * 1080 / 1920 = 450.
        viewWidth = viewHeight * videoWidth / videoHeight
        val params = binding.llVideoView.layoutParams as RelativeLayout.LayoutParams
        params.height = viewHeight
        params.width = viewWidth
        binding.llVideoView.layoutParams = params
        // The seek bar thumb stays invisible until showThumbnail makes it opaque with the first
        // thumbnail.
        binding.videoChangeThumbnilView.binding.videoSeekBar.thumb.mutate().alpha = 0

        // Splits the screen width minus the side margin over 15 slots: with a 1080 px screen and
        // 38 dp equal to 100 px, each thumbnail is (1080 - 100) / 15 = 65 px wide.
        thumbWidth = ((Utility.getScreenWidthHeight(this)[0] - Utility.dpToPx(
            sideMarginDp,
            this
        )) / thumbCount).toInt()
        thumbHeight = Utility.dpToPx(thumbHeightDp, this).toInt()
        binding.videoChangeThumbnilView.setMLeftProgressPos(0)
        binding.videoChangeThumbnilView.setMRightProgressPos(videoDuration)

        binding.videoChangeThumbnilView.initRangeSeekbar(this)
        binding.videoChangeThumbnilView.binding.videoSeekBar.thumb.mutate().alpha = 0
        // The max is the duration in milliseconds, so seek bar progress maps directly to a player
        // position and to seekProgress.
        binding.videoChangeThumbnilView.binding.videoSeekBar.max = videoDuration.toInt()
        binding.videoChangeThumbnilView.binding.videoSeekBar.setOnSeekBarChangeListener(this)

        requestInitialThumbnails()

        // Releases any earlier player before a new one is built.
        releasePlayer()
        val mediaItems: MutableList<MediaItem> = ArrayList()
        val clippingConfiguration = MediaItem.ClippingConfiguration.Builder()
            .setStartPositionMs(0)
            .setEndPositionMs(videoDuration)
            .setStartsAtKeyFrame(true)
            .build()
        val mediaItem = MediaItem.Builder()
            .setUri(mediaPath)
            .setClippingConfiguration(clippingConfiguration)
            .build()
        mediaItems.add(mediaItem)

        player = ExoPlayer.Builder(this).build().also {
            it.addMediaItems(mediaItems)
            it.prepare()
            it.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
            it.repeatMode = Player.REPEAT_MODE_ALL
            it.setSeekParameters(SeekParameters.EXACT)
            it.addListener(playListener)
        }
        binding.videoView.player = player
        // The player stays paused so the preview shows the still frame at each seek position.
        player!!.playWhenReady = false
    }

    private val playListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            // While a save is pending the dialog is kept, so it stays up until saveCoverAndFinish
            // dismisses it.
            if (playbackState == Player.STATE_READY && !saveWhenReady) {
                BaseAPIService.dismissProgressDialog()
            }
            super.onPlaybackStateChanged(playbackState)
        }
    }

    private fun releasePlayer() {
        player?.let {
            // The listener is removed first so teardown does not fire state callbacks; the player
            // field itself is not cleared.
            it.removeListener(playListener)
            it.playWhenReady = false
            it.stop()
            it.clearMediaItems()
            it.release()
        }
    }

    private fun saveCoverAndFinish() {
        releasePlayer()
        metadataRetriever.release()
        BaseAPIService.dismissProgressDialog()
        val intent = Intent()
        intent.putExtra("seekProgress", seekProgress)
        // The frame travels back as a Parcelable Bitmap extra, next to its position in
        // milliseconds.
        intent.putExtra("bitmap", coverBitmap)
        setResult(RESULT_OK, intent)
        finish()
        // finish() does not end this method, so the event is still logged after the result is set.
        val jsonObject = Properties()
        jsonObject.put("event_record_screen", "cover_image")
        jsonObject.put("event_target_screen", "profile")
        GenuInApplication.getInstance()?.sendEventLogs(this, "Cover Changed", jsonObject)
    }

    /**
     * Called on the executor thread, so all state changes are posted to the UI thread.
     */
    private fun onCoverFrameGenerated(
        activity: ChangeCoverImageActivity,
        seekBar: SeekBar?,
        frameFull: Bitmap?,
        time: Long?
    ) {
        frameFull?.let { frame ->
            activity.runOnUiThread {
                val finalTime = activity.seekProgress

                // A frame for an older position still updates the seek bar thumb but is not kept:
                // after releases at 4000 ms and then 7000 ms, the 4000 ms frame finds seekProgress
                // 7000 and is skipped.
                if (time == finalTime) {
                    activity.coverBitmap = frame
                    if (activity.saveWhenReady) {
                        activity.saveCoverAndFinish()
                    } else if (activity.cancelWhenReady) {
                        releasePlayer()
                        metadataRetriever.release()
                        activity.finish()
                    }
                }

                //set new retrieved frame as a thumbnail for seekbar
                if (seekBar != null) {
                    seekBar.thumb = UIUtility.convertBitmapToDrawable(
                        activity,
                        UIUtility.getRoundedCornerBitmap(
                            activity,
                            frame,
                            activity.strokeColor,
                            activity.strokeWidth,
                            activity.cornerRadius
                        )
                    )
                }
            }
        }
        if (frameFull == null) {
            activity.runOnUiThread {
                // Without a frame, a pending save or cancel closes the screen without a result.
                if (time == activity.seekProgress && (activity.saveWhenReady || activity.cancelWhenReady)) {
                    releasePlayer()
                    metadataRetriever.release()
                    BaseAPIService.dismissProgressDialog()
                    activity.finish()
                }
            }
        }
    }

    /**
     * time is in milliseconds and is multiplied by 1000 because getFrameAtTime takes microseconds;
     * OPTION_CLOSEST_SYNC returns the nearest sync frame, which can differ from the exact
     * position.
     */
    inner class GenerateCoverImageTask(var time: Long, var callback: SingleCallback<Bitmap, Long>) :
        Runnable {
        private var scaledFrame: Bitmap? = null

        @SuppressLint("UseKtx")
        override fun run() {
            try {
                // Futures cancelled in onClick are interrupted, and the checks before decoding and
                // before reporting keep a cancelled request from delivering a frame.
                if (!Thread.currentThread().isInterrupted) {
                    metadataRetriever.let {
                        val frame = it.getFrameAtTime(
                            time * 1000,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                        )
                        // A null frame throws here and is caught below, which reports a null frame.
                        scaledFrame = Bitmap.createScaledBitmap(frame!!, thumbWidth, thumbHeight, false)
                        if (!Thread.currentThread().isInterrupted) {
                            callback.onSingleCallback(scaledFrame, time)
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                if (!Thread.currentThread().isInterrupted) {
                    callback.onSingleCallback(null, time)
                }
            }
        }
    }

    private fun requestInitialThumbnails() {
        // One flag is shared by all thumbnail callbacks, so only the first thumbnail shown seeks
        // the player and requests the cover frame.
        val isNeedToDisplayThumb = Ref.BooleanRef()
        isNeedToDisplayThumb.element = true

        videoThumbInBackground(SingleCallback<Bitmap, Int> { bitmap, index ->
            bitmap?.let { thumbnail ->
                UiThreadExecutor.runTask("1", {
                    showThumbnail(this@ChangeCoverImageActivity, thumbnail, isNeedToDisplayThumb)
                }, 0L)
            }
        })
    }

    private fun videoThumbInBackground(callback: SingleCallback<Bitmap, Int>) {

        // Thumbnail extraction runs on BackgroundExecutor, separate from the cached pool that
        // handles cover requests.
        BackgroundExecutor.execute(object : BackgroundExecutor.Task("1", 0L, "M_$mediaPath") {
            override fun execute() {
                try {
                    // one frame every "intervalGap" milliseconds
                    val intervalGap = videoDuration / thumbCount

                    for (i in 0 until thumbCount) {
                        val frameTime = (i * intervalGap)
                        Utility.showLog("Tag", "" + frameTime)

                        var bitmap: Bitmap? = metadataRetriever.getFrameAtTime(
                            frameTime * 1000,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                        )

                        // A position without a frame is skipped, so the adapter can receive fewer
                        // than thumbCount bitmaps.
                        bitmap?.let { fullBitmap ->
                            var fBitmap = fullBitmap
                            try {
                                // If scaling fails, the full-size frame is passed on instead.
                                fBitmap = Bitmap.createScaledBitmap(fullBitmap, thumbWidth, thumbHeight, false)
                            } catch (t: Throwable) {
                                t.printStackTrace()
                            }
                            callback.onSingleCallback(fBitmap, frameTime.toInt())
                        }

                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        })
    }

    private fun showThumbnail(
        activity: ChangeCoverImageActivity,
        bitmap: Bitmap,
        isNeedToDisplayThumb: Ref.BooleanRef
    ) {
        // Thumbnails can arrive after the screen has closed, and nothing is touched then.
        if (activity.isFinishing) {
            return
        }

        val adapter = binding.videoChangeThumbnilView.mVideoThumbAdapter
        // Bitmaps are appended in arrival order.
        adapter?.addBitmaps(bitmap)


        // call onStopTrackingTouch to show proper cover thumbnail as autoseek bar thumb is showing by default first bitmap
        // this will align with the seekbar thumb when player loads
        if (isNeedToDisplayThumb.element) {
            binding.videoChangeThumbnilView.binding.videoSeekBar.thumb.mutate().alpha = 255
            // Moves the player and the seek bar to the incoming position, then calls
            // onStopTrackingTouch so the cover frame for it is requested and drawn as the thumb.
            player!!.seekTo(activity.seekProgress)
            binding.videoChangeThumbnilView.binding.videoSeekBar.progress =
                activity.seekProgress.toInt()
            onStopTrackingTouch(binding.videoChangeThumbnilView.binding.videoSeekBar)
        }

        isNeedToDisplayThumb.element = false
    }


}
