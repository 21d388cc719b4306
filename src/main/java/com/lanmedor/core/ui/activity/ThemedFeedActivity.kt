/*
 * Full-screen feed screen that shows either a tabbed pager or a single section feed in one
 * container, tagged "STYLED_FEED". onCreate reads its launch values from the intent extras, or
 * from the copy saved on recreation. It then finds or builds the embed view model for the three
 * ids and picks which fragment to show. For the IH video layout it remembers the current audio
 * status and forces unmuted, then puts that status back on back press unless the user changed it.
 * Lifecycle events are forwarded to SDKSettings.playerCallback.
 */
package com.lanmedor.core.ui.activity

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import androidx.activity.addCallback
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.EmbedPlacementLoadStatus
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.data.eventbus.CarouselMinimisedEvent
import com.lanmedor.core.data.model.EmbedViewModel
import com.lanmedor.core.data.viewmodel.PlacementManager
import com.lanmedor.core.databinding.ActivityThemedFeedBinding
import com.lanmedor.core.ui.fragment.FeedPagerFragment
import com.lanmedor.core.ui.fragment.FeedSectionFragment
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

class ThemedFeedActivity : AppCompatEmbedActivity() {
    private lateinit var binding: ActivityThemedFeedBinding
    private var position:Int = 0
    var isDirectDeepLinkEnabled: Boolean = false
    var params: HashMap<String, Any>? = null
    var isShowProfileEnabled: Boolean = false
    var isDirectDeepLinkWithLoginEnabled: Boolean = false
    private var feedPagerFragment: FeedPagerFragment? = null
    private var feedSectionFragment: FeedSectionFragment? = null
    private var chainedVideoPlay: Boolean = false
    private var audioStatus: FeedAudioStatus = FeedAudioStatus.MUTED
    var hasUserModifiedAudioState: Boolean = false
    private var embedViewModel: EmbedViewModel? = null
    var interactionDeepLink: String = ""
    var ssoToken: String = ""

    /**
     * Called only when PlacementManager has no view model for the ids. Contextual params are read
     * back from the "context<i>" string pairs that onSaveInstanceState writes, so on a fresh
     * launch (null bundle) none are set.
     */
    private fun initEmbedViewModel(intent: Bundle?) {
        embedViewModel = EmbedViewModel()
        this.embedViewModel?.placementId = currentPlacementId
        this.embedViewModel?.styleId = currentStyleId
        this.embedViewModel?.uniqueId = currentUniqueId

        try {
            if(intent != null) {
                val contextParams = HashMap<String, Any>()
                val n = intent.getInt("context_size", 0)
                // Each value is tried as a JSON array, then as a JSON object, and otherwise kept
                // as the raw string: "[1,2]" becomes a JSONArray, "{\"a\":1}" a JSONObject, and
                // "ih" stays a String.
                for(i in 0 until n) {
                    // A missing pair gives an empty key and value; any other exception stops the
                    // loop at the outer catch, leaving contextualParams unset.
                    val key = intent.getStringArrayList("context$i")?.get(0) ?: ""
                    val value = intent.getStringArrayList("context$i")?.get(1) ?: ""
                    try {
                        contextParams[key] = JSONArray(value)
                    } catch (ex1: Exception) {
                        try {
                            contextParams[key] = JSONObject(value)
                        } catch (ex2: Exception) {
                            contextParams[key] = value
                        }
                    }
                }

                embedViewModel?.contextualParams = contextParams
            }
        }
        catch (ex: Exception) {
            ex.printStackTrace()
        }

        // The new model is marked IN_PROGRESS and added to the manager's master feed list.
        embedViewModel?.embedStatus = EmbedPlacementLoadStatus.IN_PROGRESS
        embedViewModel?.let { viewModel ->
            PlacementManager.instance?.getMasterEmbedFeedArr()?.add(viewModel)
        }
    }

