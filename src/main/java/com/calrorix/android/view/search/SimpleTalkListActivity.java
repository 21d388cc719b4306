/*
 * Shows one list of talks in a RecyclerView, driven by SimpleTalkListPresenter through the view
 * callbacks this activity implements. onCreate binds views, then injects dependencies, then
 * attaches the presenter and calls present() before getQueryType reads the intent extras and
 * requests the matching load. Results come back through setItems, which fills the inner adapter
 * and swaps the loading view for the list. For tag queries the toolbar may offer a sort menu whose
 * dialog, built in createSortDialog, stores the filter choice in UserDataStore and reloads. The
 * adapter field exists only after initRecycler, so setItems and setTalkClickListener depend on
 * that having run first.
 */
package com.calrorix.android.view.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.model.Event;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Speaker;
import com.calrorix.android.model.Tag;
import com.calrorix.android.model.Talk;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.LanguageUtil;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.BaseListAdapter;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.home.TalkClickListener;
import com.calrorix.android.view.home.myted.listitems.BaseListItem;
import com.calrorix.android.view.svg.ResourcesUtil;
import com.calrorix.android.view.svg.SvgCache;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Lists talks for one query: a speaker, a language, a topic or an event. The extras set by the
 * newInstanceFor* factories decide which load runs, whether the sort menu appears and which
 * analytics section is reported.
 */
