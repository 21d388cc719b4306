/*
 * Loads a titled list of talks for a speaker, an event, a topic (by id or slug) or a subtitle
 * language, and pushes the title, a click listener and the talks into whichever SimpleTalkListView
 * is attached at that moment. Every lookup is subscribed on the io scheduler and observed on the
 * Android main thread. Callbacks read the view field when they fire, so a detach redirects late
 * results to a placeholder. Title lookups also set a "discover/…" screen name and send a
 * screen-view hit; they run as subscriptions separate from the talk lookups, and the two may
 * finish in either order. Taps on talks go through a TalkActionFactory, which reports back through
 * the Callback methods at the end of the class.
 */
package com.calrorix.android.view.search;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.calrorix.android.R;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetEvents;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetSpeakers;
import com.calrorix.android.interactor.GetTags;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.model.Event;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Speaker;
import com.calrorix.android.model.Tag;
import com.calrorix.android.model.Talk;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.NullObject;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.TalkActionFactory;
import com.calrorix.android.view.home.TalkClickListener;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Drives SimpleTalkListView for four listings: a speaker's talks, a topic's talks, an event's
 * talks and the talks for a subtitle language. Talk actions come back through TalkActionFactory.Callback.
 */
public class SimpleTalkListPresenter implements TalkActionFactory.Callback {

    /**
     * Placeholder for the view before attach and after detach, so results arriving while no
     * activity is attached go to NULL_OBJECT instead of to a stale view.
     */
    private static final SimpleTalkListView NULL_OBJECT = NullObject.create(SimpleTalkListView.class);
    private static final int SPONSORED_TOPIC_ID = 16;

    private final GetTalks getTalks;
    private final GetSpeakers getSpeakers;
    private final GetEvents getEvents;
    private final GetLanguages getLanguages;

    private final Tracker tracker;
    private final GetTags getTags;
    private final TalkActionFactory talkActionFactory;
    /**
     * Read only by loadTagItemsSorted(long), for the setting that turns on subtitle filtering of
     * topic lists.
     */
    private final UserDataStore userDataStore;

    /**
     * Not final, and read inside each callback when it runs, not captured when the load starts.
     */
    private SimpleTalkListView view = NULL_OBJECT;

    /**
     * Error handler for talk streams: it replaces the list with an empty one, so a failed load
     * clears items shown earlier rather than leaving them visible.
     */
    private final Action1<Throwable> showEmptyList = throwable -> view.setItems(new ArrayList<Talk>());
    /**
     * Error handler for title streams: the title and screen-view hit are skipped, and the talk
     * list is unaffected.
     */
    private final Action1<Throwable> ignoreError = throwable -> { };

    @Inject
    public SimpleTalkListPresenter(GetTalks getTalks, GetSpeakers getSpeakers, GetEvents getEvents, GetLanguages getLanguages, StoreMyList storeMyList, Tracker tracker, GetTags getTags, StoreHistory storeHistory, StoreFavorites storeFavorites, DownloadController downloadController, LeanplumHelper leanplumHelper, UserDataStore userDataStore) {
        this.getTalks = getTalks;
        this.getSpeakers = getSpeakers;
        this.getEvents = getEvents;
        this.getLanguages = getLanguages;
        this.userDataStore = userDataStore;
        // The section is looked up lazily, each time TalkActionFactory asks for it, from the view
        // attached at that moment. A null answer falls back to Section.SEARCH.
        TalkActionFactory.SectionCallback sectionCallback = new TalkActionFactory.SectionCallback() {
            @Override
            public
            Section getSection() {
                Section section = view.getSection();
                return section == null ? Section.SEARCH : section;
            }
        };
        // storeMyList, storeFavorites, storeHistory, downloadController and leanplumHelper are not
        // kept by the presenter; they reach only the factory, which also gets this presenter as
        // its Callback.
        talkActionFactory = new TalkActionFactory(this, storeMyList, tracker, storeFavorites, storeHistory, downloadController, sectionCallback, leanplumHelper);
        this.tracker = tracker;
        this.getTags = getTags;
    }

