/*
 * Holds the app's shared constants: a default timestamp, request URL templates, preference keys,
 * download codes and ad template tokens, grouped in static nested classes. The URL templates are
 * filled with String.format, with the host first and the remaining %s and %d slots filled in
 * order. Every field except KNOWN_VARIABLES is a static final primitive or String constant, so
 * javac copies its value into the classes that use it, and a changed value reaches them only after
 * they are recompiled.
 */
package com.calrorix.android;

public class Constants {

  /**
   * A seconds count times 1000 gives milliseconds. The L suffix makes the multiplication run in
   * long; the product is larger than the int maximum and would wrap if both operands were int.
   */
  public static final long UPDATED_AT_DEFAULT_MILLIS = 631200620L * 1000;

  /**
   * Has no format slot, so a slug has to be appended by concatenation rather than passed to
   * String.format.
   */
  public static final String SLUG_TALK_TEMPLATE = "http://www.videoapp.example/talks/";

  public static class Urls {

    /**
     * Fills the leading %s of the templates below. It ends without a slash because each of those
     * templates starts its path with one.
     */
    public static final String BASE_REQUEST_DEVICES = "https://devices.videoapp.example";

    /**
     * Example: String.format(REQUEST_SURPRISE_ME, BASE_REQUEST_DEVICES, key) gives the host, then
     * /playlists.json?api-key=, then the key. String.format does no URL encoding, so the key is
     * inserted exactly as given.
     */
    public static final String REQUEST_SURPRISE_ME = "%s/playlists.json?api-key=%s";

    public static final String REQUEST_CONFIGURATION = "%s/api/v1/appconfig/android_v2.json?api-key=%s";

    public static final String REQUEST_DAI_CONFIG = "%s/api/v1/appconfig/dai.json?api-key=%s";

    /**
     * Takes an access token in the second slot, where the other templates take the API key.
     */
    public static final String REQUEST_PROFILE = "%s/api/v1/profile/android_v1.json?access_token=%s";

    /**
     * Slots in order are host, offset, API key and updated_at filter. The %d needs an integral
     * argument, or String.format throws IllegalFormatConversionException. The limit is fixed at
     * 1000 in the text.
     */
    public static final String REQUEST_TALKS_LANGUAGES = "%s/talk_languages/android_v1.json?limit=1000&offset=%d&api-key=%s&filter=updated_at:%s";

    public static final String REQUEST_EVENTS = "%s/events.json?limit=1000&api-key=%s&filter=updated_at:%s";

    /**
     * Slots in order are host, limit, offset, API key and updated_at filter. Both limit and offset
     * are %d arguments here.
     */
    public static final String REQUEST_PLAYLISTS = "%s/playlists.json?fields=playlist_items,suggestions,attribution_data,duration_in_seconds,image,guest_curated,original_image,social_image&limit=%d&offset=%d&api-key=%s&image_size=424x424&filter=updated_at:%s";

    /**
     * The argument order differs from the other templates: host, API key, limit, language, offset,
     * filter. Passing the language string where the offset goes throws, because a String cannot
     * fill %d.
     */
    public static final String REQUEST_TRANSLATIONS = "%s/talk_translations/android_v1.json?api-key=%s&limit=%d&language=%s&offset=%d&externals=false&only_subtitled=true&sort=newest&filter=updated_at:%s";

    public static final String REQUEST_RECENTLY_TRANSLATED = "%s/talk_translations.json?api-key=%s&limit=100&language=%s&externals=false&only_subtitled=true&sort=recent_translations";

    /**
     * The talk goes in as a %s string, followed by the language and the API key.
     */
    public static final String REQUEST_SUBTITLES = "%s/talks/%s/translator_credits.json?language=%s&api-key=%s";

    public static final String REQUEST_MOST_VIEWED_TALK_IDS = "%s/talk_catalogs/android_v1.json?api-key=%s&limit=100&sort=views";

    public static final String REQUEST_TALKS = "%s/talk_catalogs/android_v1.json?api-key=%s&limit=%d&offset=%d&externals=false&fields=duration_in_seconds,short_url&filter=updated_at:%s";

    /**
     * A complete URL with no slots, so it works without String.format, as do the other constants
     * here that contain no % sign.
     */
    public static final String REQUEST_TRENDING = "http://api.videometrics.videoapp.example/videoapp_talks/trending?limit=100";

    public static final String REQUEST_TED_TALKS_DAILY = "https://feeds.feedburner.com/VideoAppTalks_audio";

    public static final String REQUEST_TED_INTERVIEW = "https://feeds.feedburner.com/VideoAppInterview";

    public static final String REQUEST_WORK_LIFE_EPISODES = "https://feeds.feedburner.com/WorklifeWithHost";

    public static final String REQUEST_SINCERELY_X_EPISODES = "http://feeds.feedburner.com/SincerelyX";

    public static final String REQUEST_HIDDEN_GEMS_TALK_IDS = "%s/talks.json?api-key=%s&developer_class=Internal&externals=false&fields=photo_urls,duration_in_seconds,headline,video_preroll_id&filter=featured:y&limit=100&order=published_at:desc&photo_url_sizes=original";

    public static final String REQUEST_TED_EN_ESPANOL = "https://feeds.feedburner.com/VideoAppEnEspanol";

    public static final String REQUEST_NPR_EPISODES = "https://www.npr.org/rss/podcast.php?id=510298";

