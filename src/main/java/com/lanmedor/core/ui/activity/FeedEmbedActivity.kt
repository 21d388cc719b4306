/*
 * Shows an embedded feed full screen by hosting a FeedEmbedFragment in the rlMain container.
 * onCreate copies the intent extras into the fields, then reuses the fragment restored after
 * recreation or adds a new one. Every back press goes through manageBack. When the fragment offers
 * a PIP player model, manageBack posts it on EventBus before the activity finishes. Lifecycle and
 * focus events are passed to SDKSettings.playerCallback, and onDestroy may release audio focus
 * before reporting the close.
 */
package com.lanmedor.core.ui.activity

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.eventbus.CarouselMinimisedEvent
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.databinding.ActivityFeedEmbedBinding
import com.lanmedor.core.ui.fragment.FeedEmbedFragment
import org.greenrobot.eventbus.EventBus

class FeedEmbedActivity : AppCompatActivity() {

    /**
     * Stays null until onCreate assigns it, so every use goes through a safe call.
     */
    private var fragment: FeedEmbedFragment? = null
    var params: HashMap<String, Any>? = null
    private var position: Int = 0
    var embedId: String = ""
    var uniqueId: String = ""
    var interactionDeepLink: String = ""
    var isDirectDeepLinkEnabled: Boolean = false
    var ssoToken: String = ""
    var isShowProfileEnabled: Boolean = false
    var isDirectDeepLinkWithLoginEnabled: Boolean = false
    private var chainedVideoPlay: Boolean = false

    /**
     * Reads the fragment's PIP model before setBackPressed and finish run. A non-null model is
     * posted together with this embed's embedId and uniqueId, so subscribers know which embed it
     * came from. The exit has no enter animation (0) and slides out downward.
     */
    fun manageBack() {
        val pipPlayerModel = fragment?.getPIPModelForPlayer()
        if (pipPlayerModel != null ) {
            val carouselMinimisedEvent =  CarouselMinimisedEvent()
            carouselMinimisedEvent.epIdentityModel = EPIdentityModel(embedId, uniqueId)
            carouselMinimisedEvent.pipPlayerModel = pipPlayerModel
            EventBus.getDefault().post(carouselMinimisedEvent)
        }
        fragment?.setBackPressed()
        finish()
        overridePendingTransition(0,R.anim.slide_out_down )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only forwards the change to the fragment; the activity adds nothing of its own.
        fragment?.onConfigurationChange()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityFeedEmbedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Utility.changeWindowStatusBarColor(this, R.color.secondaryMain)
        val extras = this.intent.extras
        // Without extras every field keeps its default: position 0, empty strings, false flags and
        // null params.
        if (extras != null) {
            position = extras.getInt("position", 0)
            embedId = extras.getString("embedId", "")
            uniqueId = extras.getString("uniqueId", "")
            interactionDeepLink = extras.getString("interactionDeepLink", "")
            isDirectDeepLinkEnabled = extras.getBoolean("isDirectDeepLinkEnabled", false)
            ssoToken = extras.getString("ssoToken", "")
            chainedVideoPlay = extras.getBoolean("chainedVideoPlay", false)
            // On API 33 and later the typed getSerializable is used, and older versions use the
            // untyped one. Both casts are unchecked, and an absent "params" extra gives null.
            params = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                @Suppress("UNCHECKED_CAST")
                extras.getSerializable("params", HashMap::class.java) as HashMap<String, Any>?
            } else {
                @Suppress("DEPRECATION", "UNCHECKED_CAST")
                extras.getSerializable("params") as HashMap<String, Any>?
            }
            isShowProfileEnabled = extras.getBoolean("isShowProfileEnabled", false)
            isDirectDeepLinkWithLoginEnabled = extras.getBoolean("isDirectDeepLinkWithLoginEnabled", false)
        }

        // After recreation the fragment manager has already restored the fragment in rlMain.
        // Reusing it avoids stacking a second copy, so only a fresh instance is added, under back
        // stack name "EmbedFeed".
        val restoredFragment = supportFragmentManager.findFragmentById(R.id.rlMain) as? FeedEmbedFragment
        fragment = restoredFragment ?: FeedEmbedFragment.newInstance(position, chainedVideoPlay)
        if (restoredFragment == null) fragment?.let {
            supportFragmentManager.beginTransaction().add(R.id.rlMain ,
                it
            ).addToBackStack("EmbedFeed").commit()
        }
        // Replaces the default back handling, so the PIP event and the exit animation run on every
        // back press.
        this.onBackPressedDispatcher.addCallback(this) {
            manageBack()
        }

        SDKSettings.playerCallback?.onFullScreenOpen(GenuinAudioManager.isMuted(), this)
    }

    override fun onDestroy() {
        // Audio focus is released with (false, true) when muted, or when unmuted with the fragment
        // reporting a paused video. Unmuted playing video keeps focus.
        if (GenuinAudioManager.isMuted()) {
            GenuinAudioManager.manageAudioFocus(false, true)
        } else if (fragment?.isVideoPaused() == true) {
            GenuinAudioManager.manageAudioFocus(false, true)
        }
        // Reports mute and pause state, with pause counted as false when there is no fragment,
        // before super.onDestroy tears the activity down.
        SDKSettings.playerCallback?.onFullScreenClose(GenuinAudioManager.isMuted(), fragment?.isVideoPaused() ?: false, this)
        super.onDestroy()
    }

    override fun onPause() {
        // The host is notified before super on pause, and after super on resume.
        SDKSettings.playerCallback?.onFullScreenPause(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        SDKSettings.playerCallback?.onFullScreenResume(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        SDKSettings.playerCallback?.onFullScreenWindowFocusChanged(hasFocus, this)
    }
}
