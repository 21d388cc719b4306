/*
 * Reports a play event for talk media to a metrics service as a JSON POST. reportMediaPlay chooses
 * the video quality key from the connection type and the user's data-limit setting. It then
 * subscribes to reportSomething, which pairs the first dynamic configuration with the first app
 * language, builds the body, wraps it in a PostRequest and maps it through
 * postRequestToBooleanFunc to a success flag. The work runs on the io scheduler, the flag arrives
 * on the main thread, and the outcome is only logged.
 */
package com.calrorix.android.view.video;

import android.content.Context;
import android.util.Pair;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import com.calrorix.android.interactor.GetDynamicConfiguration;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.PostRequest;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.model.TedVastAd;
import com.calrorix.android.model.configuration.DynamicConfiguration;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.PairFunc2;
import com.calrorix.android.rx.PostRequestToBooleanFunc;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.Connectivity;
import com.calrorix.android.utility.UserAgentProvider;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class VideoMetricsReporter {
	
	private final GetDynamicConfiguration getDynamicConfiguration;
	private final UserAgentProvider userAgentProvider;
	private final GetLanguages getLanguages;
	private final PostRequestToBooleanFunc postRequestToBooleanFunc;
	private final UserDataStore userDataStore;
	private final Context context;
	private final StaticConfiguration staticConfiguration;

	private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
	private static final String EVENT_METRICS_DEFAULT_URL = "https://metrics.example/v1/events";

	@Inject public VideoMetricsReporter(StaticConfiguration staticConfiguration, GetDynamicConfiguration getDynamicConfiguration,
										UserAgentProvider userAgentProvider, GetLanguages getLanguages, PostRequestToBooleanFunc postRequestToBooleanFunc,
										UserDataStore userDataStore, Context context) {
		this.staticConfiguration = staticConfiguration;
		this.getDynamicConfiguration = getDynamicConfiguration;
		this.userAgentProvider = userAgentProvider;
		this.getLanguages = getLanguages;
		this.postRequestToBooleanFunc = postRequestToBooleanFunc;
		this.userDataStore = userDataStore;
		this.context = context;
	}


	/**
	 * Media other than TalkMedia is ignored. The subscription is not kept, so a started report
	 * cannot be cancelled from here.
	 */
	public void reportMediaPlay(Media media, TedVastAd vastAd) {
		if (media instanceof TalkMedia) {
			TalkMedia talkMedia = (TalkMedia) media;
			Talk talk = talkMedia.getTalk();
			String section = talkMedia.getSection();
			// Reduced-data quality applies only when the device is on a mobile network and the
			// user turned the limit on.
			boolean limitDataUsage = (Connectivity.isOnMobile(context) && userDataStore.getLimitDataUsage());
			String videoQuality = talkMedia.getUrlKey(context, limitDataUsage);
			// firstOrDefault(false) turns an empty result into false and onErrorReturn turns any
			// error into false, so the subscriber, which has no error callback, gets exactly one
			// value.
			reportSomething(talk, section, vastAd, videoQuality)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.firstOrDefault(false)
					.onErrorReturn(new Func1<Throwable, Boolean>() {
						@Override
						public Boolean call(Throwable throwable) {
							Timber.w(throwable, "Error sending media play event");
							return false;
						}
					})
					.subscribe(new Action1<Boolean>() {
						@Override public void call(Boolean aBoolean) {
							if (aBoolean) {
								Timber.d("Report was successful");
							} else {
								Timber.d("Report failed");
							}
						}
					});
		}
	}

	private Observable<Boolean> reportSomething(final Talk talk, final String section, final TedVastAd vastAd, final String videoQuality) {
		Timber.d("Building report: "+talk.slug+", "+section+", hasAd="+(vastAd != null)+", "+videoQuality);
		// Each source is cut to its first item with null as the default, so zipWith emits one pair
		// even when the configuration or the language yields nothing; the map below replaces the
		// nulls.
		return getDynamicConfiguration.execute()
				.firstOrDefault(null)
				.zipWith(getLanguages.getAppLanguage().firstOrDefault(null), new PairFunc2<DynamicConfiguration, Language>())
				.map(new Func1<Pair<DynamicConfiguration, Language>, PostRequest>() {
					@Override public PostRequest call(Pair<DynamicConfiguration, Language> pair) {
						String feedUrl = (pair.first != null) ? pair.first.getMetricsUrl() : EVENT_METRICS_DEFAULT_URL;
						// A missing language, like a missing ad below, is sent as the quoted text
						// null rather than as JSON null.
						String languageId = (pair.second != null) ? pair.second.abbreviation : "null";
						String ipAddr = getIPAddress(true);
						String userAgent = userAgentProvider.getUserAgent();
						String sponsor = (vastAd != null) ? Integer.toString(vastAd.getId()) : "null";
						String serviceName = staticConfiguration.getVideoMetricsServiceName();

						// Values are inserted verbatim between quotes, talk_id is the only
						// unquoted value, and model, env and format are fixed. With id 42 and no
						// ad, the body holds "talk_id": 42 and "sponsor": "null".
						String reportJsonBlob =
								"{\n"
								+ "    \"event\": {\n"
								+ "        \"talk_id\": " + talk.getId() + ",\n"
								+ "        \"context\": \"" + section + "\",\n"
								+ "        \"language\": \"" + languageId + "\",\n"
								+ "        \"sponsor\": \"" + sponsor + "\",\n"
								+ "        \"ip_address\": \"" + ipAddr + "\",\n"
								+ "        \"user_agent\": \"" + userAgent + "\",\n"
								+ "        \"slug\": \"" + talk.slug + "\",\n"
								+ "        \"service\": \"" + serviceName + "\",\n"
								+ "        \"model\": \"talks\",\n"
								+ "        \"quality\": \"" + videoQuality + "\",\n"
								+ "        \"env\": \"production\",\n"
								+ "        \"format\": \"mp4\",\n"
								+ "        \"apikey\": \"" + staticConfiguration.getVideoMetricsPlayerApiKey() + "\"\n"
								+ "    }\n"
								+ "}";
						return new PostRequest(feedUrl, RequestBody.create(MEDIA_TYPE_JSON, reportJsonBlob));
					}
				})
				.map(postRequestToBooleanFunc);
	}

	/**
	 * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
	 * address of the requested family, upper-cased. For IPv6 the zone after the percent sign is
	 * dropped, so fe80::1%wlan0 becomes FE80::1. No match, or any exception, yields an empty
	 * string, and this class only asks for IPv4.
	 */
	private static String getIPAddress(boolean useIPv4) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress().toUpperCase();
						boolean isIPv4 = addr instanceof Inet4Address;
						if (useIPv4) {
							if (isIPv4) {
								return sAddr;
							}
						} else {
							if (!isIPv4) {
								int delim = sAddr.indexOf('%'); // drop IPv6 zone index
								return delim < 0 ? sAddr : sAddr.substring(0, delim);
							}
						}
					}
				}
			}
		}
		catch (Exception ignored) { } // errors fall back to an empty address
		return "";
	}
}
