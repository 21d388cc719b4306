/*
 * Connects the app to the comScore Analytics SDK. The constructor registers a publisher client
 * built from StaticConfiguration and starts Analytics. The lifecycle methods forward foreground
 * and UX-activity notices, and the playback methods report content, ad and stop events through a
 * streaming tag kept per Media. As a @Singleton the tag map lasts for the injection scope; tags
 * are created on first use and never removed.
 */
package com.calrorix.android.view.video;

import android.content.Context;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.comscore.streaming.ReducedRequirementsStreamingAnalytics;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.utility.StringUtils;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class ComScoreHelper {
	// One streaming tag per media item
	private final Map<Media, ReducedRequirementsStreamingAnalytics> tagCache = new HashMap<>();

	@Inject
	public ComScoreHelper(Context context, StaticConfiguration staticConfiguration) {
		PublisherConfiguration comScorePublishConfig = new PublisherConfiguration.Builder()
				.publisherId(staticConfiguration.getComScoreClientID())
				.publisherSecret(staticConfiguration.getComScoreSecret())
				.usagePropertiesAutoUpdateInterval(staticConfiguration.getComScoreUpdateInterval())
				// comScore usage properties auto update mode code
				.usagePropertiesAutoUpdateMode(20501)
				.build();
		Analytics.getConfiguration().addClient(comScorePublishConfig);
		// Started after the client is added, so the first session already carries that publisher
		// configuration.
		Analytics.start(context);
		Timber.d("ComScore initialized");
	}

	public void onEnterForeground() {
		Timber.d("ComScore - entering foreground");
		Analytics.notifyEnterForeground();
	}

	public void onExitForeground() {
		Timber.d("ComScore - exiting foreground");
		Analytics.notifyExitForeground();
	}

	public void onUxActive() {
		Timber.d("ComScore - video/audio starting");
		Analytics.notifyUxActive();
	}

	public void onUxInactive() {
		Timber.d("ComScore - video/audio ending");
		Analytics.notifyUxInactive();
	}

	/**
	 * Only TalkMedia gets labels; any other Media yields an empty map. ns_st_cl is milliseconds,
	 * e.g. a 600-second talk gives "600000".
	 */
	private HashMap<String, String> getMetadata(Media media) {
		Timber.d("ComScore - create metadata object");

		HashMap<String, String> labels = new HashMap<>();
		if (media instanceof TalkMedia) {
			TalkMedia talkMedia = (TalkMedia) media;

			labels.put("ns_st_ci", Long.toString(talkMedia.getTalkId()));
			labels.put("ns_st_cl", Long.toString(talkMedia.getTalk().durationInSeconds * 1000L));

			labels.put("ns_st_ge", "Educational, Talk, Lifestyle");
			labels.put("ns_st_ia", "*null");
			labels.put("ns_st_ce", "1");

			// keep only the date part of the release timestamp
			String dateStr = talkMedia.getTalk().releasedAt;
			// A non-empty releasedAt must be at least ten characters, since only that leading date
			// part is kept.
			if (!StringUtils.isEmpty(dateStr)) {
				labels.put("ns_st_ddt", dateStr.substring(0, 10));
			}

			labels.put("ns_st_tdt", "*null");
			labels.put("ns_st_pu", "TED");
		}
		return labels;
	}

	public void playVideoContent(Media media) {
		// comScore content type code
		getStreamingTag(media).playVideoContentPart(getMetadata(media), 100);
		Timber.d("ComScore - playVideoContent");
	}

	public void playVideoAdvertisement(Media media) {
		HashMap<String, String> labels = new HashMap<>();
		// The only ad label is a length of 0.
		labels.put("ns_st_cl", "0");
		// ad length is left at 0

		// comScore advertisement type code
		getStreamingTag(media).playVideoAdvertisement(labels, 200);
		Timber.d("ComScore - playVideoAdvertisement");
	}

	public void stopPlayback(Media media) {
		getStreamingTag(media).stop();
		Timber.d("ComScore - stop playback");
	}

	/**
	 * Creates the tag lazily, so later calls with the same Media reuse it and stopPlayback affects
	 * that same tag.
	 */
	private ReducedRequirementsStreamingAnalytics getStreamingTag(Media video) {
		if (!tagCache.containsKey(video)) {
			tagCache.put(video, new ReducedRequirementsStreamingAnalytics());
		}
		return tagCache.get(video);
	}
}
