/*
 * Fetches a VAST video ad for a talk, pulls out its parts, and fires tracking calls as playback
 * moves on. getVastAd first asks the talk API for an ad URL, then parses the VAST document from
 * that URL. loadCompanionAd then fetches the JSON for each companion ad and stores image URLs and
 * tracking events on the TedVastAd. The report methods look up tracking events through
 * getTrackingEvents or the impression list and pass each matching URL to callImpression. Both
 * callImpression and reportSomething run their network calls on one shared thread pool and do not
 * wait for the result.
 */
package com.calrorix.android.data.helper;

import android.util.DisplayMetrics;

import com.calrorix.android.TedApplication;
import com.calrorix.android.data.model.Talk;
import com.calrorix.android.core.data.model.TedVastAd;
import com.calrorix.android.model.VastAd;
import com.calrorix.android.model.VastAd.CompanionAd;
import com.calrorix.android.model.VastAd.Creative;
import com.calrorix.android.model.VastAd.Impression;
import com.calrorix.android.model.VastAd.LinearAd;
import com.calrorix.android.model.VastAd.MediaFile;
import com.calrorix.android.model.VastAd.TrackingEvent;
import com.calrorix.android.model.VastAd.VideoClick;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.core.utility.Utilities;
import com.calrorix.android.core.utility.VastParser;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.xmlpull.v1.XmlPullParserException;

public class VastHelper {

	private final static Logging LOG = Logging.getInstance(2);
	final static String TAG = VastHelper.class.getSimpleName();
	
	/**
	 * Cached pool shared by callImpression and reportSomething; tasks are fire-and-forget, so
	 * callers never see whether a tracking or metrics request worked.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	
	private static final String ns = null;
	
	/**
	 * Key passed to Utilities.getXSignature in reportSomething to sign the metrics request.
	 */
	private static String METRIC_KEY = "YOUR_METRIC_KEY"; 

	/**
	 * Blocks on up to three kinds of network call: the API lookup, the VAST fetch, and one JSON
	 * fetch per companion ad of width 512 or 320. Any exception along the way, including a null
	 * URL from getVastAdUrl, is logged and turns the result into null, so callers only need a null
	 * check.
	 */
	public static TedVastAd getVastAd(long talkId) {
		TedVastAd ad = null;

		try {
			String VastUrl = getVastAdUrl(talkId);
			InputStream is = FeedHelper.getDoubleClickInputStream(VastUrl);

			VastParser parser = new VastParser();
			try {
				ad = parser.parse(is);
			} finally {
				// Closed in finally so the stream is released even when the parser throws;
				// loadCompanionAd runs only after a successful parse.
				is.close();
			}
			
			loadCompanionAd(ad);
			
		} catch (Exception e) {
			LOG.e(TAG,"Error fetching Vast Ad", e);
			ad = null;
		}
		
		return ad;

	}
	
	 private static String getVastAdUrl(long talkId) throws XmlPullParserException, IOException {
		 String talkVastURL = String.format("/v1/talks/%1$d/android_ad.json?api-key=%2$s", talkId, "YOUR_TED_API_KEY");
		 InputStream in = FeedHelper.getTEDApiInputStream(talkVastURL);
		 String VastAdUrl = null;
		 
		 LOG.d(TAG,"parse vast response");
		
		 ObjectMapper mapper = new ObjectMapper();
		 try {

			 	JsonNode jsonTree = mapper.readValue(in, JsonNode.class);
			 	
			 	JsonNode dfpUrlNode = jsonTree.get("url");
			 	
			 	if (dfpUrlNode != null){
			 		VastAdUrl = dfpUrlNode.getTextValue();
			 		if (Utilities.isDev()) {
						VastAdUrl += ";env=test";
					}
			 		LOG.d(TAG,"VastAdUrl: " + VastAdUrl);
			 	}
	 		} catch (EOFException e) {
	 			// empty JSON response
	 			LOG.d(TAG,"No Data in feed");
	 		} finally {
	 			in.close();
	 		}

		return VastAdUrl;
	 }
	 
	 /**
	  * Returns the first media file of the first creative with sequence 1 that has a linear ad and
	  * a non-empty media list. Later creatives are skipped once a file is found, and the result is
	  * null if no creative qualifies.
	  */
	 public static MediaFile getCreativeVideo(VastAd vastAd) {

			MediaFile mFile = null;

			for (Creative c : vastAd.getCreatives()) {

				if (c.getSequence() == 1) {

					LinearAd linearAd = c.getLinearAd();

					if (linearAd == null)
						continue;

					List<MediaFile> mediaFiles = linearAd.getMediaFiles();

					if (mediaFiles != null && mediaFiles.size() > 0) {
						mFile = mediaFiles.get(0);
						break;
					}

				}
			}

			return mFile;

		}
	 
