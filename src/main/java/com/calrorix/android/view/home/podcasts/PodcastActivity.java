/*
 * Shows the podcasts of one series named by the "extra:podcast_series" intent extra. onCreate
 * injects dependencies and sets up the list and toolbar. It then chains a database refresh, a
 * series lookup and a podcast query on an IO thread, and hands the paired result to PodcastAdapter
 * on the main thread. A click on a row opens either the video player or a detail screen for that
 * podcast, and toolbar menu items open other screens while sending an analytics event. The one
 * Subscription is kept so onDestroy can cancel the chain.
 */
package com.calrorix.android.view.home.podcasts;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.google.android.gms.analytics.HitBuilders;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetPodcasts;
import com.calrorix.android.interactor.UpdateAccount;
import com.calrorix.android.interactor.UpdateDatabase;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.rx.PairFunc2;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.CastHelper;
import com.calrorix.android.utility.LoginUtils;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.IntentFactory;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.feedback.FeedbackActivity;
import com.calrorix.android.view.home.ListItemClickListener;
import com.calrorix.android.view.settings.SettingsActivity;
import com.calrorix.android.view.svg.ResourcesUtil;
import com.calrorix.android.view.svg.SvgCache;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class PodcastActivity extends BaseActivity {

    @Bind(R.id.recyclerView) RecyclerView recyclerView;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.loading) View loading;

    @Inject GetAccount getAccount;
    @Inject GetDatabase getDatabase;
    @Inject GetPodcasts getPodcasts;
    @Inject UpdateAccount updateAccount;
    @Inject UpdateDatabase updateDatabase;
    @Inject UserDataStore userDataStore;
    @Inject IntentFactory intentFactory;
    @Inject SvgCache svgCache;
    @Inject ToolbarHelper toolbarHelper;
    @Inject CastContextProvider castContextProvider;
    @Inject Tracker tracker;

    /**
     * Created in onCreate and filled with data only by the subscription's onNext; onResume asks it
     * to redraw its rows.
     */
    private PodcastAdapter podcastAdapter;
    /**
     * Stays null when the intent has no series extra, because the chain is then never started;
     * onDestroy checks for that case.
     */
    private Subscription podcastsSubscription;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before any @Inject field is read below, such as svgCache for the
        // adapter and getAccount for the menu.
        ReferenceApplication.component().inject(this);
        setContentView(R.layout.activity_podcast);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        podcastAdapter = new PodcastAdapter(svgCache, userDataStore);
        recyclerView.setAdapter(podcastAdapter);
        // The pair's first value is the clicked podcast and its Boolean second value picks the
        // target: true opens the video player, false the detail screen, each given the podcast id
        // and a Section.
        podcastAdapter.setListItemClickListener(new ListItemClickListener<Pair<Podcast, Boolean>>() {
            @Override public void onItemClicked(Pair<Podcast, Boolean> podcastPair) {
                Podcast podcast = podcastPair.first;
                Section section = null;
                // Maps the series string to a Section by exact, case-sensitive match; for example
                // "work life" gives WORK_LIFE, while any value not listed leaves section null, and
                // null is what gets passed on.
                switch (podcast.series) {
                    case "radio hour":
                        section = Section.RADIO_HOUR;
                        break;
                    case "sincerely x":
                        section = Section.SINCERELY_X;
                        break;
                    case "ted en espanol":
                        section = Section.TED_EN_ESPANOL;
                        break;
                    case "work life":
                        section = Section.WORK_LIFE;
                        break;
                    case "ted talks daily":
                        section = Section.TED_TALKS_DAILY;
                        break;
                    case "ted interview":
                        section = Section.TED_INTERVIEW;
                }
                if (podcastPair.second) {
                    startActivity(intentFactory.newVideoPlayerInstanceForPodcast(podcast.id, section));
                }
                else {
                    startActivity(intentFactory.newDetailInstanceForPodcastId(podcast.id, section));
                }
            }
        });

        CastHelper.initializeDarkToolbar(castContextProvider, this, toolbar, svgCache);

        toolbar.inflateMenu(R.menu.toolbar_overflow);
        toolbar.setTitleTextAppearance(this, R.style.subpage_header);
        // The back icon is one of two raw resources, and ResourcesUtil.getDirectionalRaw chooses
        // between the left-to-right and right-to-left versions.
        toolbar.setNavigationIcon(svgCache.getDrawableForId(ResourcesUtil.getDirectionalRaw(R.raw.ic_back_ltr, R.raw.ic_back_rtl), R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                toolbarHelper.onNavigationClicked(PodcastActivity.this);
            }
        });
        // Each known item first starts its screen or action and then sends a "menu.topRight"
        // select event labelled with that item; the listener returns false for every item,
        // including ids it does not handle.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.feedback:
                        launchFeedback();
                        tracker.send(new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("feedback"));
                        break;
                    case R.id.privacy_policy:
                        launchPrivacyPolicy();
                        tracker.send(new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("privacy policy"));
                        break;
                    case R.id.settings:
                        launchSettings();
                        tracker.send(new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("settings"));
                        break;
                    case R.id.login:
                        launchLogin();
                        tracker.send(new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("login"));
                        break;
                    case R.id.logout:
                        launchLogout();
                        tracker.send(new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("logout"));
                        break;
                }
                return false;
            }
        });

        // A non-null account shows logout and otherwise login, so only one of the two is made
        // visible here; launchLogout recreates the activity so this check runs again after signing
        // out.
        if (getAccount.getAccount() != null) {
            toolbar.getMenu().findItem(R.id.logout).setVisible(true);
        }
        else {
            toolbar.getMenu().findItem(R.id.login).setVisible(true);
        }

        if (getIntent().hasExtra("extra:podcast_series")) {
            final String seriesId = getIntent().getStringExtra("extra:podcast_series");
            // The queries run only when the extra is present; without it nothing is loaded and
            // podcastsSubscription stays null.
            podcastsSubscription = getDatabase.execute()
                       .flatMap(new Func1<SQLiteDatabase, Observable<Void>>() {
                           @Override public Observable<Void> call(SQLiteDatabase db) {
                               return updateDatabase.updatePodcasts(db, false);
                           }
                       })
                       .lastOrDefault(null)
                       .flatMap(new Func1<Void, Observable<Pair<Podcast.Series, List<Podcast>>>>() {
                           @Override public Observable<Pair<Podcast.Series, List<Podcast>>> call(Void aVoid) {
                               // zipWith pairs the series with the whole podcast list, which
                               // toList gathers into one list that is empty when the series has no
                               // podcasts; if getSeriesById emits nothing, zip emits nothing and
                               // onNext never runs.
                               return getPodcasts.getSeriesById(seriesId)
                                                 .zipWith(
                                                         getPodcasts.getPodcastsForSeriesId(seriesId).toList(),
                                                         new PairFunc2<Podcast.Series, List<Podcast>>());
                           }
                       })
                       .subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(new Subscriber<Pair<Podcast.Series, List<Podcast>>>() {
                           @Override public void onCompleted() {
                               // nothing to do
                           }

                           // Logs the series id and hides the loading view so the screen stops
                           // showing progress after a failure.
                           @Override public void onError(Throwable e) {
                               Timber.w("Error retrieving podcasts for series " + seriesId);
                               loading.setVisibility(View.GONE);
                           }

                           @Override public void onNext(Pair<Podcast.Series, List<Podcast>> seriesPodcastPair) {
                               // The screen name is "podcast/" plus the series id, so a series
                               // with id "abc" is reported as "podcast/abc"; it is set before the
                               // send so the screen view hit carries it.
                               tracker.setScreenName("podcast/" + seriesPodcastPair.first.id);
                               tracker.send(new HitBuilders.ScreenViewBuilder());

                               // The adapter receives the series and its podcasts together, and
                               // only after that are the loading view hidden and the toolbar given
                               // the series title.
                               podcastAdapter.setItems(seriesPodcastPair.first, seriesPodcastPair.second);
                               loading.setVisibility(View.GONE);
                               toolbar.setTitle(seriesPodcastPair.first.title);
                           }
                       });
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // notifyDataSetChanged makes the adapter rebind every visible row whenever the screen
        // comes back to the front.
        if (podcastAdapter != null) {
            podcastAdapter.notifyDataSetChanged();
        }
    }

    @Override protected void onDestroy() {
        // Cancelling before super.onDestroy keeps a late result from reaching the views and
        // adapter of a destroyed activity.
        if (podcastsSubscription != null) {
            podcastsSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    public void launchSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public void launchFeedback() {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    public void launchPrivacyPolicy() {
        // Opens the privacy policy page in whatever app handles ACTION_VIEW for that address, then
        // records an outbound-link event that uses the same address as its label.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.talks-app.example/about/our-organization/our-policies-terms/privacy-policy")));
        tracker.send(new HitBuilders.EventBuilder().setCategory("link.outbound").setAction("touch").setLabel("https://www.talks-app.example/about/our-organization/our-policies-terms/privacy-policy"));
    }

    public void launchLogout() {
        // When logout finishes, the activity is recreated, so onCreate runs again and the toolbar
        // shows login instead of logout.
        LoginUtils.logout(this, updateAccount, tracker, new LoginUtils.OnLogoutCompletedListener() {
            @Override public void onLogoutCompleted() {
                PodcastActivity.this.recreate();
            }
        });
    }

    public void launchLogin() {
        // Login is handed to LoginUtils, and unlike logout nothing here reacts when it completes.
        LoginUtils.login(this, tracker);
    }


}
