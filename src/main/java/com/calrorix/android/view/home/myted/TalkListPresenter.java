/*
 * Base presenter for the talk-list screens. Subclasses supply reload and removeUnsupportedContent,
 * while this class wires the toolbar menu to a TalkListView, runs the clear actions and offers
 * three orderings of a mixed list of talks, playlists, podcasts and radio-hour items. A view is
 * set with attach and swapped for a shared null object on detach, so calls made while no screen is
 * attached still have a target. Each clear action empties its store and then calls reload with the
 * caller's sort type, except downloads, which empties the shown list directly. The sort helpers
 * drop header rows first and return a new list, so they can be reapplied to an already sectioned
 * list.
 */
package com.calrorix.android.view.home.myted;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.calrorix.android.LeanplumVariables;
import com.calrorix.android.R;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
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
import com.calrorix.android.view.home.myted.listitems.CategoryHeaderListItem;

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
    /**
     * Built in the constructor with this presenter as its Callback, so the actions it creates can
     * report back through shouldLaunchActivity and itemSelected.
     */
    protected final TalkActionFactory talkActionFactory;

    /**
     * Shared by all presenters. The view field starts as this object and returns to it on detach,
     * so it is never null and the methods below call it without checks.
     */
    private static final TalkListView NULL_VIEW = NullObject.create(TalkListView.class);
    protected TalkListView view = NULL_VIEW;

    private final StoreHistory storeHistory;
    private final StoreMyList storeMyList;
    private final StoreFavorites storeFavorites;
    private final DownloadController downloadController;

    public TalkListPresenter(StoreMyList storeMyList,
                             Tracker tracker,
                             StoreHistory storeHistory,
                             StoreFavorites storeFavorites,
                             Section section,
                             LeanplumHelper leanplumHelper,
                             DownloadController downloadController) {
        talkActionFactory = new TalkActionFactory(this, storeMyList, tracker, storeFavorites, storeHistory, downloadController, section, leanplumHelper);
        this.storeHistory = storeHistory;
        this.storeMyList = storeMyList;
        this.storeFavorites = storeFavorites;
        this.downloadController = downloadController;
    }

    /**
     * Called after each store clear with the caller's sort type, so the rebuilt list keeps the
     * order the user chose.
     */
    abstract void reload(TalkListActivity.SortType sortType);

    abstract void removeUnsupportedContent();

    public void present() {
        //Configure the toolbar.
        view.presentToolbar();
        //Display the loading indicator.
        view.showLoading();

        view.setToolbarClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Returning false reports the event as unhandled. playAll and the four clear items
                // reach that path after their view call, while the other four cases return true.
                // Unknown ids do nothing and also return false.
                switch (menuItem.getItemId()) {
                    case R.id.playAll:
                        view.presentPlayAll();
                        break;
                    case R.id.privacy_policy:
                        view.launchPrivacyPolicy();
                        return true;
                    case R.id.feedback:
                        view.launchFeedback();
                        return true;
                    case R.id.settings:
                        view.launchSettings();
                        return true;
                    case R.id.sort:
                        view.createSortDialog();
                        return true;
                    // The clear items only ask the view to show a dialog; no data is removed in
                    // this listener.
                    case R.id.clearHistory:
                        view.showClearHistoryDialog();
                        break;
                    case R.id.clearDownloads:
                        view.showClearDownloadsDialog();
                        break;
                    case R.id.clearFavorites:
                        view.showClearFavoritesDialog();
                        break;
                    case R.id.clearMyList:
                        view.showClearMyListDialog();
                        break;
                }
                return false;
            }
        });
    }

    public void clearMyList(TalkListActivity.SortType sortType) {
        storeMyList.clearNow();
        reload(sortType);
    }

    public void clearFavorites(TalkListActivity.SortType sortType) {
        storeFavorites.clearNow();
        reload(sortType);
    }

    /**
     * Unlike the other clear methods, this one does not call reload: it shows an empty list at
     * once, so sortType has no effect here.
     */
    public void clearDownloads(TalkListActivity.SortType sortType) {
        downloadController.clearAllDownloads();
        view.setItems(Collections.emptyList());
    }

    public void clearHistory(TalkListActivity.SortType sortType){
        storeHistory.clearNow();
        reload(sortType);
    }

    /**
     * The presenter holds the view until detach is called, so a screen should detach when it goes
     * away.
     */
    public void attach(TalkListView talkListView) {
        this.view = talkListView;
    }

    public void detach() {
        view = NULL_VIEW;
    }

    @Override
    public void shouldLaunchActivity(Intent intent) {
        view.shouldStartActivityWithIntent(intent);
    }

    @Override
    public void itemSelected(Object item) { }

    /**
     * Groups items as talks, playlists, podcasts, then radio-hour items, each group under its own
     * header and sorted by title. Empty groups get no header, and items of any other type are
     * dropped. Example: [Podcast "B", header, Talk "A", Podcast "A"] becomes [TALKS header, Talk
     * "A", PODCAST header, Podcast "A", Podcast "B"].
     */
    public List<Object> sortBySection(List<Object> items) {
        List<Object> talks = new ArrayList<>();
        List<Object> playlists = new ArrayList<>();
        List<Object> podcasts = new ArrayList<>();
        List<Object> radioHourEpisodes = new ArrayList<>();
        List<Object> segments = new ArrayList<>();

        final List<Object> unflattenedItems = stripHeaders(items);

        for (Object unflattenedItem : unflattenedItems) {
            if (unflattenedItem instanceof Talk) {
                talks.add(unflattenedItem);
            } else if (unflattenedItem instanceof Playlist) {
                playlists.add(unflattenedItem);
            } else if (unflattenedItem instanceof Podcast) {
                podcasts.add(unflattenedItem);
            } else if (unflattenedItem instanceof RadioHourEpisode) {
                radioHourEpisodes.add(unflattenedItem);
            } else if (unflattenedItem instanceof RadioHourEpisodeSegmentComposite) {
                segments.add(unflattenedItem);
            }
        }

        List<Object> sortedSections = new ArrayList<>();

        if (talks.size() > 0) {
            sortedSections.add(new CategoryHeaderListItem(SortSection.TALKS));
            sortedSections.addAll(sortByTitle(talks));
        }
        if (playlists.size() > 0) {
            sortedSections.add(new CategoryHeaderListItem(SortSection.PLAYLISTS));
            sortedSections.addAll(sortByTitle(playlists));
        }
        if (podcasts.size() > 0) {
            sortedSections.add(new CategoryHeaderListItem(SortSection.PODCAST));
            sortedSections.addAll(sortByTitle(podcasts));
        }
        // Episodes and segments share one header and are sorted together by title, so they
        // interleave rather than forming two blocks.
        if (radioHourEpisodes.size() > 0 || segments.size() > 0) {
            sortedSections.add(new CategoryHeaderListItem(SortSection.TED_RADIO_HOUR));

            List<Object> merged = new ArrayList<>();
            merged.addAll(radioHourEpisodes);
            merged.addAll(segments);
            sortedSections.addAll(sortByTitle(merged));
        }

        return sortedSections;
    }

    /**
     * Items with an empty or null title come first, then the rest in String.compareTo order.
     * Example: titles ["b", null, "a"] give [null, "a", "b"]. stripHeaders already returns a new
     * list, so the caller's list is left unchanged.
     */
    public List<Object> sortByTitle(List<Object> items) {
        List<Object> copy = new ArrayList<>();
        List<Object> flattenedList = stripHeaders(items);
        Collections.sort(flattenedList, new Comparator<Object>() {
            @Override
            public int compare(Object one, Object two) {

                String oneTitle = getItemSortingTitle(one);
                String twoTitle = getItemSortingTitle(two);

                if (!TextUtils.isEmpty(oneTitle) && !TextUtils.isEmpty(twoTitle)) {
                    // String.compareTo orders by UTF-16 code unit, so the order is case-sensitive:
                    // "Zebra" sorts before "apple".
                    return oneTitle.compareTo(twoTitle);
                } else if (!TextUtils.isEmpty(oneTitle)) {
                    // A missing title compares like an empty one
                    return oneTitle.compareTo(twoTitle == null ? "" : twoTitle);
                } else {
                    // An empty or null first title sorts before a present second title and
                    // compares equal to another empty or null one.
                    return TextUtils.isEmpty(twoTitle) ? 0 : -1;
                }
            }
        });
        copy.addAll(flattenedList);
        return copy;
    }

    /**
     * Any sort type other than TYPE or TITLE falls back to date order. A null sortType throws
     * NullPointerException at the switch.
     */
    public List<Object> sortBySortType(List<Object> items, TalkListActivity.SortType sortType) {
        List<Object> list;
        switch (sortType) {
            case TYPE:
                list = sortBySection(items);
                break;
            case TITLE:
                list = sortByTitle(items);
                break;
            default:
                list = sortByDate(items);
                break;
        }
        return list;
    }

    /**
     * Oldest first. Items without a parsable date sort after dated ones. Collections.sort is
     * stable, so equal items keep their input order.
     */
    public List<Object> sortByDate(List<Object> items) {
        List<Object> copy = new ArrayList<>();
        List<Object> flattenedList = stripHeaders(items);
        // getUpdatedDate parses both dates on every comparison, so each item's date string is
        // parsed many times during one sort.
        Collections.sort(flattenedList, new Comparator<Object>() {
            @Override
            public int compare(Object one, Object two) {

                Date oneDate = getUpdatedDate(one);
                Date twoDate = getUpdatedDate(two);

                if (oneDate != null && twoDate != null) {
                    return oneDate.compareTo(twoDate);
                } else if (oneDate != null) {
                    return -1;
                } else {
                    return twoDate == null ? 0 : 1;
                }
            }
        });
        copy.addAll(flattenedList);
        return copy;
    }

    /**
     * Removes PresentedByListItem and CategoryHeaderListItem rows. Because of this, resorting a
     * list that sortBySection already produced does not duplicate or misplace headers.
     */
    public static List<Object> stripHeaders(List<Object> items) {
        List<Object> withoutHeaders = new ArrayList<>();
        for (Object item : items) {
            if (!(item instanceof PresentedByListItem || item instanceof CategoryHeaderListItem)) {
                withoutHeaders.add(item);
            }
        }
        return withoutHeaders;
    }

    /**
     * Picks the date field for each known type. Other types keep "" and come back null. A null
     * field returns null before parsing.
     */
    private static Date getUpdatedDate(Object object) {
        String dateString = "";
        if (object instanceof Talk) {
            dateString = ((Talk)object).updatedAt;
        } else if (object instanceof Playlist) {
            dateString = ((Playlist)object).updatedDate;
        } else if (object instanceof Podcast) {
            dateString = ((Podcast)object).pubDate;
        } else if (object instanceof RadioHourEpisode) {
            dateString = ((RadioHourEpisode)object).updatedAt;
        } else if (object instanceof RadioHourEpisodeSegmentComposite) {
            dateString = ((RadioHourEpisodeSegmentComposite)object).radioHourEpisode.updatedAt;
        }

        // A new formatter is made on every call, so no SimpleDateFormat instance is shared. No
        // time zone is set, so the device default applies. Example: "2019-03-05 7:04:09" parses,
        // while "2019-03-05T07:04:09" throws ParseException and yields null. parse(String) reads
        // from the start and may ignore trailing text.
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd H:mm:ss", Locale.US);

        if (dateString == null) {
            return null;
        }
        try {
            return dateFormat.parse(dateString);
        } catch (ParseException e) {
            // An empty string is what an unlisted type leaves behind, so only non-empty unparsable
            // dates are logged.
            if (!dateString.equals("")) {
                Timber.d("incorrect date format: %s", dateString);
            }
            return null;
        }
    }

    /**
     * Talks use the title that SpeakerTitle builds with a static language flag, not a raw field.
     * Segment composites use the segment's title, not the episode's. Unlisted types return null,
     * which sortByTitle places first.
     */
    private String getItemSortingTitle(Object content) {
        String sortingName = null;
        if (content instanceof Talk) {
            final String title =
                    SpeakerTitle.createForTalk((Talk) content, LeanplumVariables.chineseSimplifiedLanguageEnglishSpeakerNames).title;
            sortingName = title;
        } else if (content instanceof Playlist) {
            sortingName = ((Playlist)content).name;
        } else if (content instanceof Podcast) {
            sortingName = ((Podcast)content).title;
        } else if (content instanceof RadioHourEpisode) {
            sortingName = ((RadioHourEpisode)content).title;
        } else if (content instanceof RadioHourEpisodeSegmentComposite) {
            sortingName = ((RadioHourEpisodeSegmentComposite)content).segment.title;
        }
        return sortingName;
    }

    /**
     * The contract a screen implements so the presenter can drive it. The presenter passes
     * List<Object> items through setItems.
     */
    public interface TalkListView<T> {

        void setItems(List<T> items);

        void showLoading();

        void hideLoading();

        void showEmptyState(TalkListEmptyState emptyState);

        void hideEmptyState();

        void setEnablePlayAll(boolean enabled);

        void presentPlayAll();

        void shouldStartActivityWithIntent(Intent intent);

        void showUnsupportedContentTypeDialog();

        void setEnableClearDownloads(boolean enabled);

        void setEnableClearFavorites(boolean enabled);

        void setEnableClearHistory(boolean enabled);

        void setEnableClearMyList(boolean enabled);

        void createSortDialog();

        void launchFeedback();

        void launchPrivacyPolicy();

        void launchSettings();

        void presentToolbar();

        void setToolbarClickListener(Toolbar.OnMenuItemClickListener listener);

        void showClearHistoryDialog();

        void showClearDownloadsDialog();

        void showClearFavoritesDialog();

        void showClearMyListDialog();

        void setTalkClickListener(TalkClickListener talkClickListener);
    }
}