    /**
     * Three sources are checked in order, and the first match wins: the placement's configured
     * view, then the brand config, then a contextual "bi" param equal to "ih".
     */
    private fun isVideoLayoutIh(): Boolean {
        if (embedViewModel?.placementModel?.environments?.app?.configureView?.videoLayoutId == VideoLayoutType.IH.value) return true
        if (SDKSettings.brandConfigs?.videoLayoutId == VideoLayoutType.IH.value) return true
        return embedViewModel?.contextualParams?.get("bi") == "ih"
    }

    private fun manageBack() {
        // The pager fragment takes priority whenever it exists; otherwise the single section
        // fragment supplies the PIP model.
        val pipPlayerModel = if (feedPagerFragment != null) {
            feedPagerFragment?.getPIPModelForPlayer()
        } else {
            feedSectionFragment?.getPIPModelForPlayer()
        }
        // The minimise event is posted only when a player model exists, so a back press with
        // nothing playing just closes the screen.
        if (pipPlayerModel != null) {
            val event = CarouselMinimisedEvent()
            event.epIdentityModel = getEPIdentityModel()
            event.pipPlayerModel = pipPlayerModel
            EventBus.getDefault().post(event)
        }
        // Put back the audio status saved on open unless the user changed it
        if (!hasUserModifiedAudioState && isVideoLayoutIh()) {
            // The second argument tells the audio manager whether the section's video is still
            // playing.
            feedSectionFragment?.let { feedSectionFragment ->
                GenuinAudioManager.setCurrentAudioStatus(audioStatus, !feedSectionFragment.isVideoPaused(), true, false)
            }
        }
        // The fragment is told about the back press before finish() is called.
        if (feedPagerFragment != null) {
            feedPagerFragment?.setBackPressed()
        } else {
            feedSectionFragment?.setBackPressed()
        }
        finish()
        // No enter animation is used; this screen slides down as it leaves.
        overridePendingTransition(0, R.anim.slide_out_down)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        feedSectionFragment?.let { feedSectionFragment ->
            feedSectionFragment.onConfigurationChange()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorBlack)

        binding = ActivityThemedFeedBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        // A fresh launch reads the intent extras. On recreation, the extras saved under
        // "intent_extras" are read instead, which restores the ids, position and deep-link values.
        if (savedInstanceState == null) {
            restoreState(intent.extras)
        }
        else {
            restoreState(savedInstanceState.getBundle("intent_extras"))
        }

        // The lookup uses placement, style and unique id together, so restoreState must run first
        // to fill them.
        embedViewModel = PlacementManager.instance?.getViewModelBaseOnPlacementId(currentPlacementId,currentStyleId,currentUniqueId)
        if(embedViewModel == null) {
            initEmbedViewModel(savedInstanceState)
        }
        if (isVideoLayoutIh()) {
            // Remember the current audio status so it can be put back on leaving
            audioStatus = GenuinAudioManager.currentAudioStatus
            // chainedVideoPlay is passed as the playing flag for the forced unmute.
            GenuinAudioManager.setCurrentAudioStatus(FeedAudioStatus.UNMUTED, chainedVideoPlay, true, false)
        }
        // After recreation the fragment manager already holds the fragment under this tag. Reusing
        // it avoids adding a second copy on top.
        val restoredFeed = supportFragmentManager.findFragmentByTag("STYLED_FEED")
        if (restoredFeed is FeedPagerFragment) {
            feedPagerFragment = restoredFeed
        }
        else if (restoredFeed is FeedSectionFragment) {
            feedSectionFragment = restoredFeed
        }
        else if(embedViewModel?.placementModel?.hasSection == true) {
            feedPagerFragment = FeedPagerFragment.newInstance(position,chainedVideoPlay)
            supportFragmentManager.beginTransaction().add(binding.frame.id, feedPagerFragment!!,"STYLED_FEED").commit()
        }
        else {
            feedSectionFragment = FeedSectionFragment.newInstance(0, chainedVideoPlay,position,interactionDeepLink,isDirectDeepLinkEnabled,ssoToken,params,isDirectDeepLinkWithLoginEnabled)
            supportFragmentManager.beginTransaction().add(binding.frame.id, feedSectionFragment!!,"STYLED_FEED").commit()
        }

        // The callback routes every back press through manageBack instead of the default finish.
        onBackPressedDispatcher.addCallback {
            manageBack()
        }

        // for full screen mode callback
        SDKSettings.playerCallback?.onFullScreenOpen(GenuinAudioManager.isMuted(), this)
    }

