/*
 * Shows a grid of playlist cards under a toolbar whose overflow menu offers settings, privacy
 * policy, feedback, and login or logout. In onCreate the activity is injected, attaches itself to
 * the presenter and calls present; the presenter then drives the screen through initRecycler,
 * setItems, showLoading, hideLoading and shouldLaunchActivityWithIntent. Each card forwards its
 * clicks to the talkClickListener carried by its PlaylistModel, and My List membership is read
 * from GetMyList each time a card's popup opens. The injected tracker records the screen view and
 * each menu choice.
 */
package com.calrorix.android.view.playlists

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.analytics.HitBuilders
import com.squareup.picasso.Transformation
import com.calrorix.android.R
import com.calrorix.android.ReferenceApplication
import com.calrorix.android.analytics.Tracker
import com.calrorix.android.cast.CastContextProvider
import com.calrorix.android.interactor.GetAccount
import com.calrorix.android.interactor.GetMyList
import com.calrorix.android.interactor.UpdateAccount
import com.calrorix.android.model.Model
import com.calrorix.android.utility.CastHelper
import com.calrorix.android.utility.DeviceUtil
import com.calrorix.android.utility.LoginUtils
import com.calrorix.android.utility.ToolbarHelper
import com.calrorix.android.utility.images.CropTransformation
import com.calrorix.android.view.BaseActivity
import com.calrorix.android.view.feedback.FeedbackActivity
import com.calrorix.android.view.home.discover.loadImage
import com.calrorix.android.view.settings.SettingsActivity
import com.calrorix.android.view.svg.ResourcesUtil
import com.calrorix.android.view.svg.SvgCache
import com.calrorix.android.view.widget.RemoteImageView
import com.calrorix.android.view.widget.betterrecycler.BetterRecyclerViewAdapter
import com.calrorix.android.view.widget.betterrecycler.ViewBinder
import com.calrorix.android.view.widget.betterrecycler.ViewHolder
import java.util.Locale
import javax.inject.Inject

class PlaylistActivity : BaseActivity(), PlaylistView {
    @Inject
    lateinit var updateAccount: UpdateAccount
    @Inject
    lateinit var svgCache: SvgCache
    @Inject
    lateinit var getMyList: GetMyList
    @Inject
    lateinit var getAccount: GetAccount
    @Inject
    lateinit var tracker: Tracker
    @Inject
    lateinit var toolbarHelper: ToolbarHelper
    @Inject
    lateinit var castContextProvider: CastContextProvider
    @Inject
    lateinit var presenter: PlaylistsPresenter

