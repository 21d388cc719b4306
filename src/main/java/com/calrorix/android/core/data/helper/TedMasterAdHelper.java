/*
 * Fetches the ad description for a talk and records its impression. getTedMasterAd folds the
 * screen name into one of three ad contexts, then buildMasterURL fills placeholder tokens in URL
 * templates from the dynamic configuration with talk, tag, screen, device and event values. The
 * whole response body becomes a TedMasterAd, whose impression URL is requested on a shared thread
 * pool so the caller does not wait. Failures are logged and yield null.
 */
package com.calrorix.android.core.data.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.calrorix.android.core.data.model.DynamicConfiguration;
import com.calrorix.android.core.data.model.Tag;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.data.model.TedMasterAd;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TedMasterAdHelper {

    private static final String TAG = TedMasterAdHelper.class.getSimpleName();

    /**
     * Talk and playlist slug tokens are the same string, so which template a replace reaches
     * depends on when it runs.
     */
    private static final String TALKSLUG = "{slug}";

    private static final String PLAYLISTSLUG = "{slug}";
    public static String[] KnownVariables = {"{context}", "{custom_targeting}", "{random_number}", "{device_model}", "{screen_height}", "{screen_width}", "{screen_height}", "{event_name}", "{id}", "{tags}", "{slug}", "{minutes}", "{rating_word}", "{custom_targeting}", "{slug}"};
    /**
     * Prefix of the ad unit path; the chosen context is appended, e.g. prefix + "playlist", and
     * handed to TedMasterAd.
     */
    private static final String AD_UNIT_BASE = "/YOUR_NETWORK_CODE/mobile/android/app/";
    private static final String TED_CONTEXT_BLOCK = "{context}";
    private static final String TARGETING_QUERY_BLOCK = "{custom_targeting}";
    private static final String SCREEN_WIDTH_BLOCK = "{screen_width}";
    private static final String SCREEN_HEIGHT_BLOCK = "{screen_height}";
    private static final String RANDOM_BLOCK = "{random_number}";
    private static final String MOBILE_DEVICE_MODEL = "{device_model}";
    private static final String EVENT_NAME = "{event_name}";
    private static final String ID = "{id}";
    private static final String TAGS = "{tags}";
    private static final String MINUTES = "{minutes}";
    private static final String RATING_WORD = "{rating_word}";
    /**
     * Cached pool: threads are made on demand and reused, so impression requests never hold up the
     * calling thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    //=============================================================
    //  DI pattern
    //=============================================================
    private FeedHelper feedHelper;
    private TagHelper tagHelper;
    private EventHelper eventHelper;
    private Context context;
    /**
     * Unboxed in buildMasterURL whenever a configuration is present, so it must not be null then.
     */
    private Boolean isDebug;
    private DynamicConfigurationHelper dynamicConfigurationHelper;

    public TedMasterAdHelper(FeedHelper feedHelper, TagHelper tagHelper, EventHelper eventHelper,
                             Context context, Boolean isDebug, DynamicConfigurationHelper dynamicConfigurationHelper) {
        this.feedHelper = feedHelper;
        this.tagHelper = tagHelper;
        this.context = context;
        this.eventHelper = eventHelper;
        this.isDebug = isDebug;
        this.dynamicConfigurationHelper = dynamicConfigurationHelper;
    }

    public TedMasterAd getTedMasterAd(String context, Talk talk, String playlistSlug, String ratingWord, int minutes) {
        // Matching ignores case: featured, archives and search give talk, playlist stays playlist,
        // inspire_me and inspire me give surpriseme, and anything else falls back to talk;
        // "Inspire Me" becomes surpriseme. A null context throws here, outside the try.
        String lowercaseContext = context.toLowerCase();
        if (lowercaseContext.equals("featured") || lowercaseContext.equals("archives") || lowercaseContext.equals("search"))
            context = "talk";
        else if (lowercaseContext.equals("playlist"))
            context = "playlist";
        else if (lowercaseContext.equals("inspire_me"))
            context = "surpriseme";
        else if (lowercaseContext.equals("inspire me"))
            context = "surpriseme";
        else
            context = "talk";

        TedMasterAd tedMasterAd = null;

        try {
            // URL building runs inside this try, so its exceptions, including the one
            // screenResolution throws on old versions, end as a logged null.
            InputStream tedMasterAdInputStream = feedHelper.getInputStream(buildMasterURL(context, talk, playlistSlug, ratingWord, minutes));

            try {
                // The \A delimiter makes the whole stream one token; an empty body makes next()
                // throw, which the inner catch logs while the stream is still closed below.
                String tedMasterAdString = new Scanner(tedMasterAdInputStream, "UTF-8").useDelimiter("\\A").next();
                tedMasterAd = new TedMasterAd(tedMasterAdString, AD_UNIT_BASE + context);
                final String impressionUrl = tedMasterAd.getImpressionUrl();
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Opening the stream sends the request; the body is never read, only
                            // closed, and a failure here does not affect the returned ad.
                            feedHelper.getInputStream(impressionUrl).close();
                            Log.d(TAG, "Master ad impression success:" + impressionUrl);
                        } catch (IOException e) {
                            Log.e(TAG, "Master ad impression fail:" + impressionUrl, e);
                        }
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "Failed to convert TedMasterAd stream to string", e);
            }

            tedMasterAdInputStream.close();

        } catch (Exception e) {
            Log.e(TAG, "Call to TedMasterAd url failed", e);
        }

        return tedMasterAd;
    }

    //=============================================================
    //  Private Methods
    //=============================================================

    private String buildMasterURL(String context, Talk talk, String playlistSlug, String ratingWord, int minutes) {
        // With no configuration adUrl stays empty and the method returns an empty string. Minutes
        // go up to the next multiple of five: 12 becomes 15, while 15 and 0 stay as they are.
        DynamicConfiguration dynamicConfiguration = dynamicConfigurationHelper.getDynamicConfiguration();
        String adUrl = "";
        String fullQuery = "";
        String mobileDeviceModel = "";

        // Round minutes up to the next multiple of 5
        minutes = ((int) Math.ceil((double) minutes / 5)) * 5;
        if (ratingWord == null) {
            ratingWord = "";
        }

        String tagList = "";
        final List<Tag> tags = tagHelper.getTagsByTalkId(talk.getId());
        // Trimmed names joined by commas with none trailing: tags "art" and " design " give
        // "art,design"; no tags give an empty string.
        for (Iterator<Tag> it = tags.iterator(); it.hasNext(); ) {
            Tag tag = it.next();
            tagList += tag.getName().trim();
            if (it.hasNext()) {
                tagList += ",";
            }
        }

        if (ratingWord == null) {
            ratingWord = "";
        }

        if (dynamicConfiguration != null) {

            // The outer template; its own tokens, including {custom_targeting}, are filled after
            // the targeting query is built.
            adUrl = dynamicConfiguration.getAdBaseUrl() + "?" + dynamicConfiguration.getAdBaseQuery();
            fullQuery = "";

            if (isDebug) {
                fullQuery += "dfptest=mobile_test&";
            }
            // The talk slug goes in before the playlist query is appended, so the later slug
            // replace only reaches tokens from the playlist query.
            fullQuery += dynamicConfiguration.getAdTalkQuery().replace(TALKSLUG, talk.getSlug().trim());

            if (context == "playlist") {
                if (playlistSlug == null) {
                    playlistSlug = "";
                }
                fullQuery += "&" + dynamicConfiguration.getAdPlaylistQuery();
                fullQuery = fullQuery.replace(PLAYLISTSLUG, playlistSlug);
            } else {
                if (context == "surpriseme") {
                    fullQuery += "&" + dynamicConfiguration.getAdSurpriseMeQuery();
                }
            }

            fullQuery = fullQuery.replace(TED_CONTEXT_BLOCK, context);
            // Math.random() lies in [0,1), so the product truncates to 0 through MAX_VALUE-2, and
            // adding 1 gives 1 through MAX_VALUE-1, never zero.
            fullQuery = fullQuery.replace(RANDOM_BLOCK, Integer.toString((int) (Math.random() * (Integer.MAX_VALUE - 1)) + 1));
            fullQuery = fullQuery.replace(SCREEN_WIDTH_BLOCK, Integer.toString(screenResolution(this.context).x));
            fullQuery = fullQuery.replace(SCREEN_HEIGHT_BLOCK, Integer.toString(screenResolution(this.context).y));
            // getEventById must return an event for the talk's event id, or this throws.
            fullQuery = fullQuery.replace(EVENT_NAME, eventHelper.getEventById(talk.getEventId()).getName());
            fullQuery = fullQuery.replace(ID, Long.toString(talk.getId()));
            fullQuery = fullQuery.replace(TAGS, tagList);
            fullQuery = fullQuery.replace(MINUTES, Integer.toString(minutes));
            fullQuery = fullQuery.replace(RATING_WORD, ratingWord);
            fullQuery = fullQuery.replace(RATING_WORD, ratingWord);

            try {
                mobileDeviceModel = URLEncoder.encode(Build.MANUFACTURER + "-" + Build.MODEL, "UTF-8");
                // The model is encoded once here and again with the whole query, so a space in it
                // becomes + and then %2B. Encoding turns any remaining braces into %7B and %7D, so
                // the replacements on adUrl below leave the inserted query untouched.
                fullQuery = URLEncoder.encode(fullQuery.replace(MOBILE_DEVICE_MODEL, mobileDeviceModel), "UTF-8");

            } catch (Exception e) {
                Log.e(TAG, "Failed to generate ad URL", e);
                adUrl = null;
            }
        }

        // Second pass over the outer template with the same values, except that a fresh random
        // number is drawn.
        adUrl = adUrl.replace(TED_CONTEXT_BLOCK, context);
        adUrl = adUrl.replace(TARGETING_QUERY_BLOCK, fullQuery);
        adUrl = adUrl.replace(RANDOM_BLOCK, Integer.toString((int) (Math.random() * (Integer.MAX_VALUE - 1)) + 1));
        adUrl = adUrl.replace(SCREEN_WIDTH_BLOCK, Integer.toString(screenResolution(this.context).x));
        adUrl = adUrl.replace(SCREEN_HEIGHT_BLOCK, Integer.toString(screenResolution(this.context).y));
        adUrl = adUrl.replace(EVENT_NAME, eventHelper.getEventById(talk.getEventId()).getName());
        adUrl = adUrl.replace(ID, Long.toString(talk.getId()));
        adUrl = adUrl.replace(TAGS, tagList);
        adUrl = adUrl.replace(MINUTES, Integer.toString(minutes));
        adUrl = adUrl.replace(RATING_WORD, ratingWord);
        adUrl = adUrl.replace(MOBILE_DEVICE_MODEL, mobileDeviceModel);

        Log.d(TAG, "TEDMasterAd url: " + adUrl);

        return adUrl;
    }

    //=============================================================
    //  ScreenResolution
    //=============================================================

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Point screenResolution(Context c) {
        // getRealSize reports the whole display, including areas taken by system bars. Below the
        // version check the method throws instead, which getTedMasterAd turns into a null result.
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        int sdkVersion = Build.VERSION.SDK_INT;

        if (sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            throw new RuntimeException("Unsupported Android version.");
        }
        display.getRealSize(size);

        return size;
    }
}
