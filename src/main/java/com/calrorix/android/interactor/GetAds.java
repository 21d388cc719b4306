/*
 * Builds the ad server request for a talk and turns the answer into a TedMasterAd. getAd gathers
 * three inputs: the dynamic configuration, the talk's tag names joined by commas, and its event
 * name. It zips them into a URL with buildUrl, fetches it and parses the body with Jackson. It
 * then fires off an impression ping without waiting for it. adContext maps the play source to one
 * of three contexts, and that context picks both the ad unit and the extra query parameters.
 */
package com.calrorix.android.interactor;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrorix.android.Constants;
import com.calrorix.android.model.Event;
import com.calrorix.android.model.Tag;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.TedMasterAd;
import com.calrorix.android.model.configuration.DynamicConfiguration;
import com.calrorix.android.model.source.Source;
import com.calrorix.android.rx.UrlToJsonNodeFunc;
import com.calrorix.android.rx.UrlToResponseFunc;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.inject.Inject;

import okhttp3.Response;
import rx.Observable;
import rx.functions.Func1;
import timber.log.Timber;

/**
 * Asks the ad server for the master ad record of a talk (which preroll and postroll to play). The
 * request names the ad unit for the play's context, the talk (id, slug, event, tags) and the
 * screen, as the known ad variables of Constants.Ads. After the record parses, its impression URL
 * is pinged.
 */
public class GetAds {

    private final Context context;
    private final GetDynamicConfiguration getDynamicConfiguration;
    private final GetTags getTags;
    private final GetEvents getEvents;
    private final UrlToJsonNodeFunc urlToJsonNodeFunc;
    private final ObjectMapper objectMapper;
    private final UrlToResponseFunc urlToResponseFunc;
    /**
     * Used only for the random_number query parameter; one instance serves every URL this object
     * builds.
     */
    private final Random random = new Random();

    @Inject
    public GetAds(Context context, GetDynamicConfiguration getDynamicConfiguration, GetTags getTags,
                  GetEvents getEvents, UrlToJsonNodeFunc urlToJsonNodeFunc, ObjectMapper objectMapper,
                  UrlToResponseFunc urlToResponseFunc) {
        this.context = context;
        this.getDynamicConfiguration = getDynamicConfiguration;
        this.getTags = getTags;
        this.getEvents = getEvents;
        this.urlToJsonNodeFunc = urlToJsonNodeFunc;
        this.objectMapper = objectMapper;
        this.urlToResponseFunc = urlToResponseFunc;
    }

    /** The ad context of a play source: playlist and surprise me keep theirs, all else is a talk. */
    static String adContext(Source source) {
        // Lower-casing with Locale.US keeps the match independent of the device language, so
        // "PlayList" and "PLAYLIST" both give playlist. A null source or null source name becomes
        // the empty string and falls through to talk.
        String name = source == null || source.source == null ? "" : source.source.toLowerCase(Locale.US);
        if (name.equals("playlist")) {
            return "playlist";
        }
        // Three spellings map to one context: "Inspire Me" lower-cases to "inspire me" and returns
        // surpriseme, while "inspireme" matches none and returns talk.
        if (name.equals("surpriseme") || name.equals("inspire_me") || name.equals("inspire me")) {
            return "surpriseme";
        }
        return "talk";
    }

