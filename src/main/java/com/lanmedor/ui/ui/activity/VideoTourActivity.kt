/*
 * Plays one tutorial video, looked up by the id in the intent extras, and shows its owner details
 * once VideoApiCallListener receives the response. onCreate binds the views, takes audio focus,
 * starts the request and builds the ExoPlayer. The listener then calls loadTutorial, which shows
 * the thumbnail, loads the video after a short delay and starts a timer that drives the progress
 * bar. The touch listener, the long-press runnable and the click listener all share isLongPressed,
 * so holding pauses playback while a short tap toggles mute. Lifecycle callbacks pause, resume and
 * release the player.
 */
package com.lanmedor.ui.ui.activity

import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.activity.addCallback
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.ui.R
import com.lanmedor.ui.data.eventbus.CommunityStepCompletion
import com.lanmedor.ui.data.model.TutorialModel
import com.lanmedor.ui.databinding.ActivityVideoTourBinding
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import org.greenrobot.eventbus.EventBus
import java.util.HashMap
import java.util.Timer

class VideoTourActivity : AppCompatEmbedActivity() {
    private lateinit var playerView: PlayerView
    /**
     * VideoTourProgressTask reads this on every tick. It is created in onCreate, before any video
     * is loaded.
     */
    lateinit var player: ExoPlayer
    private lateinit var ivMuteIcon: ImageView
    var shimmerGroup: ShimmerFrameLayout? = null
    private lateinit var ivThumbnail: CustomImageView
    private var isMuted = false
    private var audioManager: AudioManager? = null
    private var isDescriptionExpanded = false
    /**
     * Built once in setupAudioFocus. The mute toggle abandons and re-requests this same request.
     */
    lateinit var audioFocusRequest: AudioFocusRequest
    /**
     * Holds the pending tutorial request. VideoApiCallListener sets it to null after either
     * outcome.
     */
    var apiService: BaseAPIService? = null
    var progressBar: ProgressBar? = null
    /**
     * Set by the long-press runnable and left true after the finger lifts, so the click that
     * follows is ignored. It is cleared on the next ACTION_DOWN or on ACTION_CANCEL.
     */
    var isLongPressed: Boolean = false
    private val handler = Handler(Looper.getMainLooper())
    lateinit var binding: ActivityVideoTourBinding
    var tutorialId = 0
    private var totalDuration: Long = 0

    /**
     * These are only filled from the extras when template_id is present. templateFlag decides
     * whether VideoApiCallListener shows btnCreateLoop.
     */
    var templateFlag = false
    var templateId: Int? = 0
    var communityModel: CommunityModel? = null

    companion object {
        /**
         * Sets the flag before pausing, so the click listener from setupPlayerClick skips the mute
         * toggle for this touch.
         */
        fun pauseOnLongPress(videoTourActivity: VideoTourActivity) {
            videoTourActivity.isLongPressed = true
            videoTourActivity.pauseCurrentVideo()
        }
    }

