/*
 * Shows one personal talk list: the saved list, likes, downloads or history. The type comes from
 * the launching intent. For that type it takes the matching presenter, tracks the screen, and then
 * acts as the presenter's view: it draws the toolbar, items, loading and empty states,
 * confirmation dialogs and navigation. onCreate injects, picks and attaches the presenter and
 * calls `present`, then sets up the RecyclerView and adapter. Each resume reloads with
 * `currentSort` and registers a refresh callback, which onPause removes. The sort choice is shared
 * by reloads, clears and play-all, and is stored in UserDataStore so it survives restarts.
 */
package com.calrorix.android.view.home.myted;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.leanplum.Leanplum;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.source.Source;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.CastHelper;
import com.calrorix.android.utility.DeviceUtil;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.utility.ViewUtil;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.BaseListAdapter;
import com.calrorix.android.view.IntentFactory;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.feedback.FeedbackActivity;
import com.calrorix.android.view.home.TalkClickListener;
import com.calrorix.android.view.home.myted.listitems.BaseListItem;
import com.calrorix.android.view.settings.SettingsActivity;
import com.calrorix.android.view.svg.ResourcesUtil;
import com.calrorix.android.view.svg.SvgCache;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import timber.log.Timber;

public class TalkListActivity extends BaseActivity implements TalkListPresenter.TalkListView<Object> {

    /**
     * createSortDialog maps list positions to constants by ordinal, so this order (DATE=0, TYPE=1,
     * TITLE=2) must match the entries of the sort dialog options array.
     */
    public enum SortType {
        DATE,
        TYPE,
        TITLE
    }

    /**
     * Lazy, so only the presenter for the chosen list type is built, when initTalkListPresenter
     * calls `get`.
     */
    @Inject Lazy<MyTedPresenter> myListListPresenterLazy;
    @Inject Lazy<FavoriteListPresenter> favoriteListPresenterLazy;
    @Inject Lazy<DownloadListPresenter> downloadListPresenterLazy;
    @Inject Lazy<HistoryListPresenter> historyListPresenterLazy;
    @Inject IntentFactory intentFactory;
    @Inject Tracker tracker;
    @Inject ToolbarHelper toolbarHelper;
    @Inject CastContextProvider castContextProvider;
    @Inject SvgCache svgCache;
    @Inject UserDataStore userDataStore;

    /**
     * Filled by `ButterKnife.bind` in onCreate through the view binder, so these fields are null
     * before that call.
     */
    @Bind(R.id.activityTalkListToolbar) Toolbar toolbar;
    @Bind(R.id.activityTalkListRecyclerView) RecyclerView recyclerView;

    @Bind(R.id.my_ted_main) View loading;
    @Bind(R.id.emptyState) View emptyState;
    @Bind(R.id.talkListEmptyStateImageView) ImageView emptyStateIconImageView;
    @Bind(R.id.talkListEmptyStateTextView) TextView emptyStateTextView;

    /**
     * Set once in initTalkListPresenter and used for the rest of the activity's life.
     */
    private TalkListPresenter talkListPresenter;
    private BaseListAdapter talksAdapter;
    private TalkListType talkListType;
    /**
     * Starts from the stored preference. It is replaced when the user picks a sort, and passed to
     * every reload and clear.
     */
    private SortType currentSort;
    /**
     * Holds the last sort dialog shown, so it can be dismissed on pause or before a new one is
     * shown.
     */
    private AlertDialog sortDialog;

