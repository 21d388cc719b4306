package com.calrorix.android.view.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;
import com.calrorix.android.AppHost;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetDynamicConfiguration;
import com.calrorix.android.interactor.GetRatings;
import com.calrorix.android.interactor.ParseRatings;
import com.calrorix.android.model.Rating;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.PostRequestToJsonNodeFunc;
import com.calrorix.android.rx.UrlToJsonNodeFunc;
import com.calrorix.android.utility.HostOverride;
import com.calrorix.android.utility.UserAgentProvider;
import com.calrorix.stubs.server.ContentServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import android.content.Context;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import rx.Observable;
import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** Rating a talk (B9): the sheet keeps at most three ratings, drops the earliest, and posts what is ticked. */
@RunWith(AppHost.class)
public class RateSheetPresenterTest {

    private final Rating funny = new Rating(1, "Funny", 0), brave = new Rating(2, "Courageous", 0),
            wise = new Rating(3, "Informative", 0), moving = new Rating(4, "Inspiring", 0);
    private final List<String> calls = new ArrayList<>();
    private LinkedHashMap<?, ?> lastChecked;
    private RateSheetPresenter.RatingCheckStateListener checkListener;
    private List<Long> posted;

    @Before public void immediateSchedulers() {
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        rx.android.schedulers.AndroidSchedulers.reset();
    }

    @After public void resetSchedulers() {
        RxJavaHooks.reset();
        RxAndroidPlugins.getInstance().reset();
        rx.android.schedulers.AndroidSchedulers.reset();
    }

    private RateSheetPresenter presenter() {
        return presenter(new ParseRatings(null, null, null, null) {
            @Override public Observable<String> postRatings(long talkId, List<Long> ratingIds) {
                posted = ratingIds;
                return Observable.just("ok");
            }
        }, 42);
    }

    private RateSheetPresenter presenter(ParseRatings parseRatings, long talkId) {
        GetRatings getRatings = new GetRatings(null, null, null) {
            @Override public Observable<Rating> all() {
                return Observable.from(Arrays.asList(funny, brave, wise, moving));
            }
        };
        Tracker tracker = (Tracker) Proxy.newProxyInstance(Tracker.class.getClassLoader(),
                new Class<?>[] {Tracker.class}, (p, m, a) -> null);
        RateSheetPresenter presenter = new RateSheetPresenter(getRatings, parseRatings, tracker);
        presenter.attach((RateSheetPresenter.RateBottomSheetView) Proxy.newProxyInstance(
                RateSheetPresenter.RateBottomSheetView.class.getClassLoader(),
                new Class<?>[] {RateSheetPresenter.RateBottomSheetView.class}, (p, m, a) -> {
                    calls.add(m.getName());
                    if (m.getName().equals("setCheckListener")) checkListener = (RateSheetPresenter.RatingCheckStateListener) a[0];
                    if (m.getName().equals("updateCheckState")) lastChecked = (LinkedHashMap<?, ?>) a[0];
                    return null;
                }));
        presenter.present(talkId, "A talk", "label");
        return presenter;
    }

    /** B9: the ticked ratings are posted to the ratings service and counted there for the talk. */
    @Test
    public void submitPostsTheTickedRatingsToTheServer() throws Exception {
        ContentServer server = new ContentServer(0).start();
        System.setProperty(HostOverride.PROPERTY, "http://127.0.0.1:" + server.port());
        try {
            Context context = ApplicationProvider.getApplicationContext();
            StaticConfiguration staticConfiguration = new StaticConfiguration(context);
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(HostOverride.interceptor(context)).build();
            ObjectMapper objectMapper = new ObjectMapper();
            UrlToJsonNodeFunc urlToJsonNodeFunc = new UrlToJsonNodeFunc(objectMapper, client, new UserAgentProvider(context, staticConfiguration));
            RateSheetPresenter presenter = presenter(new ParseRatings(new GetDynamicConfiguration(staticConfiguration, urlToJsonNodeFunc),
                    staticConfiguration, urlToJsonNodeFunc, new PostRequestToJsonNodeFunc(objectMapper, client)), 101);
            checkListener.checkStateChanged(funny, true);
            checkListener.checkStateChanged(moving, true);
            presenter.submitClicked();
            String votes = client.newCall(new Request.Builder().url("https://www.calrorix.com/ratings.json?ratingwordids=1,4").build())
                    .execute().body().string();
            assertTrue(votes, votes.contains("\"talkid\":\"101\",\"ratingwordid\":\"1\",\"rating\":\"121\""));
            assertTrue(votes, votes.contains("\"talkid\":\"101\",\"ratingwordid\":\"4\",\"rating\":\"1\""));
        } finally {
            System.clearProperty(HostOverride.PROPERTY);
            server.stop();
        }
    }

    @Test
    public void aFourthTickDropsTheEarliestAndSubmitPostsTheRest() {
        RateSheetPresenter presenter = presenter();
        checkListener.checkStateChanged(funny, true);
        checkListener.checkStateChanged(brave, true);
        checkListener.checkStateChanged(wise, true);
        checkListener.checkStateChanged(moving, true);
        assertEquals(Arrays.asList(2L, 3L, 4L), new ArrayList<>(lastChecked.keySet()));
        presenter.submitClicked();
        assertEquals(Arrays.asList(2L, 3L, 4L), posted);
        assertEquals("ratingSubmissionSuccess", calls.get(calls.lastIndexOf("ratingSubmissionSuccess")));
    }

    @Test
    public void submitIsEnabledOnlyWhileSomethingIsTicked() {
        presenter();
        assertEquals("disableSubmitButton", calls.get(calls.indexOf("initRecycler") + 1));
        checkListener.checkStateChanged(funny, true);
        assertEquals("enableSubmitButton", calls.get(calls.size() - 2));
        checkListener.checkStateChanged(funny, false);
        assertEquals("disableSubmitButton", calls.get(calls.size() - 2));
    }
}
