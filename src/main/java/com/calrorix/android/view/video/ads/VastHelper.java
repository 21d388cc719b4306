/*
 * Turns ad master records into TedVastAd objects and fires ad tracking calls. Both getVastAd
 * variants keep the postroll URL as the ad source, copy the target, and fetch the preroll URL
 * through parseOverlayAd, which reads a JSON document for the overlay image, its tracking events
 * and its click-through. The companion-ad variant of parseOverlayAd and parseBannerAd do the same
 * from the companion's iframe resource. Every fetch goes through getDoubleClickInputStream and
 * blocks the calling thread; failures are only logged and leave the ad fields unset, while
 * impression URLs are fired on a shared thread pool.
 */
package com.calrorix.android.view.video.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.calrorix.android.analytics.KibanaHelper;
import com.calrorix.android.interactor.GetAds;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.TedMasterAd;
import com.calrorix.android.model.TedVastAd;
import com.calrorix.android.model.VastAd;
import com.calrorix.android.model.VastAd.CompanionAd;
import com.calrorix.android.model.VastAd.Creative;
import com.calrorix.android.model.VastAd.LinearAd;
import com.calrorix.android.model.VastAd.TrackingEvent;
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

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class VastHelper {

    /**
     * Screen density read once at construction; getAdDensityUrl uses it to pick an image size.
     */
    private final int densityDpi;
    private final GetAds getAds;
    private final KibanaHelper kibanaHelper;
    private final OkHttpClient okHttpClient;
    private final UserAgentProvider userAgentProvider;
    
    /**
     * Shared by all instances; a cached pool creates threads as impression calls need them and
     * reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    @Inject public VastHelper(Context context, GetAds getAds, KibanaHelper kibanaHelper,
    							OkHttpClient okHttpClient, UserAgentProvider userAgentProvider) {
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        this.getAds = getAds;
        this.kibanaHelper = kibanaHelper;
        this.okHttpClient = okHttpClient;
        this.userAgentProvider = userAgentProvider;
    }

    /**
     * The mapping runs on whatever thread getAds emits on and performs a blocking HTTP request, so
     * that thread must not be the main thread.
     */
    public Observable<TedVastAd> getVastAd(final Talk talk, final Source source) {
        return getAds.getAd(talk, source).map(new Func1<TedMasterAd, TedVastAd>() {
            @Override
            public TedVastAd call(TedMasterAd tedMasterAd) {
                Timber.d("Post roll url: " + tedMasterAd.getPostrollURL());
                TedVastAd vastAd = new TedVastAd();
                vastAd.setSourceUrl(tedMasterAd.getPostrollURL());
                parseOverlayAd(tedMasterAd.getPrerollURL(), vastAd);
                vastAd.setTarget(tedMasterAd.getTarget());
                return vastAd;
            }
        });
    }

    /**
     * Same mapping for a master ad already in hand; Observable.just emits on the subscribing
     * thread, so the preroll fetch runs there.
     */
    public Observable<TedVastAd> getVastAd(final TedMasterAd tedMasterAd) {
        return Observable.just(tedMasterAd).map(new Func1<TedMasterAd, TedVastAd>() {
            @Override
            public TedVastAd call(TedMasterAd tedMasterAd) {
                Timber.d("Post roll url: " + tedMasterAd.getPostrollURL());
                TedVastAd vastAd = new TedVastAd();
                vastAd.setSourceUrl(tedMasterAd.getPostrollURL());
                parseOverlayAd(tedMasterAd.getPrerollURL(), vastAd);
                vastAd.setTarget(tedMasterAd.getTarget());
                return vastAd;
            }
        });
    }
    
    
    
	
	/**
	 * call the get on the url for a double click impression event
	 */
	public void reportCreativeImpression(List<TrackingEvent> trackingEvents) {
		
		// A null list does nothing. Only events named creativeView are fired, each as its own
		// background request, and every event's name must be non-null.
		if (trackingEvents!= null) {			
			for (TrackingEvent trackingEvent: trackingEvents) {
				if (trackingEvent.getEvent().equals("creativeView")) {
					Timber.d("reportCreativeImpression creativeView: " + trackingEvent.getUrl());
					callImpression(trackingEvent.getUrl());
				}
			}
		}
	}
	
	/**
	 * gets the tracking events from a vast add
	 */
	public List<TrackingEvent> getTrackingEvents(VastAd vastAd) {
		
		// Returns the tracking events of the first creative that has a linear ad, or null when
		// vastAd is null or no creative has one; the creatives list itself must be non-null.
		if (vastAd != null) {
			List<Creative> creatives = vastAd.getCreatives();
		    for (Creative creative : creatives) {
		        LinearAd linear = creative.getLinearAd();
		        if (linear != null) {
		            return linear.getTrackingEvents();
		        }
		    }			
		}		
		return null;
	}
    
    private void callImpression(final String impressionUrl) {
    	
    	EXECUTOR.execute(new Runnable() {    		
    		@Override
    		public void run() {
    			try {
    				// Opening the stream is what sends the request; the body is not read, and
    				// closing the stream ends the response.
    				InputStream is = getDoubleClickInputStream(impressionUrl);
    				is.close();
    				
    			} catch (Exception ex) {
    				Timber.d(ex, "Impression call failed");
    			}
    		}
    	});
    	
    }
	
    /**
     * Parse the preroll ad request and store data inside the {@code vastAd} object
     *
     * @param adUrl This is the url of the preroll ad response
     * @param vastAd This is the VastAd object that will be updated with data from service call
     */
    public void parseOverlayAd(String adUrl, TedVastAd vastAd) {
        String companionAdUrl = "";
        // A null or empty URL skips the request and reports the missing preroll URL to
        // KibanaHelper.
        if(!TextUtils.isEmpty(adUrl)) {
            try {
                InputStream in = getDoubleClickInputStream(adUrl);
                ObjectMapper m = new ObjectMapper();
                JsonNode rootNode = m.readValue(in, JsonNode.class);
                // The response must be an object whose preroll member holds a creative density
                // map, impression, third_party_impressions and click. A missing member gives a
                // null node and a NullPointerException, caught below; fields set before the
                // failure, such as the overlay URL, are kept.
                JsonNode prerollData = rootNode.get("preroll");
                JsonNode creativeData = prerollData.get("creative");
                vastAd.setOverlayAdUrl(getAdDensityUrl(creativeData));
                vastAd.setOverlayAdTrackingEvents(getAllCreativeTrackingEvents(prerollData, vastAd));
                vastAd.setOverlayAdClickThrough(NodeUtils.nodeToString(prerollData.get("click")));
            } catch (final Exception e) {
                Map<String, String> extra = new HashMap<>();
                extra.put("prerollUrl", adUrl);
                // The report carries the ad's id as sponsor, next to the preroll URL.
                extra.put("sponsor", String.valueOf(vastAd.getId()));
                kibanaHelper.print("Failed to get preroll ad", e, extra);
                Timber.d(e, "test ad fetch failed for " + adUrl);
            }
            Timber.d("companionAdUrl: " + companionAdUrl);
        } else {
            kibanaHelper.print("Missing preroll url from master. Unable to make preroll request", null);
        }
    }

    /**
     * Reads the same preroll document from the companion's iframe resource, but appends the
     * tracking events to the companion's own list and sets no click-through. Any failure,
     * including a missing URL, is only logged.
     */
    public void parseOverlayAd(VastAd.CompanionAd companionAd, TedVastAd vastAd) {
        String adUrl = companionAd.getiFrameResource();
        String companionAdUrl = "";
        try {
            InputStream in = getDoubleClickInputStream(adUrl);
        	ObjectMapper m = new ObjectMapper();
            JsonNode rootNode = m.readValue(in, JsonNode.class);
        	JsonNode prerollData = rootNode.get("preroll");
        	JsonNode creativeData = prerollData.get("creative");
        	vastAd.setOverlayAdUrl(getAdDensityUrl(creativeData));
        	vastAd.setOverlayAdTrackingEvents(getAllCreativeTrackingEvents(prerollData, companionAd, vastAd));
        } catch (Exception e) {
            Timber.d(e, "parseOverlayAd: test ad fetch failed");
        }
        Timber.d("companionAdUrl: " + companionAdUrl);
	}

    /**
     * Reads the companion member of the document at the iframe resource and fills in the banner
     * image, click-through and tracking events, again appending to the companion's own list.
     */
    public String parseBannerAd(CompanionAd companionAd, TedVastAd vastAd) {
        String adUrl = companionAd.getiFrameResource();
        String companionAdUrl = "";
        try {
            InputStream in = getDoubleClickInputStream(adUrl);
        	ObjectMapper m = new ObjectMapper();
            JsonNode rootNode = m.readValue(in, JsonNode.class);
        	JsonNode companionData = rootNode.get("companion");
        	JsonNode creativeData = companionData.get("creative");
        	vastAd.setBannerAdURL(getAdDensityUrl(creativeData));
        	String bannerClickthrough = NodeUtils.nodeToString(companionData.get("click"));
        	vastAd.setBannerClickThrough(bannerClickthrough);
        	vastAd.setBannerAdTrackingEvents(getAllCreativeTrackingEvents(companionData, companionAd, vastAd));
        } catch (Exception e) {
            Timber.d(e, "parseBannerAd: test ad fetch failed");
        }
        Timber.d("companionAdUrl: " + companionAdUrl);
        return companionAdUrl;
	}
	
	private List<TrackingEvent> getAllCreativeTrackingEvents(JsonNode rootNode, TedVastAd vastAd) {
		return getAllCreativeTrackingEvents(rootNode, null, vastAd);
	}

	/**
	 * With a companion ad, its own tracking list is extended in place and returned, so calling
	 * this twice for one companion adds the events twice; otherwise a new list is made. Every
	 * entry is tagged creativeView, the name reportCreativeImpression fires.
	 */
	private List<TrackingEvent> getAllCreativeTrackingEvents(JsonNode rootNode, CompanionAd companionAd, TedVastAd vastAd) {
		
		List<TrackingEvent> trackingEvents;		
		if (companionAd != null) {
			trackingEvents = companionAd.getTrackingEvents();
		} else {
			trackingEvents = new ArrayList<TrackingEvent>();
		}
		// creative impression
		String creativeImpressionUrl = NodeUtils.nodeToString(rootNode.get("impression"));
		if (creativeImpressionUrl != null && creativeImpressionUrl.length() > 0) {
			// TrackingEvent is an inner class of VastAd, so vastAd supplies the enclosing
			// instance.
			TrackingEvent creativeImpression = vastAd.new TrackingEvent();
			creativeImpression.setUrl(creativeImpressionUrl);
			creativeImpression.setEvent("creativeView");
			trackingEvents.add(creativeImpression);
		}
		// third party impressions
		Iterator<JsonNode> thirdPartyImpressions = rootNode.get("third_party_impressions").elements();
		while(thirdPartyImpressions.hasNext()) {
			JsonNode thirdPartyImpression = thirdPartyImpressions.next();
			if (thirdPartyImpression != null) {
				TrackingEvent thirdPartyTracking = vastAd.new TrackingEvent();
				thirdPartyTracking.setUrl(NodeUtils.nodeToString(thirdPartyImpression));
				thirdPartyTracking.setEvent("creativeView");
				trackingEvents.add(thirdPartyTracking);
			}
		}
		return trackingEvents;
	}

    /**
     * Looks up the image for the exact device density first, and densities outside the four
     * handled cases, such as tvdpi or xxxhdpi, go straight to the fallback. For example, on a 320
     * dpi screen with no xhdpi entry, the chain below tries xxhdpi, then xhdpi again, then hdpi
     * and mdpi.
     */
    private String getAdDensityUrl(JsonNode creativeData) {
        String companionAdUrl = null;
        switch(densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM: {
                companionAdUrl = NodeUtils.nodeToString(creativeData.get("mdpi"));
                break;
            }
            case DisplayMetrics.DENSITY_HIGH: {
                companionAdUrl = NodeUtils.nodeToString(creativeData.get("hdpi"));
                break;
            }
            case DisplayMetrics.DENSITY_XHIGH: {
                companionAdUrl = NodeUtils.nodeToString(creativeData.get("xhdpi"));
                break;
            }
            case DisplayMetrics.DENSITY_XXHIGH: {
                companionAdUrl = NodeUtils.nodeToString(creativeData.get("xxhdpi"));
                break;
            }
        }

        // Fallback from the largest image to the smallest; the result may still be null or empty
        // when all four entries are missing.
        if(TextUtils.isEmpty(companionAdUrl)) {
            companionAdUrl = NodeUtils.nodeToString(creativeData.get("xxhdpi"));
        }
        if(TextUtils.isEmpty(companionAdUrl)) {
            companionAdUrl = NodeUtils.nodeToString(creativeData.get("xhdpi"));
        }
        if(TextUtils.isEmpty(companionAdUrl)) {
            companionAdUrl = NodeUtils.nodeToString(creativeData.get("hdpi"));
        }
        if(TextUtils.isEmpty(companionAdUrl)) {
            companionAdUrl = NodeUtils.nodeToString(creativeData.get("mdpi"));
        }
        return companionAdUrl;
    }

    /**
     * Runs the request synchronously on the caller's thread and returns the body for any status
     * code; the caller owns the stream and must close it. Because Accept-Encoding is set by hand,
     * OkHttp does not decompress transparently, so the stream is wrapped in GZIPInputStream only
     * when Content-Encoding is exactly gzip.
     */
    private InputStream getDoubleClickInputStream(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .addHeader("User-Agent", userAgentProvider.getWebViewUserAgent())
                .addHeader("Accept-Encoding", "gzip, deflate")
                .addHeader("Accept", "*/*")
                .addHeader("Accept-Language", "en-us")
                .addHeader("Pragma", "no-cache")
                .build();

        Call call = okHttpClient.newCall(request);
        Response response = call.execute();
        String headerEncoding = response.header("Content-Encoding");
        return headerEncoding != null && "gzip".equals(headerEncoding) ?
                new BufferedInputStream(new GZIPInputStream(response.body().byteStream())) :
                new BufferedInputStream(response.body().byteStream());
    }

}