    /**
     * Reloads in the current sort order. It is registered only between onResume and onPause.
     */
    private final RefreshableCallback refreshableCallback = new RefreshableCallback() {
        @Override
        public void onRefresh() {
            talkListPresenter.reload(currentSort);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_list);
        // Views must be bound and dependencies injected before CastHelper below, which uses both
        // the toolbar and castContextProvider.
        ButterKnife.bind(this);
        ReferenceApplication.component().inject(this);

        CastHelper.initializeDarkToolbar(castContextProvider, this, toolbar, svgCache);

        // The extra is keyed by TalkListType's simple class name. If it is absent, this is null
        // and the switch in initTalkListPresenter throws a NullPointerException.
        talkListType = (TalkListType) getIntent().getSerializableExtra(TalkListType.class.getSimpleName());
        currentSort = userDataStore.getPreferredSortType();

        // The presenter must be chosen before `attach` and `present`, which call it.
        initTalkListPresenter();

        talkListPresenter.attach(this);

        talkListPresenter.present();

        recyclerView.setVisibility(View.VISIBLE);

        // On tablets (smallest width of at least 600dp) in landscape, the list is narrowed to a
        // width equal to the device height and centred below the toolbar wrapper. For example, if
        // ViewUtil reports a height of 800px, the list is 800px wide and fills the full height.
        if (DeviceUtil.isSmallestWidth600dp(this)) {
            final int orientation = DeviceUtil.getOrientation(this);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int height = ViewUtil.getDeviceHeight(this);
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.BELOW, R.id.activityTalkListToolbarWrapper);

                recyclerView.setMinimumHeight(height);
                recyclerView.setLayoutParams(params);
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is created after `present()` above, so the presenter's first calls into the
        // view must not need items yet.
        talksAdapter = new BaseListAdapter(getLayoutInflater(), svgCache, this);
        recyclerView.setAdapter(talksAdapter);
    }