    /**
     * Created with the activity, so setItems can hand models to it before or after initRecycler
     * attaches it to the RecyclerView.
     */
    val adapter: BetterRecyclerViewAdapter = BetterRecyclerViewAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playlists)
        // Injection must come before the next line, because reading castContextProvider or
        // svgCache earlier would throw for an uninitialized lateinit property; setContentView
        // comes first so the toolbar can be found.
        ReferenceApplication.component().inject(this)
        CastHelper.initializeDarkToolbar(castContextProvider, this, findViewById(R.id.toolbar), svgCache)

        findViewById<Toolbar>(R.id.toolbar)!!.setNavigationContentDescription(R.string.navigate_up)

        // The presenter needs its view attached before present runs, since present may call back
        // into initRecycler, setItems or the loading methods.
        presenter.attach(this)
        presenter.present()

        tracker.setScreenName("discover/show all playlists")
        tracker.send(HitBuilders.ScreenViewBuilder())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching on destroy stops the presenter from calling back into a destroyed activity.
        presenter.detach()
    }

    override fun setUpToolbar() {
        findViewById<Toolbar>(R.id.toolbar)!!.inflateMenu(R.menu.toolbar_overflow)
        findViewById<Toolbar>(R.id.toolbar)!!.overflowIcon = svgCache.getDrawableForId(R.raw.ic_overflow, R.color.white)

        // Only one of login and logout is made visible here, based on whether an account exists at
        // call time; the other keeps the visibility set in the menu resource.
        if (getAccount.account != null) {
            findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.logout).isVisible = true
        } else {
            findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.login).isVisible = true
        }

        findViewById<Toolbar>(R.id.toolbar)!!.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.settings -> {
                    onSettingsClicked()
                    tracker.send(HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("settings"))
                }
                R.id.privacy_policy -> {
                    onPrivacyPolicyClicked()
                    tracker.send(HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("privacy policy"))
                }
                R.id.feedback -> {
                    onFeedbackClicked()
                    tracker.send(HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("feedback"))
                }
                R.id.login -> {
                    onLoginClicked()
                    tracker.send(HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("login"))
                }
                R.id.logout -> {
                    onLogoutClicked()
                    tracker.send(HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("logout"))
                }
            }
            // Returning false reports the click as not consumed by this listener.
            false
        }

        // Chooses between the left-to-right and right-to-left back arrow, tinted white.
        findViewById<Toolbar>(R.id.toolbar)!!.navigationIcon = svgCache.getDrawableForId(
                ResourcesUtil.getDirectionalRaw(R.raw.ic_back_ltr, R.raw.ic_back_rtl), R.color.white)
        findViewById<Toolbar>(R.id.toolbar)!!.setNavigationOnClickListener { toolbarHelper.onNavigationClicked(this) }
        findViewById<Toolbar>(R.id.toolbar)!!.setTitle(R.string.playlists)
        findViewById<Toolbar>(R.id.toolbar)!!.setTitleTextAppearance(this, R.style.subpage_header)
    }

    private fun onSettingsClicked() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    private fun onPrivacyPolicyClicked() {
        val url = "https://www.talks.example/about/our-organization/our-policies-terms/privacy-policy"
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        // Sent in addition to the menu event sent by the caller, so choosing the privacy policy
        // records two events.
        tracker.send(HitBuilders.EventBuilder().setCategory("link.outbound").setAction("touch").setLabel(url))
    }

    private fun onFeedbackClicked() {
        startActivity(Intent(this, FeedbackActivity::class.java))
    }

    private fun onLoginClicked() {
        LoginUtils.login(this, tracker)
    }

    private fun onLogoutClicked() {
        // Recreating the activity after logout runs setUpToolbar again, so the menu then offers
        // login instead of logout.
        LoginUtils.logout(this, updateAccount, tracker, LoginUtils.OnLogoutCompletedListener { recreate() })
    }

    private fun getLayoutManager(): RecyclerView.LayoutManager {
        // A device at least 600dp wide in landscape gets 3 columns; a phone in either orientation,
        // or such a device in portrait, gets 2.
        val spanCount = if (DeviceUtil.isSmallestWidth600dp(this) && DeviceUtil.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE) 3 else 2
        return GridLayoutManager(this, spanCount)
    }

    override fun setItems(models: List<Model>) {
        adapter.setItems(models)
    }

    override fun initRecycler() {
        findViewById<RecyclerView>(R.id.recycler)!!.layoutManager = getLayoutManager()
        // Clearing first keeps repeated initRecycler calls from registering a second binder for
        // PlaylistModel.
        adapter.clearBinders()
        adapter.registerBinders(ViewBinder(R.layout.card_playlist, PlaylistModel::class.java) { model, viewHolder: ViewHolder ->
            val playlist = model.playlist
            val talkClickListener = model.talkClickListener
            // Crops the playlist image from the top edge.
            val transformation = CropTransformation(CropTransformation.CropType.TOP)
            viewHolder.get<RemoteImageView>(R.id.playlistImage).loadImage(playlist.image, *arrayOf<Transformation>(transformation))
            // The plural form is chosen by playlist.count and the same count is filled into the
            // text: a count of 1 picks the singular form, 5 picks the plural form with 5 inserted.
            // The result is upper-cased in the default locale.
            viewHolder.get<TextView>(R.id.numberOfTalksText).text = resources.getQuantityString(R.plurals.talk_list_section_constant_talks, playlist.count, playlist.count).uppercase(Locale.getDefault())
            viewHolder.get<TextView>(R.id.playlistTitle).text = playlist.name

            val view: View = viewHolder.get(R.id.rootWrapper)
            val imageView = viewHolder.get<RemoteImageView>(R.id.playlistImage)
            val text = viewHolder.get<TextView>(R.id.numberOfTalksText)
            val image = viewHolder.get<RelativeLayout>(R.id.imageWrapper)
            // Size the image and its wrapper to a square as wide as the content wrapper
            val wrapper = viewHolder.get<LinearLayout>(R.id.content)
            // The listener runs once: it removes itself, then copies the content wrapper's
            // measured width into both dimensions of the image and its wrapper, so a 320px wide
            // card gets a 320x320 image. Returning false cancels the current draw so the new sizes
            // show on a later pass, and the talk count text is made visible only then.
            wrapper.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    imageView.layoutParams.width = wrapper.measuredWidth
                    imageView.layoutParams.height = wrapper.measuredWidth
                    image.layoutParams.width = wrapper.measuredWidth
                    image.layoutParams.height = wrapper.measuredWidth
                    wrapper.viewTreeObserver.removeOnPreDrawListener(this)
                    text.visibility = View.VISIBLE
                    return false
                }
            })

            // A tap anywhere on the card opens the playlist through the model's listener.
            view.setOnClickListener { talkClickListener.onItemClicked(playlist) }

            val overflowView = viewHolder.get<ImageView>(R.id.overflowImageView)
            overflowView.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_item_overflow, R.color.black_54))
            overflowView.setOnClickListener {
                val popupMenu = PopupMenu(this@PlaylistActivity, overflowView)
                popupMenu.inflate(R.menu.talk_card_menu)

                // Checked when the popup opens rather than at bind time, so the menu reflects the
                // list as it is now; exactly one of add and remove is shown.
                if (getMyList.isWithinMyList(playlist)) {
                    popupMenu.menu.findItem(R.id.addToMyList).isVisible = false
                    popupMenu.menu.findItem(R.id.removeFromMyList).isVisible = true
                } else {
                    popupMenu.menu.findItem(R.id.addToMyList).isVisible = true
                    popupMenu.menu.findItem(R.id.removeFromMyList).isVisible = false
                }

                popupMenu.setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        // The boolean tells the listener whether the playlist is already in My
                        // List: false for add, true for remove. The overflow view is passed along
                        // with it.
                        R.id.addToMyList -> talkClickListener.onMyListClicked(playlist, false, overflowView)
                        R.id.removeFromMyList -> talkClickListener.onMyListClicked(playlist, true, overflowView)
                        R.id.watch -> talkClickListener.onWatchClicked(playlist)
                        R.id.listen -> talkClickListener.onListenClicked(playlist)
                    }

                    // Returning false leaves the click unconsumed, but the action has already been
                    // handed to the listener.
                    false
                }

                popupMenu.show()
            }
        })
        findViewById<RecyclerView>(R.id.recycler)!!.adapter = adapter
    }

    override fun showLoading() {
        // Shows the loading overlay over the grid.
        findViewById<RelativeLayout>(R.id.loading)!!.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        // GONE also removes the overlay from layout, rather than just hiding it.
        findViewById<RelativeLayout>(R.id.loading)!!.visibility = View.GONE
    }

    /**
     * The presenter builds the intent; the activity only starts it, because launching needs an
     * Android context.
     */
    override fun shouldLaunchActivityWithIntent(intent: Intent) {
        startActivity(intent)
    }

}
