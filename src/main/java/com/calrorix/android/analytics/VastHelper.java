/*
 * Turns ad metadata into a TedVastAd ready for playback. getVastAd takes a master ad, fetched
 * through getAds or supplied directly, keeps its postroll URL and target, and fetches the preroll
 * URL as JSON to fill in the overlay image, click-through and impression trackers. Companion ads
 * go through the same fetch-and-parse path for the overlay or banner slot. Every JSON fetch goes
 * through getDoubleClickInputStream, and the image variant chosen depends on the screen density
 * read once at construction. reportCreativeImpression later fires the collected impression URLs in
 * the background.
 */
package com.calrorix.android.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.calrorix.android.interactor.GetAds;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.TedMasterAd;
import com.calrorix.android.model.TedVastAd;
import com.calrorix.android.model.VastAd;
import com.calrorix.android.model.source.Source;
import com.calrorix.android.utility.NodeUtils;
import com.calrorix.android.utility.UserAgentProvider;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class VastHelper {
    /**
     * Shared by all instances and used only by callImpression, so impression pings never block the
     * caller; a cached pool adds threads as pings arrive and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Read once in the constructor; getAdDensityUrl uses it to choose which creative variant to
     * try first, so a later change in display density is not seen.
     */
    private final int densityDpi;
    private final GetAds getAds;
    private final KibanaHelper kibanaHelper;
    private final OkHttpClient okHttpClient;
    private final UserAgentProvider userAgentProvider;

    @Inject
    public VastHelper(Context context, GetAds getAds, KibanaHelper kibanaHelper, OkHttpClient okHttpClient,
                      UserAgentProvider userAgentProvider) {
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        this.getAds = getAds;
        this.kibanaHelper = kibanaHelper;
        this.okHttpClient = okHttpClient;
        this.userAgentProvider = userAgentProvider;
    }

    /**
     * Maps each master ad emitted by getAds into a TedVastAd. The postroll URL becomes the source
     * URL and the preroll URL is fetched synchronously inside map, so its network I/O runs on
     * whatever scheduler the subscriber uses for this step. Failures in parseOverlayAd are caught
     * there, so a TedVastAd is still emitted, just without overlay fields.
     */
    public Observable<TedVastAd> getVastAd(Talk talk, Source encodingToUse) {
        return getAds.getAd(talk, encodingToUse).map(new Func1<TedMasterAd, TedVastAd>() {
            @Override
            public TedVastAd call(TedMasterAd tedMasterAd) {
                Timber.d("Post roll url: " + tedMasterAd.getPostrollURL());
                TedVastAd tedVastAd = new TedVastAd();
                String postrollURL = tedMasterAd.getPostrollURL();
                tedVastAd.setSourceUrl(postrollURL);
                String prerollUrl = tedMasterAd.getPrerollURL();
                parseOverlayAd(prerollUrl, tedVastAd);
                tedVastAd.setTarget(tedMasterAd.getTarget());

                return tedVastAd;
            }
        });
    }

    /**
     * Same mapping for a master ad already in hand; because map is lazy, the preroll fetch happens
     * at subscription, not when this method is called.
     */
    public Observable<TedVastAd> getVastAd(TedMasterAd tedMasterAd) {
        return Observable.just(tedMasterAd).map(new Func1<TedMasterAd, TedVastAd>() {
            @Override
            public TedVastAd call(TedMasterAd tedMasterAd) {
                Timber.d("Post roll url: " + tedMasterAd.getPostrollURL());
                TedVastAd tedVastAd = new TedVastAd();
                String postrollURL = tedMasterAd.getPostrollURL();
                tedVastAd.setSourceUrl(postrollURL);
                String prerollUrl = tedMasterAd.getPrerollURL();
                parseOverlayAd(prerollUrl, tedVastAd);
                tedVastAd.setTarget(tedMasterAd.getTarget());

                return tedVastAd;
            }
        });
    }

    /**
     * A null list is a no-op. Each event named exactly "creativeView" starts its own background
     * request, so a list with three such events sends three requests; other event names are
     * ignored.
     */
    public void reportCreativeImpression(List<VastAd.TrackingEvent> trackingEvents) {
        if (trackingEvents != null) {
            for (VastAd.TrackingEvent event : trackingEvents) {
                if (event.getEvent().equals("creativeView")) {
                    Timber.d("reportCreativeImpression creativeView: " + event.getUrl());
                    callImpression(event.getUrl());
                }
            }
        }
    }

    /**
     * Returns the tracking events of the first linear ad, or null if there is none.
     *
     * @param ad The vast ad
     * @return A List - Iterate over this list and submit the call HTTPUrl
     */
    public List<VastAd.TrackingEvent> getTrackingEvents(VastAd ad) {
        // Only the first creative that has a linear ad counts; linear ads in later creatives are
        // ignored.
        if (ad != null) {
            for (VastAd.Creative creative : ad.getCreatives()) {
                VastAd.LinearAd linearAd = creative.getLinearAd();
                if (linearAd != null) {
                    return linearAd.getTrackingEvents();
                }
            }
        }
        return null;
    }

    /**
     * The response body is opened and closed at once, since only the request itself matters. Any
     * exception is logged at debug level and swallowed, so the caller never learns whether the
     * ping succeeded.
     */
    private void callImpression(final String url) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final InputStream stream = getDoubleClickInputStream(url);
                    stream.close();
                } catch (Exception ex) {
                    Timber.d(ex, "Impression call failed");
                }
            }
        });
    }

    /**
     * Expects a JSON object whose "preroll" member holds "creative", "impression",
     * "third_party_impressions" and "click". A missing member makes get return null and the next
     * call throw, which the catch below handles. Setters run in order, so a partial result can
     * stay behind: if "third_party_impressions" is missing, the overlay URL is already set but the
     * tracking events and click-through are not.
     */
    public void parseOverlayAd(String prerollUrl, TedVastAd tedVastAd) {
        if (!TextUtils.isEmpty(prerollUrl)) {
            try {
                final InputStream doubleClickInputStream = getDoubleClickInputStream(prerollUrl);
                ObjectMapper mapper = new ObjectMapper();
                JsonNode rootNode = mapper.readValue(doubleClickInputStream, JsonNode.class);
                JsonNode prerollNode = rootNode.get("preroll");
                String adDensityUrl = getAdDensityUrl(prerollNode.get("creative"));
                tedVastAd.setOverlayAdUrl(adDensityUrl);

                List<VastAd.TrackingEvent> allCreativeTrackingEvents = 
                  getAllCreativeTrackingEvents(prerollNode, tedVastAd);
                tedVastAd.setOverlayAdTrackingEvents(allCreativeTrackingEvents);

                String clickThrough = NodeUtils.nodeToString(prerollNode.get("click"));

                tedVastAd.setOverlayAdClickThrough(clickThrough);
            } catch (Exception e) {
                // Carries the URL and the ad id to kibanaHelper so the failing request can be
                // identified.
                Map<String, String> logData = new HashMap<>();
                logData.put("prerollUrl", prerollUrl);
                logData.put("sponsor", String.valueOf(tedVastAd.getId()));
                kibanaHelper.print("Failed to get preroll ad", e, logData);
                Timber.d(e, "test ad fetch failed for " + prerollUrl);
            }

            Timber.d("companionAdUrl: " + "" );
        } else {
            // A null or empty preroll URL leaves tedVastAd untouched; only this message is logged.
            kibanaHelper.print("Missing preroll url from master. Unable to make preroll request", null);
        }
    }

    /**
     * Companion variant: the URL is the companion's iframe resource and tracking starts from the
     * companion's own events. Unlike the String overload it sets no click-through, does not check
     * for an empty URL, and logs failures only through Timber.
     */
    public void parseOverlayAd(VastAd.CompanionAd companionAd, TedVastAd tedVastAd) {
        String prerollUrl = companionAd.getiFrameResource();
        try {
            final InputStream doubleClickInputStream = getDoubleClickInputStream(prerollUrl);
            ObjectMapper mapper = new ObjectMapper();
            JsonNode rootNode = mapper.readValue(doubleClickInputStream, JsonNode.class);
            JsonNode prerollNode = rootNode.get("preroll");
            String adDensityUrl = getAdDensityUrl(prerollNode.get("creative"));
            tedVastAd.setOverlayAdUrl(adDensityUrl);

            List<VastAd.TrackingEvent> allCreativeTrackingEvents = 
              getAllCreativeTrackingEvents(prerollNode, companionAd, tedVastAd);
            tedVastAd.setOverlayAdTrackingEvents(allCreativeTrackingEvents);
        } catch (Exception e) {
            Timber.d(e, "parseOverlayAd: test ad fetch failed");
        }

        Timber.d("companionAdUrl: " + "" );
    }

    /**
     * Reads the "companion" member rather than "preroll" and fills the banner fields: image URL,
     * click-through and tracking events, in that order, so a failure part way keeps whatever was
     * already set.
     */
    public String parseBannerAd(VastAd.CompanionAd companionAd, TedVastAd tedVastAd) {
        String prerollUrl = companionAd.getiFrameResource();
        try {
            final InputStream doubleClickInputStream = getDoubleClickInputStream(prerollUrl);
            ObjectMapper mapper = new ObjectMapper();
            JsonNode rootNode = mapper.readValue(doubleClickInputStream, JsonNode.class);
            JsonNode prerollNode = rootNode.get("companion");
            String adDensityUrl = getAdDensityUrl(prerollNode.get("creative"));
            tedVastAd.setBannerAdURL(adDensityUrl);

            String clickThrough = NodeUtils.nodeToString(prerollNode.get("click"));
            tedVastAd.setBannerClickThrough(clickThrough);

            List<VastAd.TrackingEvent> allCreativeTrackingEvents = 
              getAllCreativeTrackingEvents(prerollNode, companionAd, tedVastAd);
            tedVastAd.setBannerAdTrackingEvents(allCreativeTrackingEvents);
        } catch (Exception e) {
            Timber.d(e, "parseBannerAd: test ad fetch failed");
        }

        Timber.d("companionAdUrl: " + "" );
        return "";
    }

    /**
     * Without a companion ad the list starts empty, so the result holds only the impressions found
     * in the JSON.
     */
    private List<VastAd.TrackingEvent> getAllCreativeTrackingEvents(JsonNode prerollNode,
                                                                    TedVastAd tedVastAd) {
        return getAllCreativeTrackingEvents(prerollNode, null,  tedVastAd);
    }

    /**
     * Builds the list in a fixed order: the starting list, then "impression", then each entry of
     * "third_party_impressions". All added events are named "creativeView" so
     * reportCreativeImpression fires them. Example: a companion with one event, impression "a" and
     * third-party entries "b" and "c" give four events, in the order existing, a, b, c.
     */
    private List<VastAd.TrackingEvent> getAllCreativeTrackingEvents(JsonNode prerollNode,
                                                                    VastAd.CompanionAd companionAd,
                                                                    TedVastAd tedVastAd) {
        List<VastAd.TrackingEvent> trackingEvents;
        // New events are appended to the very list the companion ad returns, not to a copy.
        if (companionAd != null) {
            trackingEvents = companionAd.getTrackingEvents();
        } else {
            trackingEvents = new ArrayList<>();
        }
        String primaryImpression = NodeUtils.nodeToString(prerollNode.get("impression"));
        // A null or empty primary impression is skipped instead of producing an event with no URL.
        if (primaryImpression != null && primaryImpression.length() > 0) {
            // TrackingEvent is an inner class of VastAd, so each one needs an enclosing instance;
            // tedVastAd supplies it.
            VastAd.TrackingEvent trackingEvent = tedVastAd.new TrackingEvent();
            trackingEvent.setUrl(primaryImpression);
            trackingEvent.setEvent("creativeView");
            trackingEvents.add(trackingEvent);
        }

        // The array's items are walked in order; if the key is missing, get returns null and
        // elements() throws, which aborts the whole parse in the calling method.
        Iterator<JsonNode> impressionItr = prerollNode.get("third_party_impressions").elements();
        while(impressionItr.hasNext()) {
            JsonNode node = impressionItr.next();
            if(node != null){
                VastAd.TrackingEvent trackingEvent = tedVastAd.new TrackingEvent();
                trackingEvent.setUrl(NodeUtils.nodeToString(node));
                trackingEvent.setEvent("creativeView");
                trackingEvents.add(trackingEvent);
            }
        }
        return trackingEvents;
    }

    /**
     * Tries the key matching densityDpi first, then falls back from highest to lowest: xxhdpi,
     * xhdpi, hdpi, mdpi. Example: at 320 dpi (DENSITY_XHIGH) with no "xhdpi" value it next tries
     * "xxhdpi". A density outside the four cases, such as 640, skips the switch and starts
     * straight at "xxhdpi". If every lookup comes back empty, the last one's result is returned as
     * is.
     */
    private String getAdDensityUrl(JsonNode creativeNode) {
        String adDensityUrl = null;
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                adDensityUrl = NodeUtils.nodeToString(creativeNode.get("mdpi"));
                break;
            case DisplayMetrics.DENSITY_HIGH:
                adDensityUrl = NodeUtils.nodeToString(creativeNode.get("hdpi"));
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                adDensityUrl = NodeUtils.nodeToString(creativeNode.get("xhdpi"));
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                adDensityUrl = NodeUtils.nodeToString(creativeNode.get("xxhdpi"));
                break;
        }
        if (TextUtils.isEmpty(adDensityUrl)) {
            // If we only have a lower quality ad to display, better to do something than nothing at
            // all.
            adDensityUrl = NodeUtils.nodeToString(creativeNode.get("xxhdpi"));
        }
        if (TextUtils.isEmpty(adDensityUrl)) {
            adDensityUrl = NodeUtils.nodeToString(creativeNode.get("xhdpi"));
        }
        if (TextUtils.isEmpty(adDensityUrl)) {
            adDensityUrl = NodeUtils.nodeToString(creativeNode.get("hdpi"));
        }
        if (TextUtils.isEmpty(adDensityUrl)) {
            adDensityUrl = NodeUtils.nodeToString(creativeNode.get("mdpi"));
        }

        return adDensityUrl;
    }

    /**
     * Blocks the calling thread until the response headers arrive; IOException from the call goes
     * to the caller. The caller owns the returned stream and must close it.
     */
    private InputStream getDoubleClickInputStream(String doubleClickUrl) throws IOException {
        Request request = new Request.Builder()
          .url(doubleClickUrl)
          .addHeader("User-Agent", userAgentProvider.getWebViewUserAgent())
          .addHeader("Accept-Encoding", "gzip, deflate")
          .addHeader("Accept", "*/*")
          .addHeader("Accept-Language", "en-us")
          .addHeader("Pragma", "no-cache")
          .build();

        Response response = okHttpClient.newCall(request).execute();
        String contentEncoding = response.header("Content-Encoding");
        // Setting Accept-Encoding by hand turns off OkHttp's transparent gzip, so gzip is
        // unwrapped here. Only the exact values "gzip" and "deflate" match.
        if (contentEncoding != null && "gzip".equals(contentEncoding)) {
            return new BufferedInputStream(new GZIPInputStream(response.body().byteStream()));
        } else if ("deflate".equals(contentEncoding)) {
            return new BufferedInputStream(new InflaterInputStream(response.body().byteStream()));
        } else {
            // With no Content-Encoding header, or any value other than the two above, the body is
            // passed through unchanged.
            return new BufferedInputStream(response.body().byteStream());
        }
    }
}