    /**
     * Posted 500 ms after ACTION_DOWN and removed on ACTION_UP or ACTION_CANCEL, so it only runs
     * if the finger stays down that long.
     */
    private val longPressRunnable = Runnable {
        pauseOnLongPress(this@VideoTourActivity)
    }
    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            super.onPlaybackStateChanged(playbackState)
            when (playbackState) {
                Player.STATE_READY -> {
                    playerView.alpha = 1f
                    totalDuration = player.duration
                }

                Player.STATE_ENDED -> {
                    // restart playback from the beginning
                    player.seekTo(0)
                    // Together with the seek, this loops the clip, because STATE_ENDED is reported
                    // again after each pass.
                    player.playWhenReady = true
                }
            }

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, com.lanmedor.core.R.color.secondaryMain)
        binding = ActivityVideoTourBinding.inflate(layoutInflater)
        setContentView(binding.root)

        playerView = findViewById(R.id.videoView)
        shimmerGroup = findViewById(R.id.shimmerGroup)
        ivThumbnail = findViewById(R.id.ivThumbnail)
        ivMuteIcon = findViewById(R.id.ivMuteIcon)
        val llVideoView = findViewById<LinearLayout>(R.id.llVideoView)
        progressBar = findViewById(R.id.progressTimer)

        // Must come after the playerView lookup, because setupAudioFocus also installs the mute
        // click listener on that view.
        setupAudioFocus()

        binding.ivclose.setOnClickListener {
            // community creation tutorial
            if(tutorialId==4)
            // The close button and handleBackPress both post this event when tutorialId is 4, then
            // finish with the slide-down animation.
            EventBus.getDefault().post(CommunityStepCompletion(2))
            finish()
            overridePendingTransition(
                com.lanmedor.core.R.anim.slide_in_down,
                com.lanmedor.core.R.anim.slide_out_down
            )
        }

        // Sends system back through handleBackPress, so it posts the same event and uses the same
        // exit animation as the close button.
        onBackPressedDispatcher.addCallback(this) {
            handleBackPress()
        }

        binding.tvRTDesc.setOnClickListener {
            isDescriptionExpanded = !isDescriptionExpanded
            // Each tap switches between two lines and no limit: collapsed, tap, fully expanded,
            // tap, two lines again.
            val maxLines = if(isDescriptionExpanded) Integer.MAX_VALUE else 2
            binding.tvRTDesc.maxLines = maxLines
        }

        // Call Get data API
        intent?.extras?.let {
            // getInt returns 0 when tutorial_id is absent, and that 0 is still sent as the request
            // parameter.
            tutorialId = it.getInt("tutorial_id")
            try {
                if (apiService != null) {
                    apiService!!.cancelCall()
                }
                val params: HashMap<String, Any> = HashMap()
                params["tutorial_id"] = tutorialId
                // The response goes to VideoApiCallListener, which fills in the views and calls
                // loadTutorial. Any exception while setting up the call is only printed.
                apiService = BaseAPIService(this@VideoTourActivity, "tutorial", true,
                    params, VideoApiCallListener(this@VideoTourActivity),
                    "GET_DATA", false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        intent?.extras?.let {
            // Without template_id, templateFlag stays false and templateId keeps 0, so the create
            // button ends up hidden.
            if (it.containsKey("template_id")) {
                val extras = intent?.extras
                    ?: throw IllegalArgumentException("Required value was null.")
                templateFlag = extras.getBoolean("template_flag")
                templateId = extras.getInt("template_id")
                // API 33 added the typed getSerializableExtra overload. Older versions use the
                // untyped call with a cast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    communityModel = intent.getSerializableExtra("community_model", CommunityModel::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    communityModel = intent.getSerializableExtra("community_model") as CommunityModel?
                }
            }
        }

        // Tablets always fit the whole frame, while phones crop and zoom only when SDKSettings
        // says so. The thumbnail scale type follows the player resize mode, so the still image and
        // the video are scaled the same way.
        if (Utility.isDeviceTablet(this@VideoTourActivity)) {
            ivThumbnail.scaleType = ImageView.ScaleType.FIT_CENTER
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        } else {
            if (SDKSettings.isVideoAspectCrop(getEPIdentityModel())) {
                ivThumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
                playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            } else {
                ivThumbnail.scaleType = ImageView.ScaleType.FIT_CENTER
                playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            }
        }

        // Title and description are read from the extras at click time and passed along with the
        // template values stored in onCreate.
        binding.btnCreateLoop.setOnClickListener {
            val title = intent?.extras?.getString("template_title")
            val description = intent?.extras?.getString("template_description")
            Utility.goToCameraForCreateLoopFromTutorial(this@VideoTourActivity,
                communityModel, templateId, templateFlag, title, description)
        }

        playerView.setOnTouchListener { _, event ->
            when (event!!.action) {
                MotionEvent.ACTION_DOWN -> {
                    isLongPressed = false
                    // A 600 ms hold lets the runnable fire at 500 ms and pause playback. A 200 ms
                    // tap removes it first, leaving isLongPressed false, so the click toggles
                    // mute.
                    handler.postDelayed(longPressRunnable, 500) // Check for long press after 500ms
                }
                MotionEvent.ACTION_UP -> {
                    handler.removeCallbacks(longPressRunnable)
                    // Lifting the finger always resumes playback, whether or not the hold paused
                    // it.
                    if (::player.isInitialized) player.playWhenReady = true
                }
                MotionEvent.ACTION_CANCEL -> {
                    isLongPressed = false
                    handler.removeCallbacks(longPressRunnable)
                    if (::player.isInitialized) player.playWhenReady = true
                }
            }
            false // Allow click listener to be triggered
        }

        // Created here so the lifecycle callbacks and touch handlers have a player before the
        // request finishes. loadVideo reuses this instance.
        if (!::player.isInitialized) {
            player = ExoPlayer.Builder(this@VideoTourActivity).build()
        }
    }

    private fun handleBackPress() {
        // community creation tutorial
        if (tutorialId == 4)
            EventBus.getDefault().post(CommunityStepCompletion(2))
        finish()
        overridePendingTransition(
            com.lanmedor.core.R.anim.slide_in_down,
            com.lanmedor.core.R.anim.slide_out_down
        )
    }

    fun pauseCurrentVideo() {
        // Only clears playWhenReady, so the position is kept and playback continues from there
        // once it is set true again.
        player.playWhenReady = false
    }

    override fun onDestroy() {
        // release player if it is initialized
        if (::player.isInitialized) {
            player.stop()
            player.release()
        }
        // Drops the focus that setupAudioFocus requested, after the player has been stopped and
        // released.
        if (::audioFocusRequest.isInitialized) {
            audioManager?.abandonAudioFocusRequest(audioFocusRequest)
        }
        super.onDestroy()
    }

    override fun onPause() {
        // pause player if it is initialized
        if (::player.isInitialized) {
            player.playWhenReady = false
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (::player.isInitialized) {
            // onResume also runs right after onCreate, before any media item is set, so this only
            // asks the empty player to play.
            player.playWhenReady = true
        }
    }

    fun setupPlayerClick() {
        playerView.setOnClickListener {
            // Ignored right after a long press, because isLongPressed is still true from that
            // gesture.
            if (!isLongPressed) {
                isMuted = !isMuted
                if (isMuted) {
                    Utility.showTapIconToast(binding.ivTapIcon, com.lanmedor.core.R.drawable.ic_gen_mute)
                    isMuted = true
                    player.volume = 0f
                    // Muting drops audio focus and unmuting requests it again, so the focus
                    // request follows the mute state.
                    audioManager?.abandonAudioFocusRequest(audioFocusRequest)
                    ivMuteIcon.setImageResource(com.lanmedor.core.R.drawable.ic_gen_mute)
                    ivMuteIcon.visibility = View.VISIBLE
                } else {
                    ivMuteIcon.visibility = View.GONE
                    isMuted = false
                    player.volume = 1f
                    audioManager?.requestAudioFocus(audioFocusRequest)
                    Utility.showTapIconToast(binding.ivTapIcon, com.lanmedor.core.R.drawable.ic_gen_unmute)
                }
            }
        }
    }

    private fun setupAudioFocus() {
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        // Requests transient gain with an empty change listener, so focus changes from other apps
        // alter neither playback nor the mute state.
        audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setOnAudioFocusChangeListener { }
            .build()
        audioManager?.requestAudioFocus(audioFocusRequest)
        // The mute listener is installed here because it needs audioFocusRequest to exist.
        setupPlayerClick()
    }

    fun loadTutorial(data: TutorialModel) {
        // The thumbnail request goes out at once, and loadVideo follows 200 ms later on the main
        // looper. A new Timer then runs VideoTourProgressTask every 50 ms with no initial delay,
        // about 20 times per second.
        Glide.with(this).asBitmap().load(data.thumbnailUrl).into(ivThumbnail)
        Handler(Looper.getMainLooper()).postDelayed({
            loadVideo(data)
        }, 200)

        // update tutorial progress bar
        Timer().schedule(VideoTourProgressTask(this), 0, 50)
    }

    /**
     * initialise media player and load url on view
     * */
    private fun loadVideo(data: TutorialModel) {
        if (::player.isInitialized) {
            // Clearing the listener and the items first keeps a repeated load from registering the
            // listener twice or queueing the new clip after the old one.
            player.removeListener(playerListener)
            player.stop()
            player.clearMediaItems()
        }

        if (!::player.isInitialized) {
            player = ExoPlayer.Builder(this@VideoTourActivity).build()
        }

        val mediaItems = mutableListOf<MediaItem>()
        // Only startsAtKeyFrame is set, so the clip keeps its default bounds and covers the whole
        // media.
        val clippingConfiguration = MediaItem.ClippingConfiguration.Builder()
            .setStartsAtKeyFrame(true)
            .build()

        mediaItems.add(MediaItem.Builder().setUri(data.mediaUrl).setClippingConfiguration(
            clippingConfiguration
        ).build())
        player.addMediaItems(mediaItems)

        player.prepare()
        playerView.player = player

        // Starts from the beginning and attaches playerListener, which then reveals the view when
        // ready and restarts the clip at the end.
        player.seekTo(0)
        player.addListener(playerListener)

        player.playWhenReady = true
    }

}