	 /**
	  * Same creative choice as getCreativeVideo, but returns the URL of the first video click. A
	  * sequence-1 creative whose click list is empty lets the search go on to later creatives. The
	  * result is null when vastAd is null or nothing matches.
	  */
	 public static String getCreativeVideoClickThrough(VastAd vastAd) {

			String clickThroughUrl = null;

			if (vastAd != null) {
			for (Creative c : vastAd.getCreatives()) {

				if (c.getSequence() == 1) {

					LinearAd linearAd = c.getLinearAd();

					if (linearAd == null)
						continue;

					List<VideoClick> clickEvents = linearAd.getVideoClicks();
					for (VideoClick click : clickEvents) {
					//only capturing the first
						return click.getUrl();
					}

				}
			}
			}

			return clickThroughUrl;

		}
	 
	 
	 
	 /**
	  * Used by the companion parsers in their finally blocks, so a failed close is logged and
	  * cannot hide the earlier exception.
	  */
	 private static void closeQuietly(InputStream is) {
		 if (is != null) {
			 try {
				 is.close();
			 } catch (IOException e) {
				 LOG.d(TAG, "stream close failed", e);
			 }
		 }
	 }

	 /**
	  * Every tracking event named "pause" fires, not just the first, so a duplicate entry produces
	  * a duplicate call.
	  */
	 public static void reportPause(VastAd vastAd) {

		 if (vastAd != null) {
					
			 	List<TrackingEvent> events = getTrackingEvents(vastAd);
	
				if (events != null){
					for (TrackingEvent event : events) {
						if (event.getEvent().equals("pause")){
							LOG.d(TAG,"reportPause impression URL: " + event.getUrl());
							callImpression(event.getUrl());
						}
					}
				}
		 }
	 }

	 
	 /**
	  * Same pattern as reportPause for "start" events.
	  */
	 public static void reportStart(VastAd vastAd) {

		 if (vastAd != null) {
					
			 	List<TrackingEvent> events = getTrackingEvents(vastAd);
	
				if (events != null){
					for (TrackingEvent event : events) {
						if (event.getEvent().equals("start")){
							LOG.d(TAG,"reportStart impression URL: " + event.getUrl());
							callImpression(event.getUrl());
						}
					}
				}
		 }
	 }
	 
	 /**
	  * Same pattern as reportPause for "resume" events.
	  */
	 public static void reportResume(VastAd vastAd) {

		 if (vastAd != null) {
					
			 	List<TrackingEvent> events = getTrackingEvents(vastAd);
	
				if (events != null){
					for (TrackingEvent event : events) {
						if (event.getEvent().equals("resume")){
							LOG.d(TAG,"reportResume impression URL: " + event.getUrl());
							callImpression(event.getUrl());
						}
					}
				}
		 }
	 }

	 
	 /**
	  * Fires a quartile event only when playback crosses its threshold between two calls: 250
	  * firstQuartile, 500 midpoint, 750 thirdQuartile, and above 990 complete. With lastPercentage
	  * 240 and percentage 510, both firstQuartile and midpoint fire. Each event is tested only
	  * against its own name, so one jump can fire several events. The caller should store the
	  * returned value and pass it back as lastPercentage.
	  */
	 public static int reportPlayPercentage(TedVastAd vastAd, int percentage, int lastPercentage) {

		 if (vastAd != null) {
					
			 // Skips all reporting when playback has not moved forward, for example after seeking
			 // back, so no quartile fires twice.
			 if (percentage > lastPercentage) {
			 
			 	List<TrackingEvent> events = getTrackingEvents(vastAd);
	
				if (events != null){
					for (TrackingEvent event : events) {
						 if (percentage > 990 && lastPercentage <= 990 && event.getEvent().equals("complete")){
								LOG.d(TAG,"reportPlayPercentage: " + percentage + " complete impression URL: " + event.getUrl());
								callImpression(event.getUrl());
							}else if (percentage > 750 && lastPercentage <= 750 && event.getEvent().equals("thirdQuartile")){
								LOG.d(TAG,"reportPlayPercentage: " + percentage + " thirdQuartile impression URL: " + event.getUrl());
								callImpression(event.getUrl());
							}else if (percentage > 500 && lastPercentage <= 500 && event.getEvent().equals("midpoint")){
								LOG.d(TAG,"reportPlayPercentage: " + percentage + " midpoint impression URL: " + event.getUrl());
								callImpression(event.getUrl());
							}else if (percentage > 250 && lastPercentage <= 250 && event.getEvent().equals("firstQuartile")){
								LOG.d(TAG,"reportPlayPercentage: " + percentage + " firstQuartile impression URL: " + event.getUrl());
								callImpression(event.getUrl());
							}
					}
				}
			 }
			}
		 
		 // Returns the larger of the two values: after a seek back from 600 to 300, 600 is kept,
		 // and the midpoint does not fire again when playback passes 500.
		 int lastReported = percentage;
		 if (lastPercentage > lastReported) {
			 lastReported = lastPercentage;
		 }
		 
		 return lastReported;
	 }
		 