public class SimpleTalkListActivity
        extends BaseActivity
        implements SimpleTalkListPresenter.SimpleTalkListView {

    /**
     * Intent extra keys written by the newInstanceFor* factories; each factory sets exactly one
     * query kind, and the id, locale and slug keys decide which load getQueryType starts.
     */
    public static final String QUERY_TAG_ID = "query_tag_id";
    public static final String QUERY_TAG_SLUG = "query_tag_slug";
    public static final String QUERY_TAG_NAME = "query_tag_name";
    public static final String QUERY_LANGUAGE_ID = "query_language_id";
    public static final String QUERY_LANGUAGE_NAME = "query_language_name";
    public static final String QUERY_LANGUAGE_LOCALE = "query_language_locale";
    public static final String QUERY_SPEAKER_ID = "query_speaker_id";
    public static final String QUERY_SPEAKER_NAME = "query_speaker_name";
    public static final String QUERY_EVENT_ID = "query_event_id";
    public static final String QUERY_EVENT_NAME = "query_event_name";

    /**
     * Filled by the generated ViewBinder during ButterKnife.bind in onCreate and nulled again on
     * unbind.
     */
    @Bind(R.id.recyclerView) RecyclerView recyclerView;
    @Bind(R.id.fastScroller) View fastScroller;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.loading) View loading;
    @Bind(R.id.recyclerParent) FrameLayout parent;
    /**
     * Set by the application component in onCreate; none of these, the presenter included, can be
     * used before inject runs.
     */
    @Inject ToolbarHelper toolbarHelper;
    @Inject GetMyList getMyList;
    @Inject GetLanguages getLanguages;
    @Inject SvgCache svgCache;
    @Inject SimpleTalkListPresenter presenter;
    @Inject UserDataStore userDataStore;
    @Inject Tracker tracker;

    private SimpleTalkListAdapter simpleTalkListAdapter;
    /**
     * Holds the dialog currently on screen, so the choice and cancel handlers can close it and a
     * later call or onDestroy can dismiss it first.
     */
    AlertDialog sortDialog;
    /**
     * The pending subtitle-language lookup that builds the sort dialog; it is unsubscribed in
     * onDestroy.
     */
    private Subscription sortSubscription;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_recycler);
        ButterKnife.bind(this);
        // Injection has to come before attach, since presenter is an injected field and stays null
        // until this call.
        ReferenceApplication.component().inject(this);

        presenter.attach(this);
        presenter.present();
        // Runs after attach, so the presenter already holds this view when a load starts.
        getQueryType();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        presenter.detach();
        // Cancelling the lookup keeps its callback from building a dialog on the destroyed
        // activity, and dismissing any open dialog avoids leaving its window behind.
        if (sortSubscription != null) {
            sortSubscription.unsubscribe();
        }
        if (sortDialog != null) {
            sortDialog.dismiss();
        }
    }

    /**
     * The checks run in priority order (speaker, language, tag id, tag slug, event) and the first
     * match wins. An intent with none of these extras starts no load here.
     */
    private void getQueryType() {
        if (getIntent().hasExtra(QUERY_SPEAKER_ID)) {
            // hasExtra was already checked, so the 0 default applies only when the extra exists
            // but is not stored as a long.
            long speakerId = getIntent().getLongExtra(QUERY_SPEAKER_ID, 0);
            presenter.loadSpeakerItems(speakerId);
        } else if (getIntent().hasExtra(QUERY_LANGUAGE_ID) || getIntent().hasExtra(QUERY_LANGUAGE_LOCALE)) {
            // The whole intent is passed because either the id or the locale may be present;
            // newInstanceForLanguageWithLocale sets only the locale.
            presenter.loadLanguageItems(getIntent());
        } else if (getIntent().hasExtra(QUERY_TAG_ID)) {
            long tagId = getIntent().getLongExtra(QUERY_TAG_ID, 0);
            presenter.loadTagItemsForId(tagId);
        } else if (getIntent().hasExtra(QUERY_TAG_SLUG)) {
            String tagSlug = getIntent().getStringExtra(QUERY_TAG_SLUG);
            presenter.loadTagItemsForSlug(tagSlug);
        } else if (getIntent().hasExtra(QUERY_EVENT_ID)) {
            presenter.loadEventItems(getIntent().getLongExtra(QUERY_EVENT_ID, 0));
        }
    }

    @Override public void setupToolbar() {
        // getDirectionalRaw receives both direction variants of the back icon, and the cache tints
        // the chosen one white.
        toolbar.setNavigationIcon(svgCache.getDrawableForId(
                ResourcesUtil.getDirectionalRaw(R.raw.ic_back_ltr, R.raw.ic_back_rtl), R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbarHelper.onNavigationClicked(SimpleTalkListActivity.this);
            }
        });

        toolbar.setTitleTextAppearance(this, R.style.subpage_header);

        // The sort menu appears only for tag queries whose subtitle abbreviation is set and is not
        // "en". For example, "fr" gets the menu, while "en" or null leaves the toolbar without it.
        if (getIntent().hasExtra(QUERY_TAG_ID) || getIntent().hasExtra(QUERY_TAG_SLUG)) {
            String subtitleAbbreviation = getLanguages.getSubtitleLanguageAbbreviation();
            if (subtitleAbbreviation != null && !subtitleAbbreviation.equals("en")) {
                toolbar.inflateMenu(R.menu.filter);
                toolbar.getMenu().findItem(R.id.sort).setIcon(
                        svgCache.getDrawableForId(
                                ResourcesUtil.getDirectionalRaw(R.raw.ic_sort_ltr, R.raw.ic_sort_rtl),
                                R.color.white
                        )
                );
            }
        }
    }

    /**
     * Must run before setItems or setTalkClickListener, because it creates the adapter both of
     * them use.
     */
    @Override public void initRecycler() {
        simpleTalkListAdapter = new SimpleTalkListAdapter(getLayoutInflater(), svgCache, this);
        recyclerView.setAdapter(simpleTalkListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The fast scroller from the shared layout is hidden for this list.
        fastScroller.setVisibility(View.GONE);
    }

    @Override public void createSortDialog() {
        // The language is read on the io scheduler and the dialog is built on the main thread,
        // because Android dialogs have to be shown from the UI thread.
        sortSubscription = getLanguages.getSubtitleLanguage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Language>() {
                    @Override
                    public void call(Language language) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SimpleTalkListActivity.this, R.style.AppCompatDialog);
                        builder.setTitle(getString(R.string.talk_list_sort_dialog_title));
                        // Choice 0 filters topics by the subtitle language, choice 1 shows all talks
                        builder.setSingleChoiceItems(
                                new CharSequence[]{getString(R.string.topics_filter_specific_language, LanguageUtil.getLangugeNameFromLocale(language, SimpleTalkListActivity.this)), getString(R.string.topics_filter_all_talks)},
                                userDataStore.getFilterTopicsBySubtitle() ? 0 : 1,
                                (dialog, which) -> {
                                    // Index 0 maps to true, so reopening the dialog preselects the
                                    // same row through getFilterTopicsBySubtitle.
                                    boolean filterTopics = which == 0;
                                    userDataStore.setFilterTopicsBySubtitle(filterTopics);
                                    // The reload keeps getQueryType's id-before-slug priority; an
                                    // intent with neither tag extra stores the flag but reloads
                                    // nothing.
                                    if (getIntent().hasExtra(QUERY_TAG_ID)) {
                                        long tagId = getIntent().getLongExtra(QUERY_TAG_ID, 0);
                                        presenter.loadTagItemsSorted(tagId);
                                    } else if (getIntent().hasExtra(QUERY_TAG_SLUG)) {
                                        String tagSlug = getIntent().getStringExtra(QUERY_TAG_SLUG);
                                        presenter.loadTagItemsSorted(tagSlug);
                                    }

                                    sortDialog.dismiss();
                                    // The label records the new choice; picking index 1, for
                                    // example, sends "all talks".
                                    tracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("filter.Topics")
                                            .setAction("change")
                                            .setLabel(filterTopics ? "subtitles only" : "all talks"));
                                });
                        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                            sortDialog.dismiss();
                        });
                        // A dialog left from an earlier call is closed before the field is
                        // replaced, so repeated sort taps do not stack dialogs.
                        if (sortDialog != null) {
                            sortDialog.dismiss();
                        }
                        sortDialog = builder.show();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // No dialog is shown when the subtitle language cannot be read.
                    }
                });
    }

    @Override public void setItems(List<Talk> items) {
        // The adapter replaces its whole list on each call rather than appending.
        simpleTalkListAdapter.setItems(items);
        // The list is shown and the spinner hidden even for an empty result, which leaves an empty
        // list on screen.
        parent.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    @Override public void setTalkClickListener(TalkClickListener<Object> talkClickListener) {
        // The adapter receives a wrapper that forwards each of the eight callbacks, unchanged, to
        // the given listener.
        simpleTalkListAdapter.setTalkClickListener(new TalkClickListener<Object>() {
            @Override
            public void onWatchClicked(Object talk) {
                talkClickListener.onWatchClicked(talk);
            }

            @Override
            public void onListenClicked(Object talk) {
                talkClickListener.onListenClicked(talk);
            }

            @Override
            public void onMyListClicked(Object talk, boolean isMyList, View view) {
                talkClickListener.onMyListClicked(talk, isMyList, view);
            }

            @Override
            public void onRemoveFromFavoritesClicked(Object talk) {
                talkClickListener.onRemoveFromFavoritesClicked(talk);
            }

            @Override
            public void onRemoveFromMyListClicked(Object talk) {
                talkClickListener.onRemoveFromMyListClicked(talk);
            }

            @Override
            public void onRemoveFromDownloadsClicked(Object talk) {
                talkClickListener.onRemoveFromDownloadsClicked(talk);
            }

            @Override
            public void onRemoveFromHistoryClicked(Object talk) {
                talkClickListener.onRemoveFromHistoryClicked(talk);
            }

            @Override
            public void onItemClicked(Object talk) {
                talkClickListener.onItemClicked(talk);
            }
        });
    }

    @Override public void setToolbarClickListener(Toolbar.OnMenuItemClickListener menuItemClickListener) {
        // Menu clicks, including the sort item when setupToolbar inflated it, go to the listener
        // supplied here.
        toolbar.setOnMenuItemClickListener(menuItemClickListener);
    }

    @Override public void setTitle(String title) {
        toolbar.setTitle(title);
    }

    @Override public void shouldStartActivityWithIntent(Intent intent) {
        // The caller's extra:source is copied onto the outgoing intent; when it is absent,
        // getSerializableExtra yields null and null is stored.
        intent.putExtra("extra:source",
                getIntent().getSerializableExtra("extra:source"));
        startActivity(intent);
    }

    @Override public Section getSection() {
        Intent intent = getIntent();
        // The factories store Section enum names under this key; intents without it, such as those
        // from newInstanceForEvent, fall back to SEARCH.
        if (intent != null && getIntent().hasExtra("extra:section_analytics")) {
            return Section.getValue(intent.getStringExtra("extra:section_analytics"));
        }
        return Section.SEARCH;
    }

    /**
     * Keeps its own list of items and gives each row the listener that is in effect when the row
     * is bound.
     */
    class SimpleTalkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_SPONSOR = 1;

        private final List<Object> itemList;
        private TalkClickListener<Object> talkClickListener;
        private final LayoutInflater layoutInflater;
        private final SvgCache svgCache;
        private final Context context;

        public SimpleTalkListAdapter(LayoutInflater layoutInflater,
                SvgCache svgCache,
                Context context) {
            this.layoutInflater = layoutInflater;
            this.svgCache = svgCache;
            this.context = context;
            itemList = new ArrayList<>();
        }

        @Override public int getItemViewType(int position) {
            // Entries of type SponsorModel report the sponsor type; everything else, including
            // each Talk added by setItems, is an ordinary item.
            if (itemList.get(position) instanceof SponsorModel) {
                return VIEW_TYPE_SPONSOR;
            }
            return VIEW_TYPE_ITEM;
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both view types inflate the same talk_list_item layout and wrap it in a
            // BaseListItem.
            View view = layoutInflater.inflate(R.layout.talk_list_item, parent, false);
            return new BaseListAdapter.ListItemAdapterHolder(new BaseListItem(view, svgCache, context), null);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Holders from onCreateViewHolder above always pass this check. The pair carries the
            // item and the listener current at bind time, which is null if setTalkClickListener
            // has not run yet.
            if (holder instanceof BaseListAdapter.ListItemAdapterHolder) {
                ((BaseListAdapter.ListItemAdapterHolder) holder).bind(new Pair<Object, TalkClickListener>(itemList.get(position), talkClickListener));
            }
        }

        @Override public int getItemCount() {
            return itemList.size();
        }

        public void setItems(List<Talk> list) {
            // The elements are copied into the adapter's own list, so later changes to the
            // caller's list are not seen; notifyDataSetChanged then rebinds every row.
            itemList.clear();
            itemList.addAll(list);
            notifyDataSetChanged();
        }

        public void setTalkClickListener(TalkClickListener<Object> talkClickListener) {
            this.talkClickListener = talkClickListener;
        }

    }

    /**
     * Speaker lists report the DISCOVER_SPEAKERS section and also carry the speaker's display
     * name.
     */
    public static Intent newInstanceForSpeaker(Context context, Speaker speaker) {
        Intent intent = new Intent(context, SimpleTalkListActivity.class);
        intent.putExtra(QUERY_SPEAKER_ID, speaker.id);
        intent.putExtra("extra:section_analytics", Section.DISCOVER_SPEAKERS.name());
        intent.putExtra(QUERY_SPEAKER_NAME, speaker.getDisplayName());
        return intent;
    }

    /**
     * No analytics extra is set here, so getSection reports SEARCH for event lists.
     */
    public static Intent newInstanceForEvent(Context context, Event event) {
        Intent intent = new Intent(context, SimpleTalkListActivity.class);
        intent.putExtra(QUERY_EVENT_ID, event.id);
        intent.putExtra(QUERY_EVENT_NAME, event.name);
        return intent;
    }

    public static Intent newInstanceForLanguage(Context context, Language language) {
        Intent intent = new Intent(context, SimpleTalkListActivity.class);
        intent.putExtra(QUERY_LANGUAGE_ID, language.id);
        intent.putExtra(QUERY_LANGUAGE_NAME, language.name);
        intent.putExtra("extra:section_analytics", Section.DISCOVER_LANGUAGES.name());
        return intent;
    }

    /**
     * Only the locale is set, and getQueryType still routes it to the language load.
     */
    public static Intent newInstanceForLanguageWithLocale(Context context, String locale) {
        Intent intent = new Intent(context, SimpleTalkListActivity.class);
        intent.putExtra(QUERY_LANGUAGE_LOCALE, locale);
        intent.putExtra("extra:section_analytics", Section.DISCOVER_LANGUAGES.name());
        return intent;
    }

    /**
     * Tag queries are the only kind for which setupToolbar may add the sort menu.
     */
    public static Intent newInstanceForTag(Context context, Tag tag) {
        Intent intent = new Intent(context, SimpleTalkListActivity.class);
        intent.putExtra(QUERY_TAG_ID, tag.id);
        intent.putExtra(QUERY_TAG_NAME, tag.name);
        intent.putExtra("extra:section_analytics", Section.DISCOVER_TOPICS.name());
        return intent;
    }

    /**
     * The slug also serves as the tag name, so the same string fills both extras.
     */
    public static Intent newInstanceForTagWithSlug(Context context, String tag) {
        Intent intent = new Intent(context, SimpleTalkListActivity.class);
        intent.putExtra(QUERY_TAG_SLUG, tag);
        intent.putExtra(QUERY_TAG_NAME, tag);
        intent.putExtra("extra:section_analytics", Section.DISCOVER_TOPICS.name());
        return intent;
    }
}
