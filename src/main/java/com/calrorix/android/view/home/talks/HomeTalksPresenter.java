/*
 * Drives the talks section of the home screen: it fills a view with the items of the selected
 * talks subsection and routes clicks through a shared TalkActionFactory. Call attach first so the
 * view is set, then present to register the announcement and subsection listeners; detach
 * unregisters them and puts the default view back. The selected subsection is the shared state.
 * Selecting a new one records it and starts reload, which fetches its items on an IO thread,
 * appends its optional footer, and hands the whole list to the view on the main thread only if
 * that subsection is still selected.
 */
package com.calrorix.android.view.home.talks;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.NullObject;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.TalkActionFactory;
import com.calrorix.android.view.home.HomeActivity;
import com.calrorix.android.view.home.HomePresenter;
import com.calrorix.android.view.home.HomePresenter.SelectableSection;
import com.calrorix.android.view.home.HomePresenter.TipSubsectionView;
import com.calrorix.android.view.home.HomePresenter.TipView;
import com.calrorix.android.view.home.ListItemClickListener;
import com.calrorix.android.view.home.TalkClickListener;
import com.calrorix.android.view.home.talks.HomeTalksListItem.HomeTalksListItemType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class HomeTalksPresenter implements TalkActionFactory.Callback {

    /**
     * Held whenever no real view is attached, so view calls made before attach or after detach go
     * to this object rather than to null.
     */
    private static final HomeTalksView NULL_VIEW = NullObject.create(HomeTalksView.class);

    private HomeTalksView view = NULL_VIEW;

    /**
     * Null until the first non-null subsection is selected; while it is null, reload does nothing
     * and the section callback returns null.
     */
    private TalksSubsection currentTalksSubsection;

    private final TalkActionFactory talkActionFactory;

    @Inject
    public HomeTalksPresenter(StoreMyList storeMyList, Tracker tracker, StoreHistory storeHistory,
                              StoreFavorites storeFavorites, DownloadController downloadController,
                              LeanplumHelper leanplumHelper) {
        // TalkActionFactory takes favorites before history, the reverse of this constructor's
        // order. The callback reads currentTalksSubsection each time it is asked, so it reports
        // the subsection selected at click time, not at construction.
        this.talkActionFactory = new TalkActionFactory(this, storeMyList, tracker, storeFavorites,
                storeHistory, downloadController, leanplumHelper, new TalkActionFactory.SectionCallback() {
            @Override
            public Section getSection() {
                // Maps the subsection's concrete class to a Section; for example a
                // HomeActivity.Trending subsection gives Section.TRENDING, while any other class,
                // or no subsection yet, gives null.
                if (currentTalksSubsection instanceof HomeActivity.Newest) {
                    return Section.NEWEST_RELEASES;
                } else if (currentTalksSubsection instanceof HomeActivity.SubtitledIn) {
                    return Section.IN_LANGUAGE;
                } else if (currentTalksSubsection instanceof HomeActivity.Trending) {
                    return Section.TRENDING;
                } else if (currentTalksSubsection instanceof HomeActivity.MostViewed) {
                    return Section.MOST_VIEWED;
                } else if (currentTalksSubsection instanceof HomeActivity.TedInIndia) {
                    return Section.TED_INDIA;
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * Must run after attach: the registrations go to whatever view is held at the time, and before
     * attach that is the default view.
     */
    public void present() {

        view.initRecycler();

        view.registerAnnouncementReceivedListener(new OnAnnouncementReceivedListener() {
            @Override
            public void onAnnouncementReceived(Announcement announcement) {
                // Announcements go straight to the view and do not pass through reload or the
                // subsection's item list.
                view.setAnnouncement(announcement);
            }
        });

        view.registerSubsectionChangedListener(new OnSubsectionChangedListener() {

            @Override
            public void onSubsectionsUpdated(List<TalksSubsection> subsections) {
                view.updateSubSections(subsections);
            }

            @Override
            public void onSubsectionChanged(TalksSubsection subsection, int subsectionIndex) {
                // A null selection is ignored, and the previously selected subsection stays
                // current.
                if (subsection == null) {
                    return;
                }

                // Subsections are compared by name, not identity, so a new subsection object named
                // like the current one counts as the same selection and triggers no reload.
                if (currentTalksSubsection != null &&
                        TextUtils.equals(currentTalksSubsection.getName(), subsection.getName())) {

                    // Same subsection as before: only update the selection, without reloading.
                    view.showTalksSubsection(subsection, subsectionIndex, false);
                    // The stored subsection object is not replaced here, so a load already running
                    // for it still matches by identity and its result is kept.
                    view.hideLoading();

                } else {
                    view.resetScrollPosition();
                    // clearFooter is true only on this path, where the subsection actually
                    // changes.
                    view.showTalksSubsection(subsection, subsectionIndex, true);

                    // Must be set before reload, which reads it to choose what to fetch and to tag
                    // the load whose result may be used.
                    currentTalksSubsection = subsection;

                    view.showLoading();
                    reload(false);
                }
            }
        });

    }

    /**
     * Starts an asynchronous load of the selected subsection, or does nothing if none is selected;
     * clearCache is passed to getMediaObjects. The result arrives through the subscription, not a
     * return value, and the subscription is not kept, so a started load cannot be cancelled from
     * here.
     */
    public void reload(boolean clearCache) {
        if (currentTalksSubsection != null) {

            Timber.d("Loading content for talks section '%s'", currentTalksSubsection.getName());

            // Captured before the async work so both handlers can compare it by identity with
            // whatever subsection is current when they run.
            final TalksSubsection loadingSubsection = currentTalksSubsection;
            // Takes at most 100 items, appends the footer if there is one, and collects everything
            // into one list; for example 250 talks plus a message footer give 101 items, with the
            // footer last. getFooter is called now, while the chain is built, not when it runs.
            currentTalksSubsection.getMediaObjects(clearCache)
                    .limit(100)
                    .concatWith(Observable.just(currentTalksSubsection.getFooter())
                            .flatMap(new Func1<HomeTalksListItem, Observable<HomeTalksListItem>>() {
                                @Override
                                public Observable<HomeTalksListItem> call(
                                        HomeTalksListItem homeTalksListItem) {
                                    // A null footer becomes an empty stream, so nothing is added
                                    // for it and no null item reaches the list.
                                    if (homeTalksListItem == null) {
                                        return Observable.empty();
                                    } else {
                                        return Observable.just(homeTalksListItem);
                                    }
                                }
                            }))
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<HomeTalksListItem>>() {
                        // Runs on the main thread because of observeOn, which the view calls below
                        // need.
                        @Override
                        public void call(List<HomeTalksListItem> objects) {
                            // A load that finishes after another subsection was selected is
                            // dropped, so it cannot replace the selected subsection's list.
                            if (loadingSubsection != currentTalksSubsection) {
                                return;
                            }
                            Timber.d("Loaded content for talks section '%s': %d", currentTalksSubsection.getName(), objects.size());

                            view.hideLoading();

                            // A new listener map is built for each load. Talks, double items and
                            // India episodes share one listener from the factory; announcement and
                            // message items get no entry in this map.
                            Map<HomeTalksListItemType, TalkClickListener> listeners = new HashMap<>();
                            TalkClickListener<Object> talkListener = talkActionFactory.getListener();
                            listeners.put(HomeTalksListItemType.TALK, talkListener);
                            listeners.put(HomeTalksListItemType.DOUBLE_ITEM, talkListener);
                            listeners.put(HomeTalksListItemType.INDIA_EPISODE, talkListener);

                            view.setTalkClickListener(listeners);
                            view.setListObjects(objects);
                            
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // The loading state is cleared, as after a load, and the list is left
                            // unchanged. A failure of a load for a subsection no longer selected
                            // leaves the selected subsection's loading state alone.
                            Timber.w(throwable, "An unexpected error occurred while requesting talks");
                            if (loadingSubsection == currentTalksSubsection) view.hideLoading();
                        }
                    });
        }
    }

    /**
     * Registers for selection of the TALKS section; each selection asks the view for a tips
     * update. The listener reads the presenter's view field, not the parameter, so after detach it
     * reaches the default view.
     */
    public void attach(final HomeTalksView view) {
        this.view = view;

        view.registerSelectedListener(new HomePresenter.SelectedListener() {
            @Override
            public void onSelected() {
                HomeTalksPresenter.this.view.sendRequestForTipsUpdate();
            }
        }, HomePresenter.Section.TALKS);
    }

    /**
     * Unregisters the listeners that attach and present registered, then drops the view, so later
     * callbacks and load results go to the default view. Called before attach, it calls the
     * unregister methods on the default view.
     */
    public void detach() {
        view.unregisterAnnouncementReceivedListener();
        view.unregisterSubsectionChangedListener();
        view.unregisterSelectedListener(HomePresenter.Section.TALKS);
        view = NULL_VIEW;
    }

    /**
     * Returns null before any subsection has been selected.
     */
    public TalksSubsection currentTalksSubsection() {
        return currentTalksSubsection;
    }

    /**
     * This and the four callbacks below are empty: the presenter does nothing when history,
     * favorites, my list or downloads change, or when an item is selected.
     */
    @Override
    public void historyUpdated() {

    }

    @Override
    public void favoritesUpdated() {

    }

    @Override
    public void myListUpdated() {

    }

    @Override
    public void itemSelected(Object mediaObject) {

    }

    @Override
    public void downloadsUpdated() {

    }

    /**
     * Launches go through whichever view is held, since the presenter holds no Context; after
     * detach the intent reaches the default view.
     */
    @Override
    public void shouldLaunchActivity(Intent intent) {
        view.shouldStartActivityWithIntent(intent);
    }

    /**
     * Implemented in present: onSubsectionsUpdated only passes the list to the view, while
     * onSubsectionChanged decides whether to reload.
     */
    public interface OnSubsectionChangedListener {
        void onSubsectionsUpdated(List<TalksSubsection> subsections);
        void onSubsectionChanged(TalksSubsection subsection, int subsectionIndex);
    }

    public interface OnAnnouncementReceivedListener {
        void onAnnouncementReceived(Announcement announcement);
    }

    /**
     * Its register methods are called from attach and present, and the matching unregister methods
     * from detach.
     */
    interface HomeTalksView extends TipView, SelectableSection {

        void initRecycler();

        void setTalkClickListener(Map<HomeTalksListItemType, ? extends ListItemClickListener> talkListeners);

        void setListObjects(List<HomeTalksListItem> talks);

        void registerAnnouncementReceivedListener(OnAnnouncementReceivedListener listener);

        void unregisterAnnouncementReceivedListener();

        void setAnnouncement(Announcement announcement);

        void registerSubsectionChangedListener(OnSubsectionChangedListener listener);

        void unregisterSubsectionChangedListener();

        void updateSubSections(List<TalksSubsection> talksSubsections);

        /**
         * clearFooter is true when a different subsection is shown, and false when the same one is
         * selected again.
         */
        void showTalksSubsection(TalksSubsection subsection, int subsectionPosition, boolean clearFooter);

        void resetScrollPosition();

        void showLoading();

        void hideLoading();

        void shouldStartActivityWithIntent(Intent intent);
    }

    /**
     * The presenter tells subsections apart by getName when deciding whether to reload, and by
     * concrete class when choosing a Section.
     */
    public interface TalksSubsection extends TipSubsectionView {
        String getGaLabel();

        String getGaScreenName();

        boolean usingDefaultTracking();

        TalksSubsectionDisplayProtocol getDisplayProtocol();

        /**
         * reload passes its clearCache argument here and keeps at most the first 100 items.
         */
        Observable<HomeTalksListItem> getMediaObjects(boolean clearCache);

        String getName();

        /**
         * A non-null footer is appended after the items.
         */
        @Nullable HomeTalksListItem getFooter();
    }

    /**
     * Default layout rules: on screens at least 600dp wide, 3 columns in landscape and 2 in
     * portrait, the first item spans 2 columns, others span 1, and announcements span 2 in both
     * orientations; the grid is not used on smaller screens.
     */
    public static class DefaultTalksSubsectionDisplayProtocol extends TalksSubsectionDisplayProtocol {

        private static Map<HomeTalksListItemType, OrientationPair> itemDisplayProtocols = new HashMap<>();

        static {
            itemDisplayProtocols.put(HomeTalksListItemType.ANNOUNCEMENT,
                    new OrientationPair(2, 2));
        }

        /**
         * Created after the static block has filled the map, because static initializers run in
         * source order.
         */
        public static final DefaultTalksSubsectionDisplayProtocol instance = new DefaultTalksSubsectionDisplayProtocol();

        /**
         * Private, so instance is the only object of this class.
         */
        private DefaultTalksSubsectionDisplayProtocol() {
            super(3, 2, 1, 2, 1, itemDisplayProtocols);
        }
    }

    /**
     * Defines rules for displaying the various parts of a Talks subsection.
     */
    public static class TalksSubsectionDisplayProtocol {

        /**
         * The number of grid columns to display when the screen is in LANDSCAPE orientation and
         * display width is >= 600dp.
         */
        public final int sw600dpLandscapeSpanCount;

        /**
         * The number of grid columns to display when the screen is in PORTRAIT orientation and
         * display width is >= 600dp.
         */
        public final int sw600dpPortraitSpanCount;

        /**
         * The default number of grid columns to display when display width is >= 600dp.
         */
        public final int sw600dpDefaultSpanCount;

        /**
         * The grid span width of the item at position 0 when display width is >= 600dp.
         */
        public final int sw600dpZerothPositionSpanSize;

        /**
         * The default grid span width of list items when display width is >= 600dp.
         */
        public final int sw600dpDefaultSpanSize;

        /**
         * Per item type span sizes, for each orientation, used when display width >= 600dp.
         */
        public final Map<HomeTalksListItemType, OrientationPair> sw600dpItemSpanSizes;


        /**
         * When true, a grid will be used to display the talks subsection items -- even if display
         * width is less than 600dp
         */
        public final boolean useGridForSmallScreens;

        /**
         * The number of columns to display in the grid when the display width is < 600dp.
         */
        public final int smallScreenSpanCount;

        /**
         * The default number of columns that list items should span when display width is < 600dp.
         */
        public final int smallScreenDefaultSpanSize;

        /**
         * Per item type span sizes used when display width < 600dp.
         */
        public final Map<HomeTalksListItemType, Integer> smallScreenItemSpanSizes;

        /**
         * Large-screen-only form: the small-screen grid is off, both small-screen sizes are
         * IGNORE_SETTING, and the small-screen map is null, so code that reads those fields has to
         * handle these values.
         */
        public TalksSubsectionDisplayProtocol(int sw600dpLandscapeSpanCount,
                                              int sw600dpPortraitSpanCount,
                                              int sw600dpDefaultSpanCount,
                                              int sw600dpZerothPositionSpanSize,
                                              int sw600dpDefaultSpanSize,
                Map<HomeTalksListItemType, OrientationPair> sw600dpItemSpanSizes) {

            this.sw600dpLandscapeSpanCount = sw600dpLandscapeSpanCount;
            this.sw600dpPortraitSpanCount = sw600dpPortraitSpanCount;
            this.sw600dpDefaultSpanCount = sw600dpDefaultSpanCount;
            this.sw600dpZerothPositionSpanSize = sw600dpZerothPositionSpanSize;
            this.sw600dpDefaultSpanSize = sw600dpDefaultSpanSize;

            this.sw600dpItemSpanSizes = sw600dpItemSpanSizes;

            this.useGridForSmallScreens = false;

            smallScreenItemSpanSizes = null;
            smallScreenSpanCount = IGNORE_SETTING;
            smallScreenDefaultSpanSize = IGNORE_SETTING;
        }

        /**
         * Full form, for protocols that also set grid rules for screens under 600dp.
         */
        public TalksSubsectionDisplayProtocol(int sw600dpLandscapeSpanCount,
                                              int sw600dpPortraitSpanCount,
                                              int sw600dpDefaultSpanCount,
                                              int sw600dpZerothPositionSpanSize,
                                              int sw600dpDefaultSpanSize,
                                              Map<HomeTalksListItemType, OrientationPair> sw600dpItemSpanSizes,
                                              boolean useGridForSmallScreens,
                                              int smallScreenSpanCount,
                                              Map<HomeTalksListItemType, Integer> smallScreenItemSpanSizes,
                                              int smallScreenDefaultSpanSize) {

            this.sw600dpLandscapeSpanCount = sw600dpLandscapeSpanCount;
            this.sw600dpPortraitSpanCount = sw600dpPortraitSpanCount;
            this.sw600dpDefaultSpanCount = sw600dpDefaultSpanCount;
            this.sw600dpZerothPositionSpanSize = sw600dpZerothPositionSpanSize;
            this.sw600dpDefaultSpanSize = sw600dpDefaultSpanSize;
            this.sw600dpItemSpanSizes = sw600dpItemSpanSizes;

            this.useGridForSmallScreens = useGridForSmallScreens;
            this.smallScreenSpanCount = smallScreenSpanCount;
            this.smallScreenDefaultSpanSize = smallScreenDefaultSpanSize;
            this.smallScreenItemSpanSizes = smallScreenItemSpanSizes;
        }

        /**
         * Used to convey an integer value containing different values for each orientation.
         */
        public static class OrientationPair {
            public final int landscape;
            public final int portrait;

            public OrientationPair(int landscapeVal, int portraitVal) {
                this.landscape = landscapeVal;
                this.portrait = portraitVal;
            }
        }

        /**
         * Marks an unset small-screen column count or span size; the six-argument constructor sets
         * both to it.
         */
        public static final int IGNORE_SETTING = -1;
    }
}