	 /**
	  * Takes the overlay or banner event lists built by getAllCreativeTrackingEvents and fires
	  * every "creativeView" entry.
	  */
	 public static void reportCreativeImpression(List<TrackingEvent> events) {

				if (events != null){
					for (TrackingEvent event : events) {
						if (event.getEvent().equals("creativeView")){
							LOG.d(TAG,"reportCreativeImpression creativeView: " + event.getUrl());
							callImpression(event.getUrl());
						}
					}
				}
		 
	 }
	 
	 /**
	  * Returns the tracking events of the first creative that has a linear ad, even when that
	  * creative's sequence is not 1. The result is null when vastAd is null or no creative has a
	  * linear ad.
	  */
	 public static List<TrackingEvent> getTrackingEvents(VastAd vastAd){
		 
		 if (vastAd != null) {

			 	List<Creative> creatives = vastAd.getCreatives();

				for (Creative c : creatives) {
						
						LinearAd linearAd = c.getLinearAd();

						if (linearAd == null)
							continue;

						return linearAd.getTrackingEvents();
					}
		 }
		 return null;
	 }
	 
	 
	 /**
	  * Runs the request on EXECUTOR and closes the stream at once without reading it. Only the
	  * request itself matters, and any failure is logged at debug level.
	  */
	 private static void callImpression(final String impressionUrl)
		{
			EXECUTOR.execute(new Runnable() {
				
				@Override
				public void run() {
					try
					{
						InputStream is = FeedHelper.getDoubleClickInputStream(impressionUrl);
						is.close();
					}
					catch ( Exception ex )
					{
						LOG.d(TAG, "Impression call failed", ex);
					}
					
				}
			});
			
		}
	 
	 
	 /**
	  * Sorts companion ads by width: 512 goes to the overlay slot and 320 to the banner slot.
	  * Other widths are ignored. If several ads share a width, the later one overwrites the fields
	  * the earlier one set.
	  */
	 public static void loadCompanionAd(TedVastAd tedVastAd)
		{

			for (Creative c : tedVastAd.getCreatives()) {
	
				List<CompanionAd> companionAds = c.getCompanionAds();
	
				if ((companionAds != null) && (companionAds.size() > 0)) {
					for (CompanionAd companionAd : companionAds) {
						if (companionAd.getWidth() == 512) {
	
							parseOverlayAd(companionAd, tedVastAd);
						} else if (companionAd.getWidth() == 320){
							
							parseBannerAd(companionAd, tedVastAd);
						}
					}
	
				}
	
			}

		}
	 
	 
	 /**
	  * Fetches the companion's iframe resource as JSON and reads its "preroll" object. From that
	  * it sets the overlay image URL for this screen density and the overlay tracking events. A
	  * missing node leads to an exception, which is caught and logged, and the overlay fields then
	  * stay as they were.
	  */
	 public static void parseOverlayAd(CompanionAd companionAd, TedVastAd tedVastAd)
	    {
	        String adUrl = companionAd.getiFrameResource();
	        String companionAdUrl = "";
	        InputStream is = null;
	        try
	        {
	            is = FeedHelper.getDoubleClickInputStream(adUrl);
	            
	            //parse JSON
	            
		        ObjectMapper mapper = new ObjectMapper();
	                       
		        JsonNode jsonTree = mapper.readValue(is, JsonNode.class);
		 		
		        JsonNode preroll = jsonTree.get("preroll");
		 		
			    JsonNode creative = preroll.get("creative");
			
			    tedVastAd.setOverlayAdUrl(getAdDensityUrl(creative));
	    	
			    List<TrackingEvent> trackingEvents = getAllCreativeTrackingEvents(preroll, companionAd, tedVastAd); 
			        
			    tedVastAd.setOverlayAdTrackingEvents(trackingEvents);

	        }
	        catch ( Exception ex )
	        {
	            LOG.d(TAG, "test ad fetch failed", ex);
	        }
	        finally
	        {
	            closeQuietly(is);
	        }

	        LOG.d(TAG, "companionAdUrl: " + companionAdUrl);

	    }
	 
