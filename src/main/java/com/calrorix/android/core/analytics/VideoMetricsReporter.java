/*
 * Posts one JSON playback event to a metrics endpoint for each reportSomething call, doing all the
 * work on a background thread so the caller returns at once. The task gathers the device IP
 * address, user agent, device language and the Configuration's service name, and reads the target
 * URL from default shared preferences. It builds the body by string concatenation, posts it with
 * Apache HttpClient and ignores the response. Failures are logged at debug level and never reach
 * the caller.
 */
package com.calrorix.android.core.analytics;

import android.content.Context;
import android.preference.PreferenceManager;

import com.calrorix.android.core.data.UserAgentProvider;
import com.calrorix.android.core.data.helper.TranslationHelper;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.data.model.TedVastAd;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.core.utility.Utilities;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class VideoMetricsReporter {
	private static final Logging LOG = Logging.getInstance();
	private static final String TAG = VideoMetricsReporter.class.getSimpleName();
	/**
	 * Shared by every instance; a cached pool creates threads as needed and reuses idle ones, so
	 * concurrent reports run in parallel.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final String EVENT_METRICS_DEFAULT_URL = "https://metrics.example/v1/events";

	private final Configuration config;
	private final UserAgentProvider userAgentProvider;
	private final TranslationHelper translationHelper;
	private Context context;

	public VideoMetricsReporter(Configuration config, UserAgentProvider userAgentProvider, TranslationHelper translationHelper, Context context) {
		this.config = config;
		this.userAgentProvider = userAgentProvider;
		this.translationHelper = translationHelper;
		this.context = context;
	}

	public void reportSomething(final String reportKey, final Talk talk, final String section, final TedVastAd vastAd, final String videoQuality) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String ipAddress = Utilities.getIPAddress(true);
					String userAgent = userAgentProvider.getUserAgentString();
					// A missing ad still yields a quoted string, so the sponsor field holds either
					// the ad id or the text null.
					String sponsored = (vastAd != null
							? Integer.toString(vastAd.getId())
							: "null");
					String service = config.getVideoMetricsServiceName();
					// A "metrics_url" preference overrides the default endpoint; it is read on
					// every report, so a changed value applies from the next call.
					String eventMetricsUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("metrics_url", EVENT_METRICS_DEFAULT_URL);
					// talk_id is written as a bare number while every other field is a quoted
					// string; env is "development" or "production" according to Utilities.isDev().
					String json = "{\n" +
							"    \"event\": {\n" +
							"        \"talk_id\": " + talk.getId() + ",\n" +
							"        \"context\": \"" + section + "\",\n" +
							"        \"language\": \"" + translationHelper.getDeviceLanguageId() + "\",\n" +
							"        \"sponsor\": \"" + sponsored + "\",\n" +
							"        \"ip_address\": \"" + ipAddress + "\",\n" +
							"        \"user_agent\": \"" + userAgent + "\",\n" +
							"        \"slug\": \"" + talk.getSlug() + "\",\n" +
							"        \"service\": \"" + service + "\",\n" +
							"        \"model\": \"talks\",\n" +
							"        \"quality\": \"" + videoQuality + "\",\n" +
							"        \"env\": \"" + (Utilities.isDev() ? "development" : "production") + "\",\n" +
							"        \"format\": \"mp4\",\n" +
							"        \"apikey\": \"" + reportKey + "\"\n" +
							"    }\n" +
							"}";
					// The payload carries the API key, so it is not logged
					LOG.d(TAG, "reportSomething: talk_id " + talk.getId());

					HttpPost post = new HttpPost(eventMetricsUrl);
					post.setHeader("Content-Type", "application/json");
					post.setHeader("User-Agent", userAgent);
					StringEntity se = new StringEntity(json, "UTF-8");
					post.setEntity(se);

					// A new client is created for each report, and the finally block shuts down
					// its connection manager even when execute throws.
					HttpClient httpclient = new DefaultHttpClient();
					try {
						httpclient.execute(post);
					} finally {
						httpclient.getConnectionManager().shutdown();
					}
				} catch (Exception e) {
					LOG.d(TAG, "reportSomething failed");
				}
			}
		});
	}

	public interface Configuration {
		String getVideoMetricsServiceName();
	}
}
