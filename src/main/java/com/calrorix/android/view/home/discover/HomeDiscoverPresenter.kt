/*
 * Builds the list items for the discover page and the search screen and hands them to an attached
 * HomeDiscoverView. Discover content is loaded from three sources zipped together into
 * discoverCache, and later shown again from that cache unless a reload is due. Typed text goes
 * from searchEventListener into a BehaviorSubject, is debounced for 500 ms, and reaches search().
 * search() fetches results on the io scheduler, groups them by kind under headings with optional
 * show-more buttons, and delivers them on the main thread. Every view call is null-guarded, so
 * results that arrive while no view is attached are dropped.
 */
package com.calrorix.android.view.home.discover

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Pair
import com.google.android.gms.analytics.HitBuilders
import com.calrorix.android.R
import com.calrorix.android.analytics.Tracker
import com.calrorix.android.interactor.GetPlaylists
import com.calrorix.android.interactor.GetSearchables
import com.calrorix.android.interactor.StoreFavorites
import com.calrorix.android.interactor.StoreHistory
import com.calrorix.android.interactor.StoreMyList
import com.calrorix.android.model.Model
import com.calrorix.android.model.Playlist
import com.calrorix.android.model.Speaker
import com.calrorix.android.model.Tag
import com.calrorix.android.offline.DownloadController
import com.calrorix.android.userdata.UserDataStore
import com.calrorix.android.utility.LeanplumHelper
import com.calrorix.android.view.Section
import com.calrorix.android.view.TalkActionFactory
import com.calrorix.android.view.home.ListItemClickListener
import com.calrorix.android.view.search.GetRecommendedItems
import com.calrorix.android.view.svg.SvgCache
import com.calrorix.android.view.widget.betterrecycler.CenteredButtonLine
import com.calrorix.android.view.widget.betterrecycler.CenteredTextLine
import com.calrorix.android.view.widget.betterrecycler.Grouping
import com.calrorix.android.view.widget.betterrecycler.HorizontalList
import com.calrorix.android.view.widget.betterrecycler.LargeImageModel
import com.calrorix.android.view.widget.betterrecycler.SeeAllTitleLine
import com.calrorix.android.view.widget.betterrecycler.SpacerModel
import com.calrorix.android.view.widget.betterrecycler.TitleLine
import com.calrorix.android.view.widget.betterrecycler.TopicBaseModel
import com.calrorix.android.view.widget.betterrecycler.getDpToPx
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

/**
 * Convenience to make a new List from list with a single item added to the end.
 */
fun <T> List<T>.and( and: T ): List<T> {
  // Copies the receiver into a fresh mutable list and then appends, so the receiver is left
  // unchanged; listOf(1, 2).and(3) gives [1, 2, 3].
  return mutableListOf<T>().apply {
    addAll( this@and )
    add( and )
  }
}

/**
 * Convenience to make a new List of a single item and list.
 */
fun <T> T.and( and: List<T> ): List<T> {
  // Puts the receiver first and the list after it, so 0.and(listOf(1, 2)) gives [0, 1, 2].
  return mutableListOf<T>().apply {
    add( this@and )
    addAll( and )
  }
}

/**
 * Presenter for the discover screen.  Also handles the Search
 */