	 /**
	  * Banner version of parseOverlayAd: reads "companion" instead of "preroll" and also stores
	  * the "click" text as the banner click-through. A missing "click" node throws after the
	  * banner URL is already set, which leaves the tracking events unset.
	  */
	 public static String parseBannerAd(CompanionAd companionAd, TedVastAd tedVastAd)
	    {
	        String adUrl = companionAd.getiFrameResource();
	        String companionAdUrl = "";
	        InputStream is = null;
	        try
	        {
	            is = FeedHelper.getDoubleClickInputStream(adUrl);
	            
	            //parse JSON
	            
		        ObjectMapper mapper = new ObjectMapper();
		 
		        JsonNode jsonTree = mapper.readValue(is, JsonNode.class);
		 		
		 		JsonNode companion = jsonTree.get("companion");
		 		
		 		JsonNode creative = companion.get("creative");
		 		
		 		tedVastAd.setBannerAdURL(getAdDensityUrl(creative));
		 		
		 		JsonNode click = companion.get("click");
		 		tedVastAd.setBannerClickThrough(click.getTextValue());
		 		
		 		List<TrackingEvent> trackingEvents = getAllCreativeTrackingEvents(companion, companionAd, tedVastAd); 
		 		
		 		tedVastAd.setBannerAdTrackingEvents(trackingEvents);
	     
	        }
	        catch ( Exception ex )
	        {
	            LOG.d(TAG, "test ad fetch failed", ex);
	        }
	        finally
	        {
	            closeQuietly(is);
	        }

	        LOG.d(TAG, "companionAdUrl: " + companionAdUrl);
	        return companionAdUrl;

	    }
	 
	 /**
	  * Appends "creativeView" events to the list returned by companionAd.getTrackingEvents(). One
	  * event comes from the "impression" text if it is non-empty, and one from each element of
	  * "third_party_impressions". The events use the TedVastAd inner class and are later fired by
	  * reportCreativeImpression. If either node is missing, the exception goes up to the calling
	  * parser.
	  */
	 private static List<TrackingEvent> getAllCreativeTrackingEvents(JsonNode creative, CompanionAd companionAd, TedVastAd tedVastAd){
		 
		 List<TrackingEvent> trackingEvents = companionAd.getTrackingEvents(); 

	        JsonNode impressionNode = creative.get("impression");
	        
	        String impressionUrl = impressionNode.getTextValue();

	        
	        if (impressionUrl != null && impressionUrl.length() > 0) {
	        	TrackingEvent creativeImpressionEvent= tedVastAd.new TrackingEvent();
	        	creativeImpressionEvent.setUrl(impressionUrl);
	        	creativeImpressionEvent.setEvent("creativeView");
	        	trackingEvents.add(creativeImpressionEvent);
	        }

	        JsonNode tpiNode = creative.get("third_party_impressions");
	        
	        Iterator<JsonNode> tpiItr = tpiNode.getElements();
	        
	        while (tpiItr.hasNext()) {
		        JsonNode trackingNode = tpiItr.next();
		        
		        if (trackingNode != null) {
		        	TrackingEvent creativeImpressionEvent= tedVastAd.new TrackingEvent();
		        	creativeImpressionEvent.setUrl(trackingNode.getTextValue());
		        	creativeImpressionEvent.setEvent("creativeView");
		        	trackingEvents.add(creativeImpressionEvent);
		        }
	        }
	    
		        
		    return trackingEvents;
	 }
	 
	 
	 /**
	  * Chooses the creative's image key from the device density: hdpi, xhdpi, xxhdpi or mdpi. For
	  * other densities, and when the chosen key is missing or empty, it falls back to "mdpi".
	  * path() is used in the switch so a missing key gives null instead of throwing; the fallback
	  * uses get(), which throws when "mdpi" itself is absent.
	  */
	 private static String getAdDensityUrl(JsonNode creative) {
		 String companionAdUrl = "";

		 	DisplayMetrics metrics = TedApplication.getInstance().getResources().getDisplayMetrics();
	     
		    //map the URL for the screen density
		    switch ( metrics.densityDpi )
		    {
		        case DisplayMetrics.DENSITY_HIGH:
		        	companionAdUrl = creative.path("hdpi").getTextValue();
	                break;
		        case DisplayMetrics.DENSITY_XXHIGH:
		        	companionAdUrl = creative.path("xxhdpi").getTextValue();
		            break;
		        case DisplayMetrics.DENSITY_MEDIUM:
		        	companionAdUrl = creative.path("mdpi").getTextValue();
		            break;
		        case DisplayMetrics.DENSITY_XHIGH:
		        	companionAdUrl = creative.path("xhdpi").getTextValue();
		            break;
		    }

		    if (companionAdUrl == null || companionAdUrl.length() < 1) {
		    	companionAdUrl = creative.get("mdpi").getTextValue();
		    }
	        
		    return companionAdUrl;
	 }
	 
