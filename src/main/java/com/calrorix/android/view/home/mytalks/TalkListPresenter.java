/*
 * Shared logic for screens that show a saved-content list. It wires the toolbar menu to the view,
 * clears a store and then reloads, and orders mixed lists by type, title or date. A subclass
 * supplies reload and removeUnsupportedContent, and the presenter reaches the screen only through
 * the TalkListView it holds. Items arrive as plain Objects: every sort first drops header rows
 * with stripHeaders, then reads titles or dates by testing each item against Talk, Playlist,
 * Podcast, RadioHourEpisode and RadioHourEpisodeSegmentComposite. The TalkActionFactory built in
 * the constructor gets this presenter as its callback, so its launch requests come back through
 * shouldLaunchActivity.
 */
package com.calrorix.android.view.home.mytalks;

import android.content.Intent;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.calrorix.android.LeanplumVariables;
import com.calrorix.android.R;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.interactor.StoreQueue;
import com.calrorix.android.interactor.UpdateDownloads;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.RadioHourEpisodeSegmentComposite;
import com.calrorix.android.model.SpeakerTitle;
import com.calrorix.android.model.Talk;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.NullObject;
import com.calrorix.android.view.PresentedByListItem;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.TalkActionFactory;
import com.calrorix.android.view.home.TalkClickListener;
import com.calrorix.android.view.home.myted.SortSection;
import com.calrorix.android.view.home.myted.TalkListActivity;
import com.calrorix.android.view.home.myted.listitems.CategoryHeaderListItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public abstract class TalkListPresenter<T> implements TalkActionFactory.Callback {

    private static final TalkListView NULL_VIEW = NullObject.create(TalkListView.class);

    /**
     * view starts as NULL_VIEW and detach puts it back, so the methods here call view without null
     * checks whether or not a screen is attached.
     */
    protected TalkListView view = NULL_VIEW;
    private final StoreMyList storeMyList;
    protected final TalkActionFactory talkActionFactory;
    private final StoreHistory storeHistory;
    private final StoreFavorites storeFavorites;
    private final DownloadController downloadController;

    public TalkListPresenter(StoreMyList storeMyList, Tracker tracker,
                             StoreHistory storeHistory, StoreFavorites storeFavorites, Section section,
                             LeanplumHelper leanplumHelper, DownloadController downloadController) {
        // The factory gets this presenter as its callback and the same store instances that the
        // clear methods below empty.
        talkActionFactory = new TalkActionFactory(this,
                storeMyList,
                tracker,
                storeFavorites,
                storeHistory,
                downloadController,
                section,
                leanplumHelper);

        this.storeHistory = storeHistory;
        this.storeMyList = storeMyList;
        this.storeFavorites = storeFavorites;
        this.downloadController = downloadController;
    }

    /**
     * For the play queue (QueueListPresenter): the queue has no my-list or download actions, so
     * the action factory gets none; the queue store itself handles swaps and clearing.
     */
    public TalkListPresenter(StoreQueue storeQueue, Tracker tracker, StoreHistory storeHistory,
                             StoreFavorites storeFavorites, UpdateDownloads updateDownloads, Section section) {
        // Here storeMyList, leanplumHelper and downloadController end up null, so clearMyList and
        // clearDownloads must not be called on a presenter built this way.
        this(null, tracker, storeHistory, storeFavorites, section, null, null);
    }

    
    /**
     * Shows the toolbar and the loading state and installs the menu listener; it loads no items
     * itself.
     */
    public void present() {
        view.presentToolbar();

        view.showLoading();

        view.setToolbarClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The listener reads the view field at click time, not at install time, so clicks
                // after detach go to NULL_VIEW.
                switch (menuItem.getItemId()) {
                    
                    case R.id.settings:
                        view.launchSettings();
                        return true;

                    case R.id.feedback:
                        view.launchFeedback();
                        return true;

                    // playAll and the four clear items return false even though they act on the
                    // click. Settings, feedback, privacy policy and sort return true, and unknown
                    // ids fall through to false.
                    case R.id.playAll:
                        view.presentPlayAll();
                        return false;

                    case R.id.privacy_policy:
                        view.launchPrivacyPolicy();
                        return true;

                    case R.id.sort:
                        view.createSortDialog();
                        return true;

                    case R.id.clearMyList:
                        view.showClearMyListDialog();
                        return false;

                    case R.id.clearFavorites:
                        view.showClearFavoritesDialog();
                        return false;

                    case R.id.clearDownloads:
                        view.showClearDownloadsDialog();
                        return false;

                    case R.id.clearHistory:
                        view.showClearHistoryDialog();
                        return false;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Empties the store, then reloads with the caller's sort order, so the screen refreshes
     * without changing its ordering.
     */
    public void clearMyList(TalkListActivity.SortType sortType) {
        storeMyList.clearNow();
        reload(sortType);
    }

    public void clearFavorites(TalkListActivity.SortType sortType) {
        storeFavorites.clearNow();
        reload(sortType);
    }

    /**
     * Unlike the other clear methods this does not reload. It pushes an empty list straight to the
     * view, and sortType plays no part.
     */
    public void clearDownloads(TalkListActivity.SortType sortType) {
        downloadController.clearAllDownloads();
        view.setItems(Collections.emptyList());
    }

    public void clearHistory(TalkListActivity.SortType sortType) {
        storeHistory.clearNow();
        reload(sortType);
    }

    /**
     * Called by clearMyList, clearFavorites and clearHistory after their store has been emptied.
     */
    abstract void reload(TalkListActivity.SortType sortType);

    abstract void removeUnsupportedContent();

    /** The queue reloads without a sort order; the saved-talk lists use reload(SortType). */
    void reload() {
    }

    /** Called when the play queue changes; only the queue list reacts. */
    public void queueUpdated() {
    }

    /**
     * Only stores the view; it neither calls present nor replays any earlier state to it.
     */
    public void attach(TalkListView view) {
        this.view = view;
    }

    public void detach() {
        this.view = NULL_VIEW;
    }

    @Override
    public void itemSelected(Object item) {
    }

    /**
     * Callback from TalkActionFactory. The intent goes to whichever view is attached, or to
     * NULL_VIEW if none is.
     */
    @Override
    public void shouldLaunchActivity(Intent launchPlayerIntent) {
        view.shouldStartActivityWithIntent(launchPlayerIntent);
    }

    /** Told when the user drags one queue row over another. */
    public interface OnItemSwapListener {
        void itemSwap(int itemPosition1, int itemPosition2);
    }

    /**
     * Every request the presenter makes of the screen goes through these calls.
     */
    public interface TalkListView<T> {
        void setItems(List<T> items);

        void setEnableClearQueue(boolean enabled);

        void setOnItemSwapListener(OnItemSwapListener onItemSwapListener);

        void presentToolbar();

        void setEnablePlayAll(boolean enablePlayAll);

        void presentPlayAll();

        void launchSettings();

        void shouldStartActivityWithIntent(Intent intent);

        void showUnsupportedContentTypeDialog();

        void setEnableClearMyList(boolean enabled);

        void launchFeedback();

        void showClearMyListDialog();

        void showClearHistoryDialog();

        void setEnableClearHistory(boolean enabled);

        void showClearFavoritesDialog();

        void setEnableClearFavorites(boolean enabled);

        void showClearDownloadsDialog();

        void setEnableClearDownloads(boolean enabled);

        void showLoading();

        void hideLoading();

        void hideEmptyState();

        void showEmptyState(TalkListEmptyState emptyState);

        void setToolbarClickListener(Toolbar.OnMenuItemClickListener onMenuItemClickListener);

        void setTalkClickListener(TalkClickListener talkClickListener);

        void launchPrivacyPolicy();

        void createSortDialog();

    }

    /**
     * Groups the content on the page by content type, each group under its own header
     * and sorted by title.
     *
     * @return List of list items to be set in the adapter
     */
    public List<Object> sortBySection(List<Object> listWithoutSort) {

        // One bucket per content type, filled in input order; sortByTitle later reorders each
        // bucket.
        List<Object> talksList = new ArrayList<>();
        List<Object> playlistList = new ArrayList<>();
        List<Object> podcastList = new ArrayList<>();
        List<RadioHourEpisode> radioHourEpisodeList = new ArrayList<>();
        List<RadioHourEpisodeSegmentComposite> radioHourSegmentList = new ArrayList<>();

        List<Object> listItems = stripHeaders(listWithoutSort);

        // Items matching none of the five types are dropped from the result, not placed in any
        // section.
        for (Object g :
                listItems) {

            if (g instanceof Talk) {
                talksList.add(g);
            } else if (g instanceof Playlist) {
                playlistList.add(g);
            } else if (g instanceof Podcast) {
                podcastList.add(g);
            } else if (g instanceof RadioHourEpisode) {
                radioHourEpisodeList.add((RadioHourEpisode) g);

            } else if (g instanceof RadioHourEpisodeSegmentComposite) {
                radioHourSegmentList.add((RadioHourEpisodeSegmentComposite) g);
            }
        }

        List<Object> subSectionedList = new ArrayList<>();

        // Sections come in a fixed order (talks, playlists, podcasts, then radio hour), and a
        // section with no items gets no header. Example: [Podcast "B", Talk "A", Podcast "A"]
        // becomes [TALKS header, Talk "A", PODCAST header, Podcast "A", Podcast "B"].
        if (talksList.size() > 0) {
            subSectionedList.add(new CategoryHeaderListItem(SortSection.TALKS));
            subSectionedList.addAll(sortByTitle(talksList));
        }

        if (playlistList.size() > 0) {
            subSectionedList.add(new CategoryHeaderListItem(SortSection.PLAYLISTS));
            subSectionedList.addAll(sortByTitle(playlistList));
        }

        if (podcastList.size() > 0) {
            subSectionedList.add(new CategoryHeaderListItem(SortSection.PODCAST));
            subSectionedList.addAll(sortByTitle(podcastList));
        }

        // Episodes and segments share one header and are sorted together by title, so a segment
        // can land before or between episodes.
        if (radioHourEpisodeList.size() > 0 || radioHourSegmentList.size() > 0) {
            subSectionedList.add(new CategoryHeaderListItem(SortSection.TED_RADIO_HOUR));
            List<Object> radioHourHeirarchyList = new ArrayList<>();
            radioHourHeirarchyList.addAll(radioHourEpisodeList);
            radioHourHeirarchyList.addAll(radioHourSegmentList);
            subSectionedList.addAll(sortByTitle(radioHourHeirarchyList));
        }

        return subSectionedList;
    }

    /**
     * Sorts the content on the page by title
     *
     * @return: List of objects in the correct sort type.
     */
    public List<Object> sortByTitle(List<Object> listWithoutSort) {
        List<Object> listWithSort = new ArrayList<>();
        // stripHeaders returns a new list, so sorting it leaves the caller's list untouched.
        List<Object> listItems = stripHeaders(listWithoutSort);
        Collections.sort(listItems, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                String leftTitle = getItemSortingTitle(o1);
                String rightTitle = getItemSortingTitle(o2);

                // Non-empty titles compare with String.compareTo, which is case-sensitive by
                // character code: "Zebra" sorts before "apple" because 'Z' is 90 and 'a' is 97. An
                // item with a null or empty title sorts before every titled item, and such items
                // tie; Collections.sort is stable, so tied items keep their input order.
                if (!TextUtils.isEmpty(leftTitle) && !TextUtils.isEmpty(rightTitle)) {
                    return leftTitle.compareTo(rightTitle);
                } else if (!TextUtils.isEmpty(leftTitle)) {
                    return 1;
                } else if (!TextUtils.isEmpty(rightTitle)) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        listWithSort.addAll(listItems);

        return listWithSort;
    }

    /**
     * Sorts the content on the page according to the given sort type.
     *
     * @param listWithoutSort unsorted list
     * @param sortType type of sort to apply
     * @return: List of objects in the correct sort type.
     */
    public List<Object> sortBySortType(List<Object> listWithoutSort, TalkListActivity.SortType sortType) {
        // A null sortType throws NullPointerException at the switch, and any value other than TYPE
        // or TITLE sorts by date.
        switch(sortType) {
            case TYPE:
                return sortBySection(listWithoutSort);
            case TITLE:
                return sortByTitle(listWithoutSort);
            default:
                return sortByDate(listWithoutSort);
        }

    }

    /**
     * Sorts ascending, oldest first. Items with a missing or unparsable date sort before every
     * dated item and compare equal to each other.
     */
    public List<Object> sortByDate(List<Object> listWithoutSort) {
        List<Object> listWithSort = new ArrayList<>();
        List<Object> listItems = stripHeaders(listWithoutSort);
        Collections.sort(listItems, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                // Dates are parsed again on every comparison, so sorting n items parses on the
                // order of n log n strings.
                Date leftDate = getUpdatedDate(o1);
                Date rightDate = getUpdatedDate(o2);

                if (leftDate != null && rightDate != null) {
                    return leftDate.compareTo(rightDate);
                } else if (leftDate != null) {
                    return 1;
                } else if (rightDate != null) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        listWithSort.addAll(listItems);

        return listWithSort;
    }

    /**
     * Get rid of "Presented By" and talk category headers
     *
     * @return: stripped List
     */
    public static List<Object> stripHeaders(List<Object> listWithHeaders) {
        // Keeps input order and leaves the input list unchanged. Only PresentedByListItem and
        // CategoryHeaderListItem rows are removed.
        List<Object> listWithoutHeaders = new ArrayList<>();

        for (Object g : listWithHeaders) {
            if (g instanceof PresentedByListItem || g instanceof CategoryHeaderListItem) {
                // do nothing
            } else {
                listWithoutHeaders.add(g);
            }
        }

        return listWithoutHeaders;
    }

    private static Date getUpdatedDate(Object listItem) {
        // A new formatter per call means no SimpleDateFormat instance is shared between calls.
        // Strings are read as year-month-day, a space, then hour:minute:second on a 24-hour clock,
        // in the default time zone; parse starts at the beginning and ignores any trailing text.
        DateFormat simpleFormatter = new SimpleDateFormat("yyyy-MM-dd H:mm:ss", Locale.US);

        // Items of other types keep this empty string, which fails to parse and so yields null
        // without a log line.
        String dateString = "";
        if (listItem instanceof Talk) {
            dateString = ((Talk) listItem).updatedAt;
        } else if (listItem instanceof Playlist) {
            dateString = ((Playlist) listItem).updatedDate;
        } else if (listItem instanceof Podcast) {
            dateString = ((Podcast) listItem).pubDate;
        } else if (listItem instanceof RadioHourEpisode) {
            dateString = ((RadioHourEpisode) listItem).updatedAt;
        } else if (listItem instanceof RadioHourEpisodeSegmentComposite) {
            // A segment uses its episode's update time, so all segments of one episode tie in date
            // order.
            dateString = ((RadioHourEpisodeSegmentComposite) listItem).radioHourEpisode.updatedAt;
        }
        // A null field returns null here and never reaches parse.
        if (dateString == null) {
            return null;
        }
        try {
            return simpleFormatter.parse(dateString);
        } catch (ParseException e) {
            // Only non-empty strings are logged, so unknown item types and blank fields stay
            // silent.
            if (!dateString.equals("")) {
                Timber.d("incorrect date format: %s", dateString);
            }
            return null;
        }
    }

    private String getItemSortingTitle(Object listItem) {
        String titleString = null;

        // Talk titles go through SpeakerTitle.createForTalk; every other type reads a field
        // directly.
        if (listItem instanceof Talk) {
            titleString = SpeakerTitle.createForTalk((Talk) listItem,
                    LeanplumVariables.chineseSimplifiedLanguageEnglishSpeakerNames).title;
        } else if (listItem instanceof Playlist) {
            titleString = ((Playlist) listItem).name;
        } else if (listItem instanceof Podcast) {
            titleString = ((Podcast) listItem).title;
        } else if (listItem instanceof RadioHourEpisode) {
            titleString = ((RadioHourEpisode) listItem).title;
        } else if (listItem instanceof RadioHourEpisodeSegmentComposite) {
            // A segment sorts by its own title, not by its episode's title.
            titleString = ((RadioHourEpisodeSegmentComposite) listItem).segment.title;
        }
        // Null for any other type, which the title comparator treats like an empty title.
        return titleString;
    }



}