    /**
     * Chooses the presenter, analytics screen name and Leanplum event for the list type. The
     * screen view hit is sent after the switch, so it carries the name just set. A type outside
     * these four cases leaves the presenter null.
     */
    private void initTalkListPresenter() {
        switch (talkListType) {
            case MY_LIST:
                talkListPresenter = myListListPresenterLazy.get();
                tracker.setScreenName("my_talks/queue");
                Leanplum.track("view My List");
                break;
            case FAVORITES:
                talkListPresenter = favoriteListPresenterLazy.get();
                tracker.setScreenName("my_talks/favorites");
                Leanplum.track("view Likes");
                break;
            case DOWNLOADS:
                talkListPresenter = downloadListPresenterLazy.get();
                tracker.setScreenName("my_talks/downloads");
                Leanplum.track("view Downloads");
                break;
            case HISTORY:
                talkListPresenter = historyListPresenterLazy.get();
                tracker.setScreenName("my_talks/history");
                Leanplum.track("view History");
                break;
        }
        tracker.send(new HitBuilders.ScreenViewBuilder());
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume");
        // Runs on every resume, including the first one right after onCreate's `present()`, so the
        // list is reloaded in the current sort each time the screen returns.
        talkListPresenter.reload(currentSort);
        addRefreshableCallback(refreshableCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open sort dialog so it is not left showing while the activity is paused.
        dismissSortDialog();
        removeRefreshableCallback(refreshableCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with `attach` in onCreate, so the presenter holds this view only for the
        // activity's lifetime.
        talkListPresenter.detach();
    }

    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void presentToolbar() {
        String title = getString(talkListType.toolbarTitleRes);
        toolbar.setTitle(title);

        // Inflates the menu that setToolbarClickListener and the setEnable methods act on, so
        // those must run after this method.
        toolbar.inflateMenu(R.menu.talk_list_menu);
        final MenuItem sort = toolbar.getMenu().findItem(R.id.sort);
        // Picks the left-to-right or right-to-left icon variant to match the layout direction,
        // tinted white.
        final Drawable sortIcon = svgCache
                .getDrawableForId(ResourcesUtil.getDirectionalRaw(R.raw.ic_sort_ltr, R.raw.ic_sort_rtl), R.color.white);
        sort.setIcon(sortIcon);
        sort.setTitle(getResources().getString(R.string.talk_list_menu_sort));

        // Sort is only possible for list views, not video history
        if (talkListType == TalkListType.HISTORY) {
            sort.setVisible(false);
        }

        toolbar.setTitleTextAppearance(this, R.style.subpage_header);
        Drawable icon = svgCache
            .getDrawableForId(
                ResourcesUtil.getDirectionalRaw(R.raw.ic_back_ltr, R.raw.ic_back_rtl),
                R.color.white);
        toolbar.setNavigationIcon( icon );
        toolbar.setNavigationContentDescription(getResources().getString(R.string.navigate_up));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbarHelper.onNavigationClicked(TalkListActivity.this);
            }
        });
    }

    @Override
    public void setToolbarClickListener(Toolbar.OnMenuItemClickListener onMenuItemClickListener) {
        toolbar.setOnMenuItemClickListener(onMenuItemClickListener);
    }

    @Override
    public void showEmptyState(TalkListEmptyState emptyState) {
        // The text and icon come from the empty-state value the presenter passes; the icon is
        // tinted with the black_26 colour.
        String text = getString(emptyState.textRes);
        emptyStateTextView.setText(text);
        Drawable drawable = svgCache.getDrawableForId(emptyState.iconRes, R.color.black_26);
        emptyStateIconImageView.setImageDrawable(drawable);
        this.emptyState.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyState() {
        emptyState.setVisibility(View.GONE);
    }

    @Override
    public void setItems(List<Object> items) {
        talksAdapter.setItems(null, items);
    }

    @Override
    public void setTalkClickListener(TalkClickListener talkClickListener) {
        talksAdapter.setTalkClickListener(talkClickListener);
    }

    @Override
    public void shouldStartActivityWithIntent(Intent intent) {
        // Tags every intent the presenter hands over with a "talk_list" Source under
        // "extra:source" before starting it.
        intent.putExtra("extra:source", new Source("talk_list"));
        startActivity(intent);
    }

    @Override
    public void launchSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    @Override
    public void launchFeedback() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    @Override
    public void launchPrivacyPolicy() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.calrorix.com/about/our-organization/our-policies-terms/privacy-policy"));
        startActivity(intent);

        // After opening the policy page, records an outbound-link touch event labelled with the
        // same URL.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("link.outbound")
                .setAction("touch")
                .setLabel("https://www.calrorix.com/about/our-organization/our-policies-terms/privacy-policy"));
    }

    @Override
    public void showClearMyListDialog() {
        // Only the positive button acts. It passes `currentSort` so the presenter can reload the
        // cleared list in the chosen order. Cancel does nothing beyond the dialog's default
        // dismissal. The other three clear dialogs follow the same pattern.
        new AlertDialog.Builder(this, R.style.AppCompatDialog)
                .setTitle(R.string.alert_clear_my_list_title)
                .setMessage(R.string.alert_clear_my_list_description1)
                .setPositiveButton(R.string.alert_clear_my_list_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        talkListPresenter.clearMyList(currentSort);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // NO-OP
                    }
                })
                .show();
    }

    @Override
    public void showClearFavoritesDialog() {
        new AlertDialog.Builder(this, R.style.AppCompatDialog)
                .setTitle(R.string.alert_clear_favorites_title)
                .setMessage(R.string.alert_clear_favorites_description1)
                .setPositiveButton(R.string.alert_clear_favorites_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        talkListPresenter.clearFavorites(currentSort);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // NO-OP
                    }
                })
                .show();
    }

    @Override
    public void showClearDownloadsDialog() {
        new AlertDialog.Builder(this, R.style.AppCompatDialog)
                .setTitle(R.string.alert_clear_downloads_title)
                .setMessage(R.string.alert_clear_downloads_description)
                .setPositiveButton(R.string.alert_clear_downloads_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        talkListPresenter.clearDownloads(currentSort);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // NO-OP
                    }
                })
                .show();
    }

    @Override
    public void showClearHistoryDialog() {
        new AlertDialog.Builder(this, R.style.AppCompatDialog)
                .setTitle(R.string.alert_clear_history_title)
                .setMessage(R.string.alert_clear_history_description1)
                .setPositiveButton(R.string.alert_clear_history_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        talkListPresenter.clearHistory(currentSort);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // NO-OP
                    }
                })
                .show();
    }

    @Override
    public void setEnableClearMyList(boolean visible) {
        // Each setEnableClear method sets one of the four Configuration flags, in the order likes,
        // downloads, history, saved list, or passes null when hidden. All four share one adapter
        // configuration, so the last call wins. `findItem` needs the menu from presentToolbar;
        // without it, `findItem` returns null and `setVisible` throws.
        final BaseListItem.Configuration configuration = visible ?
                new BaseListItem.Configuration(false, false, false, true) : null;
        talksAdapter.setConfiguration(configuration);
        toolbar.getMenu().findItem(R.id.clearMyList).setVisible(visible);
    }

    @Override
    public void setEnableClearFavorites(boolean visible) {
        final BaseListItem.Configuration configuration = visible ?
                new BaseListItem.Configuration(true, false, false, false) : null;
        talksAdapter.setConfiguration(configuration);
        toolbar.getMenu().findItem(R.id.clearFavorites).setVisible(visible);
    }

    @Override
    public void setEnableClearDownloads(boolean visible) {
        final BaseListItem.Configuration configuration = visible ?
                new BaseListItem.Configuration(false, true, false, false) : null;
        talksAdapter.setConfiguration(configuration);
        toolbar.getMenu().findItem(R.id.clearDownloads).setVisible(visible);
    }

    @Override
    public void setEnableClearHistory(boolean visible) {
        final BaseListItem.Configuration configuration = visible ?
                new BaseListItem.Configuration(false, false, true, false) : null;
        talksAdapter.setConfiguration(configuration);
        toolbar.getMenu().findItem(R.id.clearHistory).setVisible(visible);
    }

    @Override
    public void setEnablePlayAll(boolean visible) {
        toolbar.getMenu().findItem(R.id.playAll).setVisible(visible);
    }

    @Override
    public void showUnsupportedContentTypeDialog() {
        // The message is chosen per list type; history and downloads get a dialog with only the
        // action button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatDialog);

        switch (talkListType) {
            case MY_LIST:
                builder.setMessage(R.string.unsupported_content_message_my_list);
                break;
            case FAVORITES:
                builder.setMessage(R.string.unsupported_content_message_favorites);
                break;
            case HISTORY:
            case DOWNLOADS:
                break;
        }

        builder
            .setPositiveButton(R.string.unsupported_content_action, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    talkListPresenter.removeUnsupportedContent();
                }
            });

        // Not cancelable, so the only way out is the action that removes unsupported content.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void presentPlayAll() {
        Set<Long> talks = new LinkedHashSet<>(); // a set drops duplicate talk ids while keeping order
        // Sorts the adapter's current items by `currentSort`, so play order follows the displayed
        // order. A talk adds its id, a playlist adds all its talk ids in order, and other items
        // are skipped. For example, [Talk 5, Playlist {3, 5, 7}] gives [5, 3, 7].
        Object[] list = talkListPresenter.sortBySortType(talksAdapter.getItems(), currentSort).toArray();
        for (Object item : list) {
            if (item instanceof Talk) {
                talks.add(((Talk) item).id);
                Timber.d("Found %s talk in play all list", ((Talk) item).title);
            } else if (item instanceof Playlist) {
                Playlist playlist = (Playlist) item;
                for (long id : playlist.talkIds) {
                    talks.add(id);
                }
                Timber.d("Found %s playlist in play all list", playlist.name);
            }
        }

        // If no talks or playlists were found, nothing is started.
        if (!talks.isEmpty()) {
            startActivity(intentFactory.newVideoPlayerInstanceForTalkIds(new ArrayList<>(talks), Section.MY_LIST));
        }
    }

    @Override
    public void createSortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatDialog);
        builder.setTitle(getString(R.string.talk_list_sort_dialog_title));
        // The checked row is `currentSort.ordinal()`, and a tap maps `which` back through
        // `values()`. For example, tapping row 2 selects TITLE.
        builder.setSingleChoiceItems(R.array.talk_list_sort_dialog_options, currentSort.ordinal(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currentSort = SortType.values()[which];
                // Re-sorts the items already in the adapter rather than reloading them from the
                // presenter.
                List<Object> items = talkListPresenter.sortBySortType(talksAdapter.getItems(), currentSort);
                setItems(items);

                // Cache the preference so we can remember on restart
                userDataStore.setPreferredSortType(currentSort);

                dismissSortDialog();
            }
        });

        // Dismisses any earlier sort dialog before showing a new one, so only one is open; the
        // field then points to the new dialog.
        if (sortDialog != null) {
            sortDialog.dismiss();
        }

        sortDialog = builder.show();
    }

    /**
     * Dismisses the last sort dialog if one was ever shown. The reference is kept, not cleared.
     */
    private void dismissSortDialog() {
        if (sortDialog != null) {
            sortDialog.dismiss();
        }
    }

}