class HomeDiscoverPresenter @Inject constructor(
        private val getPlaylists: GetPlaylists,
        private val getRecommendedItems: GetRecommendedItems,
        internal val context: Context,
        storeMyList: StoreMyList,
        tracker: Tracker,
        storeFavorites: StoreFavorites,
        storeHistory: StoreHistory,
        downloadController: DownloadController,
        leanplumHelper: LeanplumHelper,
        private val getSearchables: GetSearchables,
        internal val userDataStore: UserDataStore,
        private val svgCache: SvgCache
) : TalkActionFactory.Callback
{

    // Set by attach and cleared by detach. Running subscriptions keep going after detach, and
    // their output is simply discarded because of the ?. calls.
    internal var view: HomeDiscoverView? = null
    // Becomes true in onShowSearch and false only in onQuitSearch, so onCloseSearch leaves it
    // true.
    private var showingSearch : Boolean = false

    fun isShowingSearch() = showingSearch
    fun getLastQuery() = lastQuery

    // Starts true so the first present() loads from the sources. It is set false after that, and
    // nothing in this class sets it true again; an empty cache still forces a load.
    private var needReload = true

    // Holds the last query whose results were delivered, and search() skips a query equal to it
    // unless overrideSameQuery is set. Close and quit reset it to "", so typing the previous query
    // again runs a new search.
    private var lastQuery : String = ""

    private val tracker : Tracker
    private val playlistsTalkActionFactory : TalkActionFactory
    internal val searchTalkActionFactory : TalkActionFactory

    private val discoverCache = mutableListOf<Model>()

    // The two factories differ only in their Section, which lets actions from the discover lists
    // and from search results be told apart.
    init {
        this.tracker = tracker
        playlistsTalkActionFactory = TalkActionFactory(this, storeMyList,
                tracker, storeFavorites, storeHistory, downloadController, Section.PLAYLISTS,
                leanplumHelper)

        searchTalkActionFactory = TalkActionFactory(this, storeMyList,
                tracker, storeFavorites, storeHistory, downloadController, Section.SEARCH,
                leanplumHelper)
    }

    // The search-result listeners pass true as isFromSearch. The discover-page lambdas below pass
    // false and also send a tracking event.
    internal val onClickSearchTopicListener = object : ListItemClickListener<Tag>
    {
        override fun onItemClicked(item: Tag)
        {
            view?.launchTagDetail(item, true)
        }
    }

    internal val onClickSearchSpeakerListener = object : ListItemClickListener<Speaker>
    {
        override fun onItemClicked(item: Speaker)
        {
            view?.launchSpeakerDetail(item, true)
        }
    }

    // The event action joins the name and the position, so a tag named "science" at position 2 is
    // sent as "science-2".
    private val onClickTopicListener: (Tag, Int) -> Unit = { tag: Tag, position: Int  ->
        tracker.send(HitBuilders.EventBuilder()
                .setCategory("search.topics")
                .setAction(tag.name + "-" + position))

        view?.launchTagDetail(tag, false)
    }

    private val onClickSpeakerListener: (Speaker, Int) -> Unit = { speaker: Speaker, position: Int ->
        tracker.send(HitBuilders.EventBuilder()
                .setCategory("search.speakers")
                .setAction(speaker.displayName + "-" + position))

        view?.launchSpeakerDetail(speaker, false)
    }

    // Given to every search result model, so selecting a result also stores the query in search
    // history.
    internal val onItemSelectedForQuery: (String) -> Unit = { query: String ->
        userDataStore.addToSearchHistory(query)
    }

    // Seeded with "", so the debounced subscriber receives "" first. search() ignores blank text,
    // so that first value does nothing.
    private val searchObservable = BehaviorSubject.create("")

    val searchEventListener = object : SearchEventListener {
        override fun onShowSearch() {
            showingSearch = true
            presentPastSearchesIfApplicable() 
        }

        // Shows past searches and then clears lastQuery, so re-entering the same text will trigger
        // a new search.
        override fun onCloseSearch() {
            presentPastSearchesIfApplicable()
            lastQuery = ""
        }

        // Restores the discover page from the cache without reloading it.
        override fun onQuitSearch() {
            presentDiscover(true)
            showingSearch = false
            lastQuery = ""
        }

        override fun onFocusChange(hasFocus: Boolean) { }
        override fun onTextChange(query: String) {
            // Drops text identical to the last delivered query before it reaches the debounce.
            if (query != lastQuery) {
                searchObservable.onNext(query)
            }
        }

        // The trimmed query is stored in history even when search() skips it for matching
        // lastQuery.
        override fun onSearchSubmitted(query: String) {
            userDataStore.addToSearchHistory(query.trim())
            search(query.trim())
        }
    }

    // debounce emits a value only after 500 ms pass with no newer one, so typing "a", "ab" and
    // "abc" within that time runs one search for "abc". It emits on a background timer, which is
    // why observeOn moves the call to the main thread.
    init {
        // Search as the user types, once the text has been stable for a moment
        searchObservable
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { search(it) }
    }

    fun attach(view: HomeDiscoverView)
    {
        this.view = view
    }

    fun detach()
    {
        view = null
    }

    // A fresh load shows items and hides the loading indicator only when the async zip completes.
    // The cached path has no async work, so it hides the indicator right away.
    fun present()
    {
        if (needReload || discoverCache.isEmpty()) {
            presentDiscover(false)
            needReload = false
        } else {
            presentDiscover(true)
            view?.hideLoading()
        }
    }

    // Used when there is no search history to show. A search with no results uses EmptySearchModel
    // instead.
    internal fun presentEmptySearch() {
        var models: MutableList<Model> = mutableListOf()
        models.add(LargeImageModel(R.raw.ic_empty_search))
        view?.setItems(models)
    }

    private fun presentSearchNoResults()
    {
        var models: MutableList<Model> = mutableListOf()
        models.add(EmptySearchModel(R.raw.ic_empty_search))
        view?.setItems(models)
    }

    // Sends a screen view on every call, then builds one SearchHistoryModel per stored query in
    // stored order. A header is inserted at index 0, and one Grouping spans everything; 3 queries
    // give 4 models and Grouping(0, 3). When no view is attached, nothing is shown.
    fun presentPastSearchesIfApplicable()
    {
        tracker.setScreenName("search")
        tracker.send(HitBuilders.ScreenViewBuilder())
        val searchHistoryList = userDataStore.searchHistory
        if (searchHistoryList.size > 0) {
            val models = mutableListOf<Model>()
            val groupings = mutableListOf<Grouping>()
            searchHistoryList.forEach { query ->
                val onClickListener = {
                    search(query)
                    view?.setSearchFieldText(query)
                    userDataStore.addToSearchHistory(query)
                }
                models.add(SearchHistoryModel(query, onClickListener))
            }
            view?.let {
                val mainText = context.getString(R.string.search_recent_history)
                val buttonText = context.getString(R.string.clear_search_history)
                // The callback is handed to the dialog, so history is cleared only if the user
                // confirms there.
                var clearClicked = {
                    it.showConfirmClearSearchHistoryDialog(
                            {
                                userDataStore.clearSearchHistory()
                                presentEmptySearch()
                            })

                }
                models.add(0, SearchGroupActionHeading(mainText, buttonText, clearClicked))
                groupings.add(Grouping(0,models.lastIndex))
                it.setItems(models,groupings)
            }
        } else {
            presentEmptySearch()
        }
    }

    // Each kind defaults to 3 results. A show-more button repeats the same query with its own
    // kind's limit raised to Int.MAX_VALUE and overrideSameQuery set to true, so the lastQuery
    // check does not block it. The other limits are kept.
    fun search(
        query: String,
        talkLimit: Int = 3,
        playlistLimit: Int = 3,
        tagLimit: Int = 3,
        speakerLimit: Int = 3,
        overrideSameQuery: Boolean = false
    ) {
        // Text is trimmed of characters up to ' ' only to check that it is not blank. The
        // untrimmed query is what gets compared with lastQuery and sent to the source.
        if (!TextUtils.isEmpty(query.trim { it <= ' ' }) && (query != lastQuery || overrideSameQuery)) {

            tracker.setScreenName("search?q=$query")
            tracker.send(HitBuilders.ScreenViewBuilder())

            getSearchables.getForDiscoverQuery(query, talkLimit, playlistLimit, tagLimit, speakerLimit, true)
                .flatMap<ModelsAndGroupings>
                {
                    // Runs on the io thread. Sections are added in the order topics, speakers,
                    // talks, playlists, and a kind that is null or empty adds no heading at all.
                    var models = mutableListOf<Model>()
                    var groupings = mutableListOf<Grouping>()

                    if (!it.tags.isNullOrEmpty()) {
                        val heading = SearchGroupHeading(context.getString(R.string.topics))

                        models.add(heading)

                        // A group runs from its heading to the last model added. Two tags plus a
                        // show-more button fill models 0 to 3 as Grouping(0, 3), and the next
                        // section's heading starts at 4.
                        var groupStart = models.lastIndex

                        models.addAll(it.tags.map {
                            SearchTagModel(it, onClickSearchTopicListener,
                                query, onItemSelectedForQuery)
                        })

                        if (it.hasMoreTags) {
                            var showMore = SearchShowMoreButton(
                                context.getString(R.string.show_more_topics)
                            ) {
                                search(query, talkLimit, playlistLimit, Int.MAX_VALUE, speakerLimit, true)
                            }
                            models.add(showMore)
                        }

                        val groupEnd = models.lastIndex
                        groupings.add(Grouping(groupStart,groupEnd))
                    }

                    if (!it.speakers.isNullOrEmpty()) {
                        val heading = SearchGroupHeading(context.getString(R.string.search_speakers))
                        models.add(heading)
                        var groupStart = models.lastIndex
                        models.addAll(it.speakers.map {
                            SearchSpeakerModel(it, onClickSearchSpeakerListener,
                                query, onItemSelectedForQuery)
                        })

                        if (it.hasMoreSpeakers) {
                            var showMore = SearchShowMoreButton(
                                context.getString(R.string.show_more_speakers)
                            ) {
                                search(
                                    query, talkLimit, playlistLimit,
                                    tagLimit, Int.MAX_VALUE, true)
                            }
                            models.add(showMore)
                        }

                        val groupEnd = models.lastIndex
                        groupings.add(Grouping(groupStart,groupEnd))
                    }

                    if (!it.talks.isNullOrEmpty()) {
                        val heading = SearchGroupHeading(context.getString(R.string.talks_section))
                        models.add(heading)
                        var groupStart = models.lastIndex
                        models.addAll(it.talks.map {
                            SearchTalkModel(it, searchTalkActionFactory.listener,
                                query, onItemSelectedForQuery)
                        })

                        if (it.hasMoreTalks) {
                            var showMore = SearchShowMoreButton(
                                context.getString(R.string.show_more_talks)
                            ) {
                                search(
                                    query, Int.MAX_VALUE, playlistLimit,
                                    tagLimit, speakerLimit, true)
                            }
                            models.add(showMore)
                        }

                        val groupEnd = models.lastIndex
                        groupings.add(Grouping(groupStart,groupEnd))
                    }

                    if (!it.playlists.isNullOrEmpty()) {
                        val heading = SearchGroupHeading(context.getString(R.string.playlists))
                        models.add(heading)
                        var groupStart = models.lastIndex
                        models.addAll(it.playlists.map {
                            SearchPlaylistModel(it, searchTalkActionFactory.listener,
                                query, onItemSelectedForQuery)
                        })
                        if (it.hasMorePlaylists) {
                            var showMore = SearchShowMoreButton(
                                context.getString(R.string.show_more_playlists)
                            ) {
                                search(
                                    query, talkLimit, Int.MAX_VALUE,
                                    tagLimit, speakerLimit, true)
                            }
                            models.add(showMore)
                        }
                        val groupEnd = models.lastIndex
                        groupings.add(Grouping(groupStart,groupEnd))
                    }

                    Observable.just(ModelsAndGroupings(models, groupings))

                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { it.printStackTrace() }
                .subscribe({ result ->
                    lastQuery = query
                    // lastQuery is updated only on success, and before anything is shown. An empty
                    // result shows the no-results item. An error shows the same item but leaves
                    // lastQuery alone, so the query can be run again.
                    if (!result.models.isEmpty()) {
                        view?.setItems(result.models, result.groupings)
                    } else {
                        presentSearchNoResults()
                    }
                }, { presentSearchNoResults() })
        }
    }

    // Holds the three zipped discover sources. Each tag is paired with an Int that is passed on as
    // the third TopicBaseModel argument.
    class DiscoverListItems
    (
            val playlists: List<Playlist>,
            val tags: List<Pair<Tag, Int>>,
            val speakers: List<Speaker>
    )

    // Only sets the screen name here; no screen-view hit is sent.
    private fun presentDiscover(takeFromCache: Boolean)
    {
        tracker.setScreenName("discover")
        if (takeFromCache) {
            view?.setItems(discoverCache)
        } else {
            fillAndShowDiscoverCache()
        }
    }

    private fun fillAndShowDiscoverCache()
    {
        // The source is limited to the 10 newest playlists.
        val playlistObservable =
                getPlaylists.newest(10, false).toList()
        val recommendedItemsObservable =
                getRecommendedItems.recommendedTags.toList()
        val recommendedSpeakersObservable =
                getRecommendedItems.recommendedSpeakers.toList()

        // zip waits for all three lists, so the page appears only after every source has
        // completed. A failure in any source adds nothing and only hides the loading indicator.
        Observable.zip(playlistObservable, recommendedItemsObservable,
                recommendedSpeakersObservable) { newestPlaylists, recommendedTags,
                                                 recommendedSpeakers ->
            DiscoverListItems(newestPlaylists, recommendedTags, recommendedSpeakers)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { it.printStackTrace() }
            .subscribe({ items ->
                view?.let {
                    // Appends the page in a fixed order: topics, playlists, speakers, then the
                    // language block. Each horizontal list has a spacer at both ends. getDimension
                    // returns pixels as a float, and toInt drops the fraction.
                    with(discoverCache)
                    {
                        add(SpacerModel(18.getDpToPx()))

                        // Topics
                        add(SeeAllTitleLine(context.getString(R.string.topics), { it.launchShowAllTags() }))
                        // Tags are shuffled on every load, and each tag's index after the shuffle
                        // is stored in its model.
                        add(HorizontalList(
                                listOf(SpacerModel(context.resources.getDimension(R.dimen.discover_topic_spacer).toInt(), true))
                                        .plus(items.tags.shuffled().mapIndexed { index, pair ->
                                            FeaturedTagModel(TopicBaseModel(pair.first, index, pair.second), index)
                                        })
                                        .plus(SpacerModel(context.resources.getDimension(R.dimen.discover_topic_spacer).toInt(), true)),
                                playlistsTalkActionFactory.listener, onClickTopicListener, onClickSpeakerListener))

                        // Playlists
                        add(SpacerModel(41.getDpToPx()))
                        add(SeeAllTitleLine(context.getString(R.string.playlists), { it.launchShowAllPlaylists() }))
                        add(HorizontalList(
                                listOf(SpacerModel(context.resources
                                        .getDimension(R.dimen.discover_topic_spacer).toInt(), true))
                                        .plus(items.playlists)
                                        .plus(SpacerModel(context.resources.getDimension(R.dimen.discover_topic_spacer).toInt(), true)),
                                playlistsTalkActionFactory.listener, onClickTopicListener, onClickSpeakerListener))

                        // Speakers
                        add(SpacerModel(38.getDpToPx()))
                        add(SeeAllTitleLine(context.getString(R.string.search_speakers), { it.launchShowAllSpeakers() }))
                        add(HorizontalList(
                                listOf(SpacerModel(context.resources.getDimension(R.dimen.discover_speakers_spacer).toInt(), true))
                                        .plus(items.speakers.shuffled().mapIndexed { index, speaker ->
                                            FeaturedSpeakerModel(speaker, index)})
                                        .plus(SpacerModel(context.resources.getDimension(R.dimen.discover_speakers_spacer).toInt(), true)),
                                playlistsTalkActionFactory.listener, onClickTopicListener, onClickSpeakerListener))

                        // Language
                        add(SpacerModel(41.getDpToPx()))
                        add(TitleLine(context.getString(R.string.discover_languages)))
                        add(SpacerModel(2.getDpToPx()))
                        add(CenteredTextLine(context.getString(R.string.discover_languages_description)))
                        add(SpacerModel(22.getDpToPx()))
                        add(CenteredButtonLine(context.getString(R.string.discover_languages_button), {it.launchShowAllLanguages()}))
                        add(SpacerModel(36.getDpToPx()))
                    }

                    // If no view was attached when the data arrived, the cache stays empty. The
                    // next present() then loads again because of the isEmpty check.
                    it.setItems(discoverCache)
                    it.hideLoading()
                }
            }, { view?.hideLoading() })
    }

    // TalkActionFactory.Callback implementation
    override fun shouldLaunchActivity(intent: Intent?)
    {
        // Only playlist intents get the origin extra; any other intent is passed through
        // unchanged.
        if (intent != null && (intent.hasExtra("extra:playlist_id") || intent.hasExtra("extra:playlist_slug"))) {
            intent.putExtra("extra:tracker_section_origin", "discover/playlists")
        }
        // A null intent or a missing view means nothing is launched.
        intent?.let { view?.shouldStartActivityWithIntent(it) }
    }

    // region Unused TalkActionFactory.Callback methods
    override fun favoritesUpdated() = Unit
    // These callbacks do nothing here, so list, favorite, download and history changes do not
    // refresh this screen.
    override fun myListUpdated() = Unit
    override fun downloadsUpdated() = Unit
    override fun historyUpdated() = Unit
    override fun itemSelected(`object` : Any?) = Unit
    // endregion

}
