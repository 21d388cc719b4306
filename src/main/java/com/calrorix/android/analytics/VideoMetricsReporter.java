/*
 * Reports a talk play to a video metrics service as a JSON POST. The request is assembled off the
 * main thread from the dynamic configuration, the app language, the device's first IPv4 address,
 * the user agent and static service settings, then posted through postRequestToBooleanFunc. The
 * outcome is only logged on the main thread; errors and empty results count as failure rather than
 * reaching the caller.
 */
package com.calrorix.android.analytics;

import android.content.Context;
import android.util.Pair;

import com.calrorix.android.interactor.GetDynamicConfiguration;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.PostRequest;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.model.configuration.DynamicConfiguration;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.PairFunc2;
import com.calrorix.android.rx.PostRequestToBooleanFunc;
import com.calrorix.android.utility.UserAgentProvider;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class VideoMetricsReporter {

    /**
     * Used only when no dynamic configuration is available.
     */
    private static final String eventMetricsDefaultURL = "https://metrics.example/v1/events";
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private final StaticConfiguration staticConfiguration;
    private final GetDynamicConfiguration getDynamicConfiguration;
    private final UserAgentProvider userAgentProvider;
    private final GetLanguages getLanguages;
    private final PostRequestToBooleanFunc postRequestToBooleanFunc;
    private final Context context;

    @Inject
    public VideoMetricsReporter(
            StaticConfiguration staticConfiguration,
            GetDynamicConfiguration getDynamicConfiguration,
            UserAgentProvider userAgentProvider,
            GetLanguages getLanguages,
            PostRequestToBooleanFunc postRequestToBooleanFunc,
            Context context) {
        this.staticConfiguration = staticConfiguration;
        this.getDynamicConfiguration = getDynamicConfiguration;
        this.userAgentProvider = userAgentProvider;
        this.getLanguages = getLanguages;
        this.postRequestToBooleanFunc = postRequestToBooleanFunc;
        this.context = context;
    }

    public void reportMediaPlay(Media media, boolean offlineMode) {
        // Only talk media carries a talk and a section, so any other media is skipped silently.
        if (!(media instanceof TalkMedia)) {
            return;
        }

        TalkMedia talkMedia = (TalkMedia) media;
        Talk talk = talkMedia.getTalk();

        // The quality field receives the media's URL key, which depends on offline mode. Work runs
        // on the IO scheduler and the result arrives on the main thread. An empty result becomes
        // false, and any error is logged and also turned into false, so the subscriber never sees
        // an error.
        reportSomething(talk,
                            talkMedia.getSection(),
                            talkMedia.getUrlKey(context, offlineMode))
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
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            Timber.d("Report was successful");
                        } else {
                            Timber.d("Report failed");
                        }
                     }
                });
    }

    private Observable<Boolean> reportSomething(final Talk talk, final String section, final String quality) {
        // Each source contributes only its first item, or null if it completes empty. zipWith
        // therefore pairs one configuration with one language, and the chain emits at most one
        // request.
        return getDynamicConfiguration.execute()
                .firstOrDefault(null)
                .zipWith(getLanguages.getAppLanguage().firstOrDefault(null), new PairFunc2<DynamicConfiguration, Language>())
                .map(new Func1<Pair<DynamicConfiguration, Language>, PostRequest>() {
                    @Override
                    public PostRequest call(Pair<DynamicConfiguration, Language> pair) {
                        String url = eventMetricsDefaultURL;
                        // A configuration's metrics URL replaces the default; with a null
                        // configuration the default is kept.
                        if(pair.first != null) {
                            url = pair.first.getMetricsUrl();
                        }

                        // Without a language, the field holds the text null inside quotes rather
                        // than a JSON null.
                        String languageCode = "null";
                        if(pair.second != null) {
                            languageCode = pair.second.abbreviation;
                        }

                        // Requests IPv4, so an empty string goes in when the device has no
                        // non-loopback IPv4 address.
                        String ipAddress = getIPAddress(true);
                        String userAgent = userAgentProvider.getUserAgent();
                        String service = staticConfiguration.getVideoMetricsServiceName();

                        // Built by plain concatenation. talk_id is written as a bare number, the
                        // other values are placed inside quotes as they are, and model, env and
                        // format are fixed.
                        String body = "{\n" +
                                "    \"event\": {\n" +
                                "        \"talk_id\": " + talk.getId() + ",\n" +
                                "        \"context\": \"" + section + "\",\n" +
                                "        \"language\": \"" + languageCode + "\",\n" +
                                "        \"ip_address\": \"" + ipAddress + "\",\n" +
                                "        \"user_agent\": \"" + userAgent + "\",\n" +
                                "        \"slug\": \"" + talk.slug + "\",\n" +
                                "        \"service\": \"" + service + "\",\n" +
                                "        \"model\": \"talks\",\n" +
                                "        \"quality\": \"" + quality + "\",\n" +
                                "        \"env\": \"production\",\n" +
                                "        \"format\": \"mp4\",\n" +
                                "        \"apikey\": \"" + staticConfiguration.getVideoMetricsPlayerApiKey() + "\"\n" +
                                "    }\n" +
                                "}";

                        // The body is posted to the chosen URL with a UTF-8 JSON media type.
                        return new PostRequest(url, RequestBody.create(MEDIA_TYPE_JSON, body));
                    }
                })
                .map(postRequestToBooleanFunc);
    }

    /**
     * Get IP address from first non-localhost interface
     * @param useIPv4  true=return ipv4, false=return ipv6
     * @return  address or empty string
     */
    private static String getIPAddress(boolean useIPv4) {
        try {
            // Interfaces and their addresses are scanned in the order the system lists them, and
            // the first match wins.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        // Uppercasing changes only the hex digits of IPv6 text.
                        String sAddr = inetAddress.getHostAddress().toUpperCase();
                        boolean isIPv4 = inetAddress instanceof Inet4Address;
                        // In IPv4 mode, IPv6 addresses are skipped. In IPv6 mode, IPv4 addresses
                        // fail the check below and are passed over.
                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                            continue;
                        }
                        if (!isIPv4) {
                            int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                            // For example, FE80::1%WLAN0 becomes FE80::1.
                            return delim < 0 ? sAddr : sAddr.substring(0, delim);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no address matches, or when listing interfaces throws, since any exception
        // is swallowed.
        return "";
    }
}
