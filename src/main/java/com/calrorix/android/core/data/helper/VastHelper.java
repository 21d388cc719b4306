/*
 * Builds video ads from VAST data plus JSON creatives, and reports playback to their tracking
 * URLs. A master ad supplies preroll and postroll URLs. The preroll JSON is parsed into overlay
 * image, click and tracking fields on a TedVastAd, and companion ads are routed to overlay or
 * banner parsing by width. Playback code then calls the report methods, which read tracking events
 * from the first linear creative and send each matching URL as a background request. All fetches
 * go through the shared FeedHelper, and image choice depends on the screen density from Resources.
 */
package com.calrorix.android.core.data.helper;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.data.model.TedMasterAd;
import com.calrorix.android.core.data.model.TedVastAd;
import com.calrorix.android.model.VastAd;
import com.calrorix.android.core.utility.Logging;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class VastHelper {
	private static final Logging LOG = Logging.getInstance();
	private static final String TAG = VastHelper.class.getSimpleName();
	/**
	 * Static, so every instance shares one cached pool; it starts threads as needed so impression
	 * requests never block the caller.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private FeedHelper feedHelper;
	private TedMasterAdHelper tedMasterAdHelper;

	private Resources resources;

	public VastHelper(Resources resources, FeedHelper feedHelper, TedMasterAdHelper tedMasterAdHelper) {
		this.resources = resources;
		this.feedHelper = feedHelper;
		this.tedMasterAdHelper = tedMasterAdHelper;
	}
	
	/**
	 * Returns null when the master ad lookup throws or yields null. Otherwise it returns a
	 * TedVastAd holding the postroll URL as its source, the parsed preroll overlay and the
	 * master's target.
	 */
	public TedVastAd getVastAd(String tedContext, Talk talk, String playlistSlug, String surpriseMeRatingWord, int surpriseMeMinutes) {
		TedVastAd vastAd = null;
		TedMasterAd tedMasterAd = null;
		try {
			tedMasterAd = tedMasterAdHelper.getTedMasterAd(tedContext, talk, playlistSlug, surpriseMeRatingWord, surpriseMeMinutes);
		} catch(Exception e) {
			LOG.e(TAG, "Error getting TED master ad", e);
		}
		if(tedMasterAd != null) {
			LOG.d(TAG, "Preroll url from master: " + tedMasterAd.getPrerollUrl());
			LOG.d(TAG, "Postroll url from master: " + tedMasterAd.getPostrollUrl());
			// Get TED pre roll ad
			try {
				// The postroll is only recorded as a URL for later loading, while the preroll URL
				// is fetched and parsed right away. parseOverlayAd catches its own errors, so a
				// bad preroll still yields an ad with the source URL set.
				vastAd = new TedVastAd();
				// Get Vast for postroll
				vastAd.setSourceUrl(tedMasterAd.getPostrollUrl());
				// Get Vast density ad for preroll
				parseOverlayAd(tedMasterAd.getPrerollUrl(),vastAd);
				vastAd.setTarget(tedMasterAd.getTarget());
			} catch(Exception e) {
				LOG.e(TAG, "Error fetching Vast Ad", e);
			}			 
		}
		return vastAd;
	}

	/**
	 * Picks the highest-bitrate media file of the first sequence-1 creative that has a linear ad
	 * with at least one media file. Returns null if no creative qualifies.
	 */
	public VastAd.MediaFile getCreativeVideo(VastAd vastAd) {
		VastAd.MediaFile video = null;
		List<VastAd.Creative> creatives = vastAd.getCreatives();
		for (VastAd.Creative creative : creatives) {
			if (creative.getSequence() == 1) {
				VastAd.LinearAd linear = creative.getLinearAd();
				VastAd.MediaFile winner = null;
				if (linear != null) {
					List<VastAd.MediaFile> mediaFiles = linear.getMediaFiles();									
					if (mediaFiles != null && mediaFiles.size() > 0) {
						for (VastAd.MediaFile mediaFile : mediaFiles) {
							if (winner == null) {
								winner = mediaFile;
							} else {
								// The strict comparison keeps the earlier file on a tie; for
								// bitrates 500, 800, 800 the second file wins.
								if (winner.getBitrate() < mediaFile.getBitrate()) {
									winner = mediaFile;
								}
							}
							LOG.d(TAG, winner.getHeight() + " Vast post roll options: " + mediaFile.getUrl());
						}
						video = winner;
						LOG.d(TAG, "Winner: " + winner.getUrl());
						// Only a sequence-1 creative that actually supplied media ends the search;
						// one without a linear ad or files lets the loop move on.
						break;
					}
				}				
			}
		}
		return video;
	}

	/**
	 * Returns the URL of the first video click on a sequence-1 linear creative, or null when the
	 * ad is null or no such click exists.
	 */
	public String getCreativeVideoClickThrough(VastAd vastAd) {
		if (vastAd != null) {
			List<VastAd.Creative> creatives = vastAd.getCreatives();
			for (VastAd.Creative creative : creatives) {
				if (creative.getSequence() == 1) {
					VastAd.LinearAd linear = creative.getLinearAd();
					if (linear == null) {
						continue;
					}
					Iterator<VastAd.VideoClick> videoClicks = linear.getVideoClicks().iterator();
					// A linear creative with an empty click list does not end the search; later
					// sequence-1 creatives are still checked.
					if (videoClicks.hasNext()) {
						return videoClicks.next().getUrl();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Sends every tracking URL whose event is pause, so duplicate entries each get a request;
	 * repeated calls report again each time.
	 */
	public void reportPause(VastAd vastAd) {
		if (vastAd != null) {
			List<VastAd.TrackingEvent> trackingEvents = getTrackingEvents(vastAd);
			if (trackingEvents != null) {
				for (VastAd.TrackingEvent event : trackingEvents) {
					if (event.getEvent().equals("pause")) {
						LOG.d(TAG, "reportPause impression URL: " + event.getUrl());
						callImpression(event.getUrl());
					}
				}				
			}
		}
	}

	/**
	 * Same lookup as reportPause, matching start events.
	 */
	public void reportStart(VastAd vastAd) {
		if (vastAd != null) {
			List<VastAd.TrackingEvent> trackingEvents = getTrackingEvents(vastAd);
			if (trackingEvents != null) {
				for (VastAd.TrackingEvent event : trackingEvents) {
					if (event.getEvent().equals("start")) {
						LOG.d(TAG, "reportStart impression URL: " + event.getUrl());
						callImpression(event.getUrl());
					}
				}				
			}
		}
	}

	/**
	 * Same lookup as reportPause, matching resume events.
	 */
	public void reportResume(VastAd vastAd) {
		if (vastAd != null) {
			List<VastAd.TrackingEvent> trackingEvents = getTrackingEvents(vastAd);
			if (trackingEvents != null) {
				for (VastAd.TrackingEvent event : trackingEvents) {
					if (event.getEvent().equals("resume")) {
						LOG.d(TAG, "reportResume impression URL: " + event.getUrl());
						callImpression(event.getUrl());
					}
				}				
			}
		}
	}

	/**
	 * Fires quartile and complete events for each threshold crossed between lastPercentage and
	 * playPercentage, and returns the larger of the two so the caller can pass it back next time.
	 * For example, last 240 and play 510 fire both firstQuartile and midpoint, and return 510.
	 */
	public int reportPlayPercentage(TedVastAd vastAd, int playPercentage, int lastPercentage) {
		if (vastAd != null && playPercentage > lastPercentage) {
			List<VastAd.TrackingEvent> trackingEvents = getTrackingEvents(vastAd);
			if (trackingEvents != null) {
				for (VastAd.TrackingEvent event : trackingEvents) {
					// Each event can match only the branch for its own name, so the else-if order
					// does not stop several thresholds from firing in one call.
					if (playPercentage > 990 && lastPercentage <= 990 && event.getEvent().equals("complete")) {
						LOG.d(TAG, "reportPlayPercentage: " + playPercentage + " complete impression URL: " + event.getUrl());
						callImpression(event.getUrl());
					} else if (playPercentage > 750 && lastPercentage <= 750 && event.getEvent().equals("thirdQuartile")) {
						LOG.d(TAG, "reportPlayPercentage: " + playPercentage + " thirdQuartile impression URL: " + event.getUrl());
						callImpression(event.getUrl());
					} else if (playPercentage > 500 && lastPercentage <= 500 && event.getEvent().equals("midpoint")) {
						LOG.d(TAG, "reportPlayPercentage: " + playPercentage + " midpoint impression URL: " + event.getUrl());
						callImpression(event.getUrl());
					} else if (playPercentage > 250 && lastPercentage <= 250 && event.getEvent().equals("firstQuartile")) {
						LOG.d(TAG, "reportPlayPercentage: " + playPercentage + " firstQuartile impression URL: " + event.getUrl());
						callImpression(event.getUrl());
					}
				}				
			}
		}
		return playPercentage > lastPercentage ? playPercentage : lastPercentage;
	}

	/**
	 * Sends every creativeView URL in the given list. The lists built by
	 * getAllCreativeTrackingEvents contain only creativeView events, so all of their entries are
	 * sent.
	 */
	public void reportCreativeImpression(List<VastAd.TrackingEvent> trackingEvents) {
		if (trackingEvents != null) {
			for (VastAd.TrackingEvent event : trackingEvents) {
				if (event.getEvent().equals("creativeView")) {
					LOG.d(TAG, "reportCreativeImpression creativeView: " + event.getUrl());
					callImpression(event.getUrl());
				}
			}				
		}		
	}

	/**
	 * Takes the tracking events of the first creative that has a linear ad, whatever its sequence.
	 * Returns null for a null ad or when no creative is linear.
	 */
	public List<VastAd.TrackingEvent> getTrackingEvents(VastAd vastAd) {
		List<VastAd.TrackingEvent> trackingEvents = null;
		if (vastAd != null) {
			List<VastAd.Creative> creatives = vastAd.getCreatives();
			for (VastAd.Creative creative : creatives) {
				VastAd.LinearAd linear = creative.getLinearAd();
				if (linear != null) {
					trackingEvents = linear.getTrackingEvents();
					break;
				}
			}
		}
		return trackingEvents;
	}

	/**
	 * Fire and forget: the request runs on the shared pool, and the stream is opened only to make
	 * the request and then closed. Failures are logged at debug level and never reach the caller.
	 */
	private void callImpression(final String impressionUrl) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {					
					InputStream is = feedHelper.getDoubleClickInputStream(impressionUrl);
					is.close();
				} catch (Exception ex) {
					LOG.d(TAG, "Impression call failed", ex);
				}
			}
		});
	}
		
	/**
	 * Companions 512 wide are parsed as the overlay and those 320 wide as the banner; other widths
	 * are ignored. When several companions share a width, the last one parsed sets the fields.
	 */
	public void loadCompanionAd(TedVastAd vastAd) {
		List<VastAd.Creative> creatives = vastAd.getCreatives();
		for (VastAd.Creative creative : creatives) {
			List<VastAd.CompanionAd> companionAds = creative.getCompanionAds();
			if (companionAds != null && companionAds.size() > 0) {
				for (VastAd.CompanionAd companionAd : companionAds) {
					if (companionAd.getWidth() == 512) {
						parseOverlayAd(companionAd,vastAd);
					} else if (companionAd.getWidth() == 320) {
						parseBannerAd(companionAd,vastAd);
					}
				}
			}			
		}		
	}
		
	/**
	 * Reads the preroll object of the JSON at adUrl into the overlay image URL, tracking events
	 * and click-through. Any failure is logged, and fields set before it stay set.
	 */
	public void parseOverlayAd(String adUrl, TedVastAd vastAd) {
		String companionAdUrl = "";
		try {
			InputStream in = feedHelper.getDoubleClickInputStream(adUrl);
			ObjectMapper mapper = new ObjectMapper();
			JsonNode testAd = mapper.readValue(in, JsonNode.class);
			testAd = testAd.get("preroll");
			JsonNode creative = testAd.get("creative");					
			vastAd.setOverlayAdUrl(getAdDensityUrl(creative));
			// The preroll node itself, not its creative child, is passed because the impression
			// fields sit beside creative.
			vastAd.setOverlayAdTrackingEvents(getAllCreativeTrackingEvents(testAd,vastAd));
			vastAd.setOverlayAdClickThrough(testAd.get("click").getTextValue());
		} catch (Exception ex) {
			LOG.d(TAG, "test ad fetch failed", ex);
		}
		LOG.d(TAG, "companionAdUrl: " + companionAdUrl);
	}

	/**
	 * Same parsing as the URL variant, with the URL taken from the companion's iframe resource.
	 * This variant sets no overlay click-through and appends the events to the companion's own
	 * tracking list.
	 */
	public void parseOverlayAd(VastAd.CompanionAd companionAd, TedVastAd vastAd) {
		String adUrl = companionAd.getiFrameResource();
		String companionAdUrl = "";
		try {
			InputStream in = feedHelper.getDoubleClickInputStream(adUrl);
			ObjectMapper mapper = new ObjectMapper();
			JsonNode testAd = mapper.readValue(in, JsonNode.class);
			testAd = testAd.get("preroll");
			JsonNode creative = testAd.get("creative");					
			vastAd.setOverlayAdUrl(getAdDensityUrl(creative));
			vastAd.setOverlayAdTrackingEvents(getAllCreativeTrackingEvents(testAd,companionAd,vastAd));
		} catch (Exception ex) {
			LOG.d(TAG, "test ad fetch failed", ex);
		}
		LOG.d(TAG, "companionAdUrl: " + companionAdUrl);
	}

	/**
	 * Reads the companion object of the JSON into the banner image URL, click-through and tracking
	 * events. The returned string is the local that starts empty and is not reassigned in this
	 * method.
	 */
	public String parseBannerAd(VastAd.CompanionAd companionAd, TedVastAd vastAd) {
		String adUrl = companionAd.getiFrameResource();
		String companionAdUrl = "";
		try {
			InputStream in = feedHelper.getDoubleClickInputStream(adUrl);
			ObjectMapper mapper = new ObjectMapper();
			JsonNode testAd = mapper.readValue(in, JsonNode.class);
			testAd = testAd.get("companion");
			JsonNode creative = testAd.get("creative");					
			vastAd.setBannerAdURL(getAdDensityUrl(creative));
			String clickUrl = testAd.get("click").getTextValue();
			vastAd.setBannerClickThrough(clickUrl);
			vastAd.setBannerAdTrackingEvents(getAllCreativeTrackingEvents(testAd,companionAd,vastAd));
		} catch (Exception ex) {
			LOG.d(TAG, "test ad fetch failed", ex);
		}
		LOG.d(TAG, "companionAdUrl: " + companionAdUrl);
		return companionAdUrl;
	}
			
	/**
	 * Builds a fresh event list because there is no companion to append to.
	 */
	private List<VastAd.TrackingEvent> getAllCreativeTrackingEvents(JsonNode creative,TedVastAd vastAd) {
		return getAllCreativeTrackingEvents(creative,null,vastAd);
	}
	

	/**
	 * Turns the node's impression and third_party_impressions fields into creativeView events.
	 * With a companion, they are added to the list returned by its getTrackingEvents rather than
	 * to a new list. A missing impression or third_party_impressions field makes get return null
	 * and throw, which the calling parse method catches.
	 */
	private List<VastAd.TrackingEvent> getAllCreativeTrackingEvents(JsonNode creative,VastAd.CompanionAd companionAd,TedVastAd vastAd) {
		List<VastAd.TrackingEvent> events = null;
		if (companionAd != null) {
			events = companionAd.getTrackingEvents();
		} else {
			events = new ArrayList<VastAd.TrackingEvent>();
		}

		String impressionUrl = creative.get("impression").getTextValue();
		// A null or empty main impression is skipped, so only real URLs are added.
		if (impressionUrl != null && impressionUrl.length() > 0) {
			VastAd.TrackingEvent event = vastAd.new TrackingEvent();
			event.setUrl(impressionUrl);
			event.setEvent("creativeView");
			events.add(event);
		}

		Iterator<JsonNode> impressions = creative.get("third_party_impressions").getElements();
		while(impressions.hasNext()) {
			JsonNode impression = impressions.next();
			if (impression != null) {
				VastAd.TrackingEvent event = vastAd.new TrackingEvent();
				event.setUrl(impression.getTextValue());
				event.setEvent("creativeView");
				events.add(event);
			}
		}

		return events;
	}

	/**
	 * Chooses the creative image matching the screen density bucket, using path so that a missing
	 * key gives null instead of throwing.
	 */
	private String getAdDensityUrl(JsonNode creative) {
		String companionAdUrl = "";
		DisplayMetrics metrics = resources.getDisplayMetrics();
		switch(metrics.densityDpi) {
			case DisplayMetrics.DENSITY_MEDIUM:
				companionAdUrl = creative.path("mdpi").getTextValue();
				break;
			case DisplayMetrics.DENSITY_HIGH:
				companionAdUrl = creative.path("hdpi").getTextValue();
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				companionAdUrl = creative.path("xhdpi").getTextValue();
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				companionAdUrl = creative.path("xxhdpi").getTextValue();
				break;
		}
	
		// Any density outside the four handled buckets, or a missing or empty entry, falls back to
		// mdpi; an xxxhdpi screen, for example, gets the mdpi URL.
		if(companionAdUrl == null || companionAdUrl.length() < 1) {
			companionAdUrl = creative.get("mdpi").getTextValue();
		}
		return companionAdUrl;
	}

	/**
	 * Sends every top-level impression URL of the ad.
	 */
	public void reportVideoImpression(TedVastAd vastAd) {
		if (vastAd != null) {
			List<VastAd.Impression> impressions = vastAd.getImpressions();
			if (impressions != null) {
				for (VastAd.Impression impression : impressions) {
					LOG.d(TAG, "Main VastAd impression URL: " + impression.getUrl());
					callImpression(impression.getUrl());
				}
			}		
		}
	}

	/**
	 * A missing media file, or one exactly 1 by 1 in size, counts as no postroll.
	 */
	public boolean hasValidPostRoll(VastAd vastAd) {
		boolean hasPostRoll = true;
		VastAd.MediaFile postRollAd = getCreativeVideo(vastAd);
		if (postRollAd == null || (postRollAd.getHeight() == 1 && postRollAd.getWidth() == 1)) {
			LOG.d(TAG, "No post roll");
			hasPostRoll = false;
		} else {
			LOG.d(TAG, "Has post roll: " + postRollAd.getUrl());
		}
		return hasPostRoll;
	}

}