    public void attach(SimpleTalkListView view) {
        this.view = view;
    }

    public void present() {
        view.setupToolbar();
        view.initRecycler();
        // The listener is attached after the toolbar is set up. Only R.id.sort is consumed, by
        // returning true after opening the sort dialog; any other item returns false and is left
        // unconsumed.
        view.setToolbarClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.sort) {
                    view.createSortDialog();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The title and the talks come from two independent subscriptions. toList waits for the talk
     * stream to complete and emits every talk as one list, so an empty stream shows an empty list
     * rather than nothing.
     */
    public void loadSpeakerItems(long speakerId) {
        getSpeakers.getBySpeakerId(speakerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Speaker>() {
                    @Override
                    public void call(Speaker speaker) {
                        tracker.setScreenName("discover/speakers/" + speaker.getDisplayName());
                        tracker.send(new HitBuilders.ScreenViewBuilder());
                        view.setTitle(speaker.getDisplayName());
                    }
                }, ignoreError);
        getTalks.getTalksBySpeakerId(speakerId).toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Talk>>() {
                    @Override
                    public void call(List<Talk> talks) {
                        // The click listener is replaced on each successful load, before the items
                        // are handed to the view.
                        view.setTalkClickListener(talkActionFactory.getListener());
                        view.setItems(talks);
                    }
                }, showEmptyList);
    }