    public Observable<TedMasterAd> getAd(final Talk talk, final Source source) {
        // Each tag name is trimmed, with null names turned into empty strings, then folded into
        // one comma-separated string. The empty seed means a talk with no tags still yields ""
        // rather than no item, so the zip below can fire. Tags " AI " and "science" give
        // "AI,science".
        Observable<String> tagNames = getTags.getTagsByTalkId(talk.id)
                .map(new Func1<Tag, String>() {
                    @Override
                    public String call(Tag tag) {
                        return tag.name == null ? "" : tag.name.trim();
                    }
                })
                .reduce("", new rx.functions.Func2<String, String, String>() {
                    @Override
                    public String call(String list, String name) {
                        return list.isEmpty() ? name : list + "," + name;
                    }
                });
        // Only the first event for the id is used; if none is emitted the default empty string is
        // emitted instead. An event whose name is null passes null on, which buildUrl turns into
        // "".
        Observable<String> eventName = getEvents.getByEventId(talk.eventId)
                .map(new Func1<Event, String>() {
                    @Override
                    public String call(Event event) {
                        return event.name;
                    }
                })
                .firstOrDefault("");

        // zip waits for one item from each of the three sources. Unless they fail, the tag and
        // event sources emit one each, so whether a URL is built depends on the configuration
        // source emitting. The URL is then fetched through urlToResponseFunc.
        return Observable.zip(getDynamicConfiguration.execute(), tagNames, eventName,
                new rx.functions.Func3<DynamicConfiguration, String, String, String>() {
                    @Override
                    public String call(DynamicConfiguration configuration, String tags, String event) {
                        return buildUrl(configuration, talk, source, tags, event);
                    }
                })
                .map(urlToResponseFunc)
                .map(new Func1<Response, TedMasterAd>() {
                    @Override
                    public TedMasterAd call(Response response) {
                        try {
                            // A non-2xx status becomes an IOException, so it takes the same path
                            // as a parse failure and reaches the subscriber as onError.
                            if (!response.isSuccessful()) {
                                throw new IOException("master ad: HTTP " + response.code());
                            }
                            // Reads the whole body into a string before Jackson maps it onto
                            // TedMasterAd. A JSON mismatch throws a Jackson exception, which is an
                            // IOException and is caught below.
                            return objectMapper.readValue(response.body().string(), TedMasterAd.class);
                        } catch (IOException e) {
                            // Func1 cannot throw checked exceptions, so the IOException is wrapped
                            // and RxJava delivers it to onError.
                            throw new RuntimeException(e);
                        } finally {
                            // Closing in finally releases the response on success, HTTP error and
                            // parse error alike.
                            response.close();
                        }
                    }
                })
                .doOnNext(new rx.functions.Action1<TedMasterAd>() {
                    @Override
                    public void call(TedMasterAd tedMasterAd) {
                        // The ping starts before the ad reaches downstream but runs on its own
                        // subscription, so its delay or failure does not change getAd's result.
                        pingImpression(tedMasterAd.getImpression());
                    }
                });
    }

    String buildUrl(DynamicConfiguration configuration, Talk talk, Source source, String tags, String event) {
        String adContext = adContext(source);
        // With a configured ad unit, its TED_CONTEXT_BLOCK placeholder is replaced by the context;
        // otherwise the context is appended to AD_UNIT_BASE. Either way the ad unit differs per
        // context.
        String adUnit = configuration.getAdUnit() != null
                ? configuration.getAdUnit().replace(Constants.Ads.TED_CONTEXT_BLOCK, adContext)
                : Constants.Ads.AD_UNIT_BASE + adContext;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // appendQueryParameter encodes each value, so "AI,science" is sent encoded. random_number
        // lies from 1 to Integer.MAX_VALUE - 1, because nextInt(MAX_VALUE - 1) gives 0 to
        // MAX_VALUE - 2 and 1 is added, so it is never zero.
        Uri.Builder builder = Uri.parse(configuration.getTedApiUrl() + "/api/v1/ads/master.json").buildUpon()
                .appendQueryParameter("iu", adUnit)
                .appendQueryParameter("context", adContext)
                .appendQueryParameter("id", String.valueOf(talk.id))
                .appendQueryParameter("slug", talk.slug == null ? "" : talk.slug.trim())
                .appendQueryParameter("event_name", event == null ? "" : event)
                .appendQueryParameter("tags", tags)
                .appendQueryParameter("screen_width", String.valueOf(metrics.widthPixels))
                .appendQueryParameter("screen_height", String.valueOf(metrics.heightPixels))
                .appendQueryParameter("device_model", Build.MANUFACTURER + "-" + Build.MODEL)
                .appendQueryParameter("random_number", String.valueOf(1 + random.nextInt(Integer.MAX_VALUE - 1)));
        // source is non-null here, because adContext returns playlist or surpriseme only for a
        // non-null source.
        if ("playlist".equals(adContext) && source.name != null) {
            builder.appendQueryParameter("playlist", source.name);
        }
        // For surpriseme the name goes out as rating_word and the value as minutes, and minutes is
        // added only when a rating word is present. For example, Source("surpriseme", "funny",
        // "10") adds rating_word=funny and minutes=10.
        if ("surpriseme".equals(adContext) && source.name != null) {
            builder.appendQueryParameter("rating_word", source.name);
            if (source.value != null) {
                builder.appendQueryParameter("minutes", source.value);
            }
        }
        return builder.build().toString();
    }

    /** Fire and forget: a failed ping is only logged. */
    private void pingImpression(final String impressionUrl) {
        if (impressionUrl == null || impressionUrl.isEmpty()) {
            return;
        }
        // subscribeOn(io) moves the fetch off the caller's thread. The returned Subscription is
        // not kept, so the ping cannot be cancelled from here.
        Observable.just(impressionUrl)
                .map(urlToResponseFunc)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.functions.Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        // The body is not read; closing the response is all that is done with it.
                        response.close();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure is logged at debug level with the URL and otherwise dropped.
                        Timber.d(throwable, "master ad impression failed: %s", impressionUrl);
                    }
                });
    }
}
