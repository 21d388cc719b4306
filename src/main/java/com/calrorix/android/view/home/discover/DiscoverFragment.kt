/*
 * Hosts the discover list. It inflates home_discover, wires a RecyclerView to a lazily built
 * adapter whose binders and differs come from injected providers, and hands itself to
 * HomeDiscoverPresenter as the view. The presenter drives it through the HomeDiscoverView calls:
 * loading visibility, item lists with or without groupings, navigation intents, search text and
 * scroll reset. The presenter is attached in onViewCreated and on each onResume, and detached on
 * each onPause. A container can set searchFieldCallback so that dragging the list closes the
 * keyboard and the presenter can write the search text, and it can read searchEventListener to
 * forward its search field events to the presenter.
 */
package com.calrorix.android.view.home.discover

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrorix.android.ReferenceApplication
import com.calrorix.android.R
import com.calrorix.android.analytics.Tracker
import com.calrorix.android.model.Model
import com.calrorix.android.model.Speaker
import com.calrorix.android.model.Tag
import com.calrorix.android.view.Section
import com.calrorix.android.view.home.HomePresenter
import com.calrorix.android.view.playlists.PlaylistActivity
import com.calrorix.android.view.search.SimpleTalkListActivity
import com.calrorix.android.view.search.languages.LanguagesActivity
import com.calrorix.android.view.search.speakers.SpeakersActivity
import com.calrorix.android.view.search.tags.TagsActivity
import com.calrorix.android.view.svg.SvgCache
import com.calrorix.android.view.widget.betterrecycler.BetterRecyclerViewAdapter
import com.calrorix.android.view.widget.betterrecycler.CardGroupDecorator
import com.calrorix.android.view.widget.betterrecycler.Grouping
import com.calrorix.android.view.widget.betterrecycler.getDpToPx
import javax.inject.Inject

class DiscoverFragment : Fragment(), HomeDiscoverView, HomePresenter.HomeSubviewEventListener {

    /**
     * Created on first access, which is onViewCreated or an earlier setItems. Binders and differs
     * are registered only if context is non-null at that moment, and lazy keeps that single
     * instance for the fragment's life.
     */
    private val discoverAdapter =
        lazy {
            BetterRecyclerViewAdapter().apply {
                context?.let {
                    // registerBinders takes varargs, so the provider's list is turned into an
                    // array and spread.
                    val binderList = binderProvider.getBinders(it).toTypedArray()
                    this.registerBinders(*binderList)
                    this.registerDiffers(differProvider.getDiffers())
                }
            }
        }

    @Inject
    lateinit var binderProvider: DiscoverBinderProvider

    @Inject
    lateinit var differProvider: DiscoverDifferProvider

    @Inject
    lateinit var presenter: HomeDiscoverPresenter

    @Inject
    lateinit var tracker: Tracker

    @Inject
    lateinit var svgCache: SvgCache

    /**
     * Used to prevent multiple calls to close the keyboard.
     */
    var scrolling = false

    /** Allow the appropriate container to provide a callback that is used to close the keyboard
     * and to set the search field text.
     */
    var searchFieldCallback: SearchFieldCallback? = null


    /** Give the calling container access to a listener that can be attached to its search field
     * widget so it will handle events based on state in here.
     */
    val searchEventListener: SearchEventListener
        get() = presenter.searchEventListener

    init {
        ReferenceApplication.component().inject(this)
    }