    /**
     * The placement loaded after this screen opened with a single feed and has sections (has_section): its tabs
     * (FeedPagerFragment) take the single feed's place, at the asked position.
     */
    fun showSectionTabs() {
        // The guard makes repeat calls do nothing. Replacing under the same tag lets a recreated
        // activity find the pager through findFragmentByTag.
        if (feedPagerFragment != null || isFinishing) return
        feedSectionFragment = null
        feedPagerFragment = FeedPagerFragment.newInstance(position, chainedVideoPlay)
        supportFragmentManager.beginTransaction().replace(binding.frame.id, feedPagerFragment!!, "STYLED_FEED").commit()
    }

    override fun onDestroy() {
        // manage audio focus when closing while muted or paused
        if (!GenuinAudioManager.isMuted() && feedSectionFragment?.isVideoPaused() == true) {
            GenuinAudioManager.manageAudioFocus(false,true)
        }
        else if (GenuinAudioManager.isMuted()) {
            GenuinAudioManager.manageAudioFocus(false,true)
        }
        // The close callback reports the mute state and whether the section video was paused; it
        // is false when only the pager is shown.
        SDKSettings.playerCallback?.onFullScreenClose(GenuinAudioManager.isMuted(), feedSectionFragment?.isVideoPaused() == true, this)
        super.onDestroy()
    }

    override fun onPause() {
        SDKSettings.playerCallback?.onFullScreenPause(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        SDKSettings.playerCallback?.onFullScreenResume(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val intent = getIntent()
        // The original launch extras are stored whole so restoreState can read them after
        // recreation.
        outState.putBundle("intent_extras", intent?.extras)

        // Each param is flattened to a [key, value.toString()] pair. JSON arrays and objects come
        // back as JSON text and are parsed again; other types return as strings. For example, key
        // "bi" with value "ih" is saved as "context0" = ["bi","ih"] with "context_size" = 1.
        outState.putInt("context_size", embedViewModel?.contextualParams?.size ?: 0)
        embedViewModel?.contextualParams?.keys?.forEachIndexed { index, key ->
            outState.putStringArrayList("context$index", arrayListOf(key, embedViewModel?.contextualParams?.get(key)?.toString()))
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        SDKSettings.playerCallback?.onFullScreenWindowFocusChanged(hasFocus, this)
    }

    @Suppress("UNCHECKED_CAST")
    private fun restoreState(extras: Bundle?) {
        if (extras != null) {
            chainedVideoPlay = extras.getBoolean("chainedVideoPlay", false)
            position = extras.getInt("position", 0)
            // Missing ids and strings default to "" so later lookups never receive null.
            currentPlacementId = extras.getString("placementId", "") ?: ""
            currentStyleId = extras.getString("styleId", "") ?: ""
            currentUniqueId = extras.getString("uniqueId", "") ?: ""
            interactionDeepLink = extras.getString("interactionDeepLink", "") ?: ""
            isDirectDeepLinkEnabled = extras.getBoolean("isDirectDeepLinkEnabled", false)
            ssoToken = extras.getString("ssoToken", "") ?: ""
            // On API 33 and above the typed getSerializable overload is used; older versions use
            // the deprecated untyped one and cast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                params = extras.getSerializable("params", java.util.HashMap::class.java) as java.util.HashMap<String, Any>?
            } else {
                @Suppress("DEPRECATION")
                params = extras.getSerializable("params") as java.util.HashMap<String, Any>?
            }
            isShowProfileEnabled = extras.getBoolean("isShowProfileEnabled", false)
            isDirectDeepLinkWithLoginEnabled = extras.getBoolean("isDirectDeepLinkWithLoginEnabled", false)
        }
    }
}