    public void loadEventItems(long eventId) {
        // As for a speaker: the event's name for the title and its talks, as two streams.
        getEvents.getByEventId(eventId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Event>() {
                    @Override
                    public void call(Event event) {
                        // event.name is read as a field; if it is null, string concatenation
                        // yields "discover/events/null" and the title is set to null.
                        tracker.setScreenName("discover/events/" + event.name);
                        tracker.send(new HitBuilders.ScreenViewBuilder());
                        view.setTitle(event.name);
                    }
                }, ignoreError);
        getTalks.getTalksByEventId(eventId).toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Talk>>() {
                    @Override
                    public void call(List<Talk> talks) {
                        view.setTalkClickListener(talkActionFactory.getListener());
                        view.setItems(talks);
                    }
                }, showEmptyList);
    }

    /**
     * The talks are loaded straight from the id, without waiting for the tag lookup. A failed tag
     * lookup therefore only loses the title, and the talks still appear.
     */
    public void loadTagItemsForId(long tagId) {
        getTags.getById(tagId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Tag>() {
                    @Override
                    public void call(final Tag tag) {
                        tracker.setScreenName("discover/topics/" + tag.name);
                        tracker.send(new HitBuilders.ScreenViewBuilder());
                        view.setTitle(tag.name);
                    }
                }, ignoreError);

        loadTagItemsSorted(tagId);
    }

    /**
     * A slug has to resolve to a tag first. Talks are loaded only inside the success callback,
     * using tag.id, and a failed lookup empties the list through showEmptyList.
     */
    public void loadTagItemsForSlug(String tag) {
        getTags.getForQuery(tag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Tag>() {
                    @Override
                    public void call(final Tag tag) {
                        tracker.setScreenName("discover/topics/" + tag.name);
                        tracker.send(new HitBuilders.ScreenViewBuilder());
                        view.setTitle(tag.name);
                        loadTagItemsSorted(tag.id);
                    }
                }, showEmptyList);
    }

    /**
     * The same slug resolution as loadTagItemsForSlug, but with no title or tracking. The
     * overloads differ only by parameter type, so a String argument selects this one and a long
     * selects the id version.
     */
    public void loadTagItemsSorted(String tag) {
        getTags.getForQuery(tag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        tagItem -> loadTagItemsSorted(tagItem.id),
                        showEmptyList
                );
    }

    public void loadTagItemsSorted(long tagId) {
        // filter by subtitle language when the user asked for it and it isn't English
        Observable<Talk> talksObservable;
        // Both settings are read synchronously on the calling thread when the method is called,
        // not on the io scheduler. Example: filter on and "fr" gives a filtered list; filter on
        // with "en" or null, or filter off, gives the plain tag query.
        String subtitleLang = getLanguages.getSubtitleLanguageAbbreviation();
        boolean shouldFilterTalks = userDataStore.getFilterTopicsBySubtitle()
                && (subtitleLang != null)
                && !subtitleLang.equals("en");

        if (shouldFilterTalks) {
            // For each language that getSubtitleLanguage emits, flatMap fetches that tag's talks
            // in that language. If it emits no language, toList yields an empty list.
            talksObservable = getLanguages.getSubtitleLanguage()
                    .flatMap(language -> getTalks.getTalksByTagAndLanguageId(tagId, language.id));
        }
        else {
            talksObservable = getTalks.getTalksByTagId(tagId);
        }

        // subscribeOn applies to the whole chain, so the subtitle language lookup in the filtered
        // branch also runs on the io scheduler.
        talksObservable
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(talks -> {
                    view.setTalkClickListener(talkActionFactory.getListener());
                    view.setItems(talks);
                }, showEmptyList);
    }

    public void loadLanguageItems(Intent intent) {
        Observable<Language> languageObservable = null;
        // An id extra takes precedence over a locale extra when both are present. With neither,
        // languageObservable stays null and nothing is loaded: the title and list keep whatever
        // they showed before.
        if (intent.hasExtra("query_language_id")) {
            long queryLanguageId = intent.getLongExtra("query_language_id", 0);
            languageObservable = getLanguages.getByLanguageId(queryLanguageId);
        } else if (intent.hasExtra("query_language_locale")) {
            String queryLanguageLocale = intent.getStringExtra("query_language_locale");
            languageObservable = getLanguages.getAllByLocale(queryLanguageLocale);
        }

        if (languageObservable != null) {
            languageObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Language>() {
                        @Override
                        public void call(final Language language) {

                            tracker.setScreenName("discover/subtitle language/" + language.name);
                            tracker.send(new HitBuilders.ScreenViewBuilder());

                            view.setTitle(language.name);
                            getTalksByLanguage(language);
                        }
                    }, showEmptyList);
        }
    }

    private void getTalksByLanguage(final Language language) {
        getTalks.getTalksByLanguageId(language.id).toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Talk>>() {
                    @Override
                    public void call(List<Talk> talks) {
                        // This is the only load that passes a value to getListener, namely the
                        // language id whose talks are listed.
                        view.setTalkClickListener(talkActionFactory.getListener(language.id));
                        view.setItems(talks);
                    }
                }, showEmptyList);
    }

    /**
     * No subscriptions are kept, so loads still running afterwards deliver their results to
     * NULL_OBJECT.
     */
    public void detach() {
        view = NULL_OBJECT;
    }

    @Override
    public void itemSelected(Object event) {}

    /**
     * Intents built by TalkActionFactory are handed to the current view to start.
     */
    @Override
    public void shouldLaunchActivity(Intent intent) {
        view.shouldStartActivityWithIntent(intent);
    }

    /**
     * My-list, favorites, history and download notifications are ignored here, so the shown list
     * is not refreshed after such changes.
     */
    @Override public void myListUpdated() {

    }

    @Override public void favoritesUpdated() {

    }

    @Override public void historyUpdated() {

    }

    @Override public void downloadsUpdated() {

    }

    /**
     * getSection may return null, which the section callback handles. Calls made from load results
     * arrive on the Android main thread.
     */
    interface SimpleTalkListView {
        Section getSection();
        void initRecycler();
        void setTitle(String title);
        void setItems(List<Talk> items);
        void setTalkClickListener(TalkClickListener<Object> clickListener);
        void shouldStartActivityWithIntent(Intent intent);
        void setupToolbar();
        void setToolbarClickListener(Toolbar.OnMenuItemClickListener onMenuItemClickListener);
        void createSortDialog();
    }
}