    // The views of home_discover, looked up in the fragment's view (null once it is destroyed).
    private val recyclerView: RecyclerView? get() = view?.findViewById(R.id.recyclerView)
    private val loading: View? get() = view?.findViewById(R.id.loading)

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.home_discover, container, false)
    }

    override fun onResume() {
        super.onResume()
        presenter.attach(this)
    }

    override fun onPause() {
        super.onPause()
        presenter.detach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the inflated layout has no recyclerView.
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)!!
        recyclerView.layoutManager =
            LinearLayoutManager(context)
        recyclerView.adapter = discoverAdapter.value
        // With no item animator, updates from the registered differs are applied without change
        // animations.
        recyclerView.itemAnimator = null
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    // The scrolling flag limits requestCloseKeyboard to one call per gesture.
                    // Further DRAGGING reports are ignored until the list reports IDLE, which
                    // clears the flag.
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        if (!scrolling) {
                            scrolling = true
                            searchFieldCallback?.let {
                                it.requestCloseKeyboard()
                            }
                        }
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> scrolling = false
                    RecyclerView.SCROLL_STATE_SETTLING -> println("Scroll Settling")
                }
            }
        })
        context?.let {
            // The decorator is added only when a context exists. It gets the side margin in
            // pixels, a 2 dp value and the adapter's groupingMap.
            recyclerView.addItemDecoration(CardGroupDecorator(
                it.resources.getDimensionPixelOffset(R.dimen.discover_side_margin),
                getDpToPx(2), it, discoverAdapter.value.groupingMap))
        }
        // The view is attached before present() so that the presenter's calls back into this
        // fragment reach it.
        presenter.attach(this)
        presenter.present()
    }

    override fun showLoading() {
        loading?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loading?.visibility = View.GONE
    }

    /**
     * This overload passes only models. The overload below also passes groupings.
     */
    override fun setItems(series: List<Model>) {
        discoverAdapter.value.setItems(series)
    }

    /**
     * When the fragment has no activity, the intent is dropped.
     */
    override fun shouldStartActivityWithIntent(intent: Intent) {
        activity?.startActivity(intent)
    }

    override fun launchSpeakerDetail(speaker: Speaker, isFromSearch: Boolean) {
        // context may be null here. The speaker is packed into the intent by
        // SimpleTalkListActivity.
        val activityIntent = SimpleTalkListActivity.newInstanceForSpeaker(context, speaker)
        if (isFromSearch) {
            // Launches that come from search carry the enum name, for example "SEARCH", under
            // "extra:section_analytics". Other launches carry no such extra.
            activityIntent.putExtra("extra:section_analytics", Section.SEARCH.name)
        }
        shouldStartActivityWithIntent(activityIntent)
    }

    override fun launchShowAllSpeakers() {
        shouldStartActivityWithIntent(Intent(context, SpeakersActivity::class.java))
    }

    override fun launchShowAllLanguages() {
        shouldStartActivityWithIntent(Intent(context, LanguagesActivity::class.java))
    }

    override fun launchTagDetail(tag: Tag, isFromSearch: Boolean) {
        // The tag path mirrors launchSpeakerDetail and uses the same analytics extra for search
        // launches.
        val activityIntent = SimpleTalkListActivity.newInstanceForTag(context, tag)
        if (isFromSearch) {
            activityIntent.putExtra("extra:section_analytics", Section.SEARCH.name)
        }
        shouldStartActivityWithIntent(activityIntent)

    }

    override fun launchShowAllTags() {
        shouldStartActivityWithIntent(Intent(context, TagsActivity::class.java))
    }

    override fun launchShowAllPlaylists() {
        shouldStartActivityWithIntent(Intent(context, PlaylistActivity::class.java))
    }

    override fun setSearchFieldText(query: String) {
        // If no container has set the callback, the query is silently not shown.
        searchFieldCallback?.let {
            it.setSearchField(query)
        }
    }

    /**
     * The models and their groupings go to the adapter together.
     */
    override fun setItems(series: List<Model>, groupings: List<Grouping>) {
        discoverAdapter.value.setItems(series, groupings)
    }

    /**
     * With a null context, no dialog is shown and a NullPointerException is thrown instead.
     * clearHistory runs only from the positive button, after the dialog is dismissed. Cancel just
     * dismisses the dialog.
     */
    override fun showConfirmClearSearchHistoryDialog(clearHistory: () -> Unit) {
        context?.let {
            val builder = AlertDialog.Builder(it, R.style.AppCompatDialog)
            builder.setTitle(getString(R.string.clear_search_title))
                .setMessage(getString(R.string.clear_search_description))
                .setPositiveButton(R.string.clear) { dialog, _ ->
                    dialog.dismiss()
                    clearHistory()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
            builder.show()
        }
        ?: throw NullPointerException()
    }

    override fun resetScrollPosition() {
        // The view is null once the fragment's view is destroyed, so this is then a no-op.
        recyclerView?.smoothScrollToPosition(0)
    }

    /** Whether the presenter is currently showing search views. */
    fun showingSearch(): Boolean = presenter.isShowingSearch()

    /** Return the presenter's last query. */
    fun lastQuery(): String = presenter.getLastQuery()
}