	 /**
	  * Fires every impression URL of the main ad, one executor task for each.
	  */
	 public static void reportVideoImpression(TedVastAd vastAd) {

		 if (vastAd != null) {

				List<Impression> events = vastAd.getImpressions();
		
				if (events != null){
					for (Impression event : events) {
						LOG.d(TAG,"Main VastAd impression URL: " + event.getUrl());
						callImpression(event.getUrl());
					}
				}
		 }
	 }
	 
	 /**
	  * Posts a JSON view event to the metrics endpoint on EXECUTOR. The X-Signature header signs
	  * the IP address plus the slug plus the quality string, so those three values must match what
	  * the payload sends. The "sponsor" field is the ad id, or the text "null" when there is no
	  * ad. Failures are logged without the exception.
	  */
	 public static void reportSomething(final Talk talk, final String context, final TedVastAd vastAd) {
			
			EXECUTOR.execute(new Runnable() {
	
				@Override
				public void run()
				{
					try
					{

						String vastId = "null"; 
						
						if (vastAd != null) {
							vastId = Integer.toString(vastAd.getId());
						}
						
						String apiKey = "android_view";
						String ipAddress = Utilities.getIPAddress(true);
						String quality = VideoHelper.getDefaultVideoQuality();
						String xSignature = ipAddress + talk.getSlug() + quality;
						xSignature = Utilities.getXSignature(METRIC_KEY, xSignature);
						String format = "mp4";
						String userAgent = FeedHelper.getUserAgent();
						
						String url = "http://metrics.example/imports/record_event";
						
						String payload = "{\n";
						payload = payload + "    \"event\": {\n";
						payload = payload + "        \"talk_id\": " + talk.getId() + ",\n";;
						payload = payload + "        \"context\": \"" + context + "\",\n";;
						payload = payload + "        \"language\": \"" + TranslationHelper.getDeviceLanguageId() + "\",\n"; 
						payload = payload + "        \"sponsor\": \"" + vastId + "\",\n";
						payload = payload + "        \"ip_address\": \"" + ipAddress + "\",\n";
						payload = payload + "        \"user_agent\": \"" + userAgent + "\",\n";
						payload = payload + "        \"slug\": \"" + talk.getSlug() + "\",\n";
						payload = payload + "        \"service\": \"android_app\",\n";
						payload = payload + "        \"model\": \"talks\",\n";
						payload = payload + "        \"quality\": \"" + quality + "\",\n";
						payload = payload + "        \"env\": \"" + (Utilities.isDev()?"development":"production")  + "\",\n";
						payload = payload + "        \"format\": \"" + format + "\",\n";
						payload = payload + "        \"apikey\": \"" + apiKey + "\"\n";
						payload = payload + "    }\n";
						payload = payload + "}";

						
						LOG.d(TAG, "reportSomething: " + payload);


				        HttpPost httpPost = new HttpPost(url);

				        // set the Header data
				        httpPost.setHeader("Content-Type", "application/json");
				        httpPost.setHeader("X-Signature", xSignature);
				        httpPost.setHeader("User-Agent", userAgent);


				        // set the body via a StringEntity
				        httpPost.setEntity(new StringEntity(payload, "UTF-8"));

				        HttpClient httpclient = new DefaultHttpClient();

				        try {
				        	httpclient.execute(httpPost);
				        } finally {
				        	// Shutting down the connection manager frees the client's connections
				        	// whether or not execute threw; a new client is created for each call.
				        	httpclient.getConnectionManager().shutdown();
				        }

					}
					catch ( Exception ex )
					{
						LOG.d(TAG, "reportSomething failed");
					}
					
				}
			});
			
		}

}