    /**
     * Has only the host slot and appends no API key.
     */
    public static final String REQUEST_INDIA_EPISODES = "%s/api/v1/videoappindia/series/android_v1.json";

    public static final String REQUEST_SPEAKERS = "%s/speakers.json?fields=photo_url&photo_url_sizes=original&limit=3000&api-key=%s&filter=updated_at:%s";

    public static final String REQUEST_RATINGS = "%s/rating_words.json?limit=1000&api-key=%s";

    public static final String REQUEST_LANGUAGES = "%s/languages.json?limit=1000&api-key=%s";

    public static final String REQUEST_VIDEO_PREROLL = "%s/video_prerolls/%s.json?api-key=%s";

    /**
     * The talk id fills a %d, so it must be an integral type such as int or long.
     */
    public static final String REQUEST_TALK_LANGUAGES = "%s/talks/%d.json?api-key=%s";

    public static final String REQUEST_FEATURED_RIBBONS = "https://s3.amazonaws.com/videoapp-general-web-assets/programmer_tool/production/programmed_content-videoapp-homepage-latest.json";

    public static final String SUBMIT_RATINGS = "https://www.videoapp.example/ratings";

    public static final String PRIVACY_POLICY = "https://www.videoapp.example/about/our-organization/our-policies-terms/privacy-policy";
  }

  public static final float COMPLETION_GUESS = .99f;

  public static final boolean ACCOUNT_SYNC_DISABLED = false;

  public static class Credentials {
    public static final String TRENDING_USER = "mercury";

    public static final String TRENDING_PASS = "TRENDING_PASSWORD_PLACEHOLDER";
  }

  public static class Preferences {
    public static final String FILE_ACCOUNT_SYNC = "account_sync";

    public static final String PREF_ID = "id";

    public static final String PREF_EMAIL = "email";

    public static final String PREF_FIRST_NAME = "firstName";

    public static final String PREF_LAST_NAME = "lastName";

    public static final String PREF_IMAGE = "image";

    public static final String PREF_TOKEN = "token";

    /**
     * Format it with a language to get a per-language key. For example, es gives
     * recently_translated_for_es.
     */
    public static final String STORE_RECENTLY_TRANSLATED = "recently_translated_for_%s";

    /**
     * Key to store the default language tag.
     */
    public static final String STORE_DEFAULT_LANGUAGE_TAG = "default_language_tag";

    /**
     * Key to store a custom application language two letter abbreviation (e.g. <code>EN</code>)
     */
    public static final String STORE_APP_LANGUAGE_ABBREVIATION = "app_language_abbreviation";

    /**
     * Key to store a custom application subtitle language two letter abbreviation (e.g. <code>EN</code>)
     */
    public static final String STORE_SUBTITLE_LANGUAGE_ABBREVIATION = "subtitle_language_abbreviation";
  }

  public static class Downloads {

    /**
     * The status codes run from 0 to 2. The TYPE codes below reuse 1 and 2, so a bare int does not
     * show which group it belongs to.
     */
    public static final int STATUS_NOT_DOWNLOADED = 0;

    public static final int STATUS_DOWNLOADING = 1;

    public static final int STATUS_DOWNLOADED = 2;

    public static final int TYPE_AUDIO = 1;

    public static final int TYPE_HIGH = 2;

    public static final int TYPE_LOW = 3;
  }

  public static class Ads {

    public static final String MOBILE_DEVICE_MODEL = "{device_model}";

    /**
     * Has the same text as TALKSLUG, so a {slug} token in a template reads the same whichever name
     * was used.
     */
    public static final String PLAYLISTSLUG = "{slug}";

    public static final String AD_UNIT_BASE = "/AD_NETWORK_ID_PLACEHOLDER/mobile/android/app/";

    /**
     * Joining two constants gives another compile-time constant. The trailing slash is kept so a
     * further path segment can be appended.
     */
    public static final String AD_UNIT_BASE_SURPRISE_ME = AD_UNIT_BASE + "surpriseme/";

    public static final String TED_CONTEXT_BLOCK = "{context}";

    public static final String TARGETING_QUERY_BLOCK = "{custom_targeting}";

    public static final String RANDOM_BLOCK = "{random_number}";

    public static final String SCREEN_HEIGHT_BLOCK = "{screen_height}";

    public static final String SCREEN_WIDTH_BLOCK = "{screen_width}";

    public static final String EVENT_NAME = "{event_name}";

    public static final String ID = "{id}";

    public static final String TAGS = "{tags}";

    public static final String TALKSLUG = "{slug}";

    public static final String MINUTES = "{minutes}";

    public static final String RATING_WORD = "{rating_word}";

    /**
     * PLAYLISTSLUG is absent from this list but shares its text with TALKSLUG, so matching tokens
     * by string value covers it too.
     */
    public static String[] KNOWN_VARIABLES = new String[] {
            TED_CONTEXT_BLOCK,
            TARGETING_QUERY_BLOCK,
            RANDOM_BLOCK,
            MOBILE_DEVICE_MODEL,
            SCREEN_HEIGHT_BLOCK,
            SCREEN_WIDTH_BLOCK,
            SCREEN_HEIGHT_BLOCK,
            EVENT_NAME,
            ID,
            TAGS,
            TALKSLUG,
            MINUTES,
            RATING_WORD,
            TARGETING_QUERY_BLOCK,
            TALKSLUG, };

  }
}
