/*
 * Loads all playlists off the main thread and shows them in an attached PlaylistView, each wrapped
 * in a PlaylistModel sharing one talk click listener. attach should come before present so calls
 * reach the real screen, and detach swaps back to a placeholder. A TalkActionFactory calls back
 * here, and only its activity launches are forwarded.
 */
package com.calrorix.android.view.playlists

import android.content.Intent

import com.calrorix.android.analytics.Tracker
import com.calrorix.android.interactor.GetPlaylists
import com.calrorix.android.interactor.StoreFavorites
import com.calrorix.android.interactor.StoreHistory
import com.calrorix.android.interactor.StoreMyList
import com.calrorix.android.offline.DownloadController
import com.calrorix.android.utility.LeanplumHelper
import com.calrorix.android.utility.NullObject
import com.calrorix.android.view.Section
import com.calrorix.android.view.TalkActionFactory

import javax.inject.Inject

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PlaylistsPresenter @Inject constructor(private val getPlaylists: GetPlaylists,
                                             storeMyList: StoreMyList,
                                             tracker: Tracker,
                                             storeFavorites: StoreFavorites,
                                             storeHistory: StoreHistory,
                                             downloadController: DownloadController,
                                             leanplumHelper: LeanplumHelper) :
        TalkActionFactory.Callback {

    /**
     * Placeholder view held whenever no screen is attached.
     */
    val NULL_VIEW: PlaylistView = NullObject.create(PlaylistView::class.java)

    var view: PlaylistView = NULL_VIEW

    private val talkActionFactory = TalkActionFactory(this, storeMyList, tracker, storeFavorites, storeHistory,
            downloadController, Section.PLAYLISTS, leanplumHelper)

    fun present() {
        view.setUpToolbar()
        view.initRecycler()
        // Collects every emitted playlist into one list, fetched on the io scheduler and delivered
        // on the Android main thread; on error only the loading indicator is hidden and no items
        // are set.
        getPlaylists.all(true).toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ playlists ->
                    view.hideLoading()
                    // The view field is read when the result arrives, so results landing after
                    // detach go to the placeholder.
                    view.setItems(playlists.map {
                        PlaylistModel(it, talkActionFactory.listener)
                    })
                }, { view.hideLoading() })
    }

    fun attach(view: PlaylistView) {
        this.view = view
    }

    fun detach() {
        view = NULL_VIEW
    }

    /**
     * Updates reported by the factory get no reaction here, so the shown list is not refreshed by
     * them.
     */
    override fun favoritesUpdated() {

    }

    override fun myListUpdated() {

    }

    override fun historyUpdated() {

    }

    override fun shouldLaunchActivity(intent: Intent) = view.shouldLaunchActivityWithIntent(intent)

    override fun itemSelected(item: Any) {

    }

    override fun downloadsUpdated() {

    }
}
