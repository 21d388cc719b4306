/*
 * Routes an inbound deep link to a screen. The constructor reads the link from the launching
 * activity's intent and stores its host and path segments. For a host containing "www", the first
 * path segment replaces the host. handleUri then dispatches on the activity type. The splash
 * screen always starts the home screen, sometimes with a section extra or with the original link
 * attached. The home screen turns talk, playlist, topic and language links into detail, player or
 * list intents. Any other activity type does nothing.
 */
package com.calrorix.android.utility;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import bolts.AppLinks;

import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.IntentFactory;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.home.HomeActivity;
import com.calrorix.android.view.home.HomePresenter;
import com.calrorix.android.view.search.SimpleTalkListActivity;
import com.calrorix.android.view.splash.SplashActivity;

import java.util.List;

import timber.log.Timber;

public class DeepLinkNavigator {
    private static final String HOST_DISCOVER = "discover";
    private static final String HOST_ALL_TALKS = "alltalks";
    private static final String HOST_TALK_VIDEO = "talk_video";
    private static final String HOST_TALK = "talks";
    private static final String HOST_TOPICS = "topics";
    private static final String HOST_LANGUAGES = "languages";
    private static final String HOST_PLAYLISTS = "playlists";
    private static final String HOST_MYTALKS = "mytalks";
    private static final String HOST_SURPRISEME = "surpriseme";

    /**
     * The link's host, or the first path segment for www hosts; null when the intent carries no
     * link.
     */
    private String     host;
    private Uri        uri;
    private BaseActivity     activity;
    /**
     * Null when there is no link; it is read only after host is known to be non-empty, which
     * implies a link was present.
     */
    private List<String> pathSegments;

    public DeepLinkNavigator(BaseActivity activity) {
        // An App Links target URL takes precedence over the intent's plain data URI.
        Uri applinkUri = AppLinks.getTargetUrlFromInboundIntent(activity, activity.getIntent());
        Uri uri = applinkUri != null ? applinkUri : activity.getIntent().getData();

        this.activity = activity;
        if (uri != null) {
            this.uri = uri;
            this.host = this.uri.getHost();
            this.pathSegments = this.uri.getPathSegments();

            // For a www link with path talks/my_talk, host becomes "talks". The segments are left
            // unchanged, still ["talks","my_talk"], so the lookups below must tolerate that
            // leading segment.
            if (this.host != null && this.host.contains("www") && !this.pathSegments.isEmpty()) {
                this.host = this.pathSegments.get(0);
            }
        }
    }

    public void handleUri() {
        if (activity instanceof SplashActivity) {
            handleSplashUri();
        } else if (activity instanceof HomeActivity) {
            handleHomeUri();
        }
    }

    private void handleHomeUri() {
        Intent intent = null;
        if (!TextUtils.isEmpty(host)) {
            IntentFactory factory = new IntentFactory();
            String slug = null;
            // Hosts not listed here leave intent null, so nothing is started.
            switch (host) {
                case HOST_TALK_VIDEO:
                    // talk_video/talk_slug
                    // www host/(talks | playlist)/slug/talk_slug
                    if (pathSegments.size() > 0 && pathSegments.get(0).contains("_")) {
                        slug = pathSegments.get(0);
                    } else if (pathSegments.size() > 1 && pathSegments.get(1).contains("_")) {
                        slug = pathSegments.get(1);
                    } else if (pathSegments.size() > 2 && pathSegments.get(2).contains("_")) {
                        slug = pathSegments.get(2);
                    } else {
                        Timber.d("Can't find talk slug for uri: " + uri);
                    }
                    // stripSlug returns null unchanged, so a missing slug falls through the empty
                    // check below.
                    slug = stripSlug(slug);
                    if (!TextUtils.isEmpty(slug)) {
                        intent = getTalkVideoIntent(slug, factory);
                    }
                    break;
                case HOST_TALK:
                    // talks/talk_slug
                    // www host/(talks | playlist)/slug/talk_slug
                    if (pathSegments.size() > 0 && pathSegments.get(0).contains("_")) {
                        slug = pathSegments.get(0);
                    } else if (pathSegments.size() > 1 && pathSegments.get(1).contains("_")) {
                        slug = pathSegments.get(1);
                    } else if (pathSegments.size() > 2 && pathSegments.get(2).contains("_")) {
                        slug = pathSegments.get(2);
                    } else {
                        Timber.d("Can't find talk slug for uri: " + uri);
                    }
                    slug = stripSlug(slug);
                    if (!TextUtils.isEmpty(slug)) {
                        intent = getTalkIntent(slug, factory);
                    }
                    break;
                case HOST_PLAYLISTS:
                    // playlists/playlist_slug
                    // www host/(talks | playlist)/playlist_slug
                    if (pathSegments.size() > 0 && pathSegments.get(0).contains("_")) {
                        slug = pathSegments.get(0);
                    } else if (pathSegments.size() > 1 && pathSegments.get(1).contains("_")) {
                        slug = pathSegments.get(1);
                    } else if (pathSegments.size() > 2 && pathSegments.get(2).contains("_")) {
                        slug = pathSegments.get(2);
                    } else {
                        Timber.d("Can't find playlist slug for uri: " + uri);
                    }
                    slug = stripSlug(slug);
                    if (!TextUtils.isEmpty(slug)) {
                        intent = getPlaylistIntent(slug, factory);
                    }
                    break;
                case HOST_TOPICS:
                    // topics/topic_slug
                    // www host/topics/topic_slug
                    if (pathSegments.size() > 1 && HOST_TOPICS.equals(pathSegments.get(0))) {
                        slug = pathSegments.get(1);
                    } else if (pathSegments.size() > 0) {
                        slug = pathSegments.get(0);
                    }
                    slug = stripSlug(slug);
                    if (!TextUtils.isEmpty(slug)) {
                        intent = getTagTalkListIntent(this.activity, slug);
                    }
                    break;
                case HOST_LANGUAGES:
                    // Language links carry their locale in the "language" query parameter, not in
                    // the path.
                    String locale = uri.getQueryParameter("language");
                    if (!TextUtils.isEmpty(locale)) {
                        intent = getLanguageTalkListIntent(this.activity, locale);
                    }
                    break;
            }
        }
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Cuts a query part first, then a trailing ".html", so "my_talk.html?x=1" becomes
     * "my_talk.html" and then "my_talk". Null or empty input is returned as is.
     */
    private String stripSlug(String slug) {
        if (!TextUtils.isEmpty(slug) && slug.contains("?")) {
            slug = slug.substring(0, slug.indexOf("?"));
        }
        if (!TextUtils.isEmpty(slug) && slug.endsWith(".html")) {
            slug = slug.substring(0, slug.indexOf(".html"));
        }
        return slug;
    }

    private void handleSplashUri() {
        // Starts as the plain home intent, so a null host still opens home.
        Intent intent = getHomeIntent();
        if (host != null) {
            switch (host) {
                case HOST_DISCOVER:
                    intent = getHomeIntent();
                    break;
                case HOST_MYTALKS:
                    intent = getMyTalksIntent();
                    break;
                case HOST_ALL_TALKS:
                    intent = getHomeIntent();
                    break;
                case HOST_SURPRISEME:
                    intent = getSurpriseMeIntent();
                    break;
                default:
                    // Unrecognised hosts still open home, with the original link attached as the
                    // intent data.
                    intent.setData(this.uri);
                    break;
            }
        }
        activity.startActivity(intent);
    }

    private Intent getHomeIntent() {
        return new Intent(this.activity, HomeActivity.class);
    }

    private Intent getMyTalksIntent() {
        Intent intent = getHomeIntent();
        // The home screen reads this section under the key "extra:section".
        intent.putExtra("extra:section", HomePresenter.Section.MY_TED);
        return intent;
    }

    private Intent getSurpriseMeIntent() {
        // The home screen has no surprise-me section: the plain home opens.
        return getHomeIntent();
    }

    /**
     * Section.DEEPLINK is passed to every factory call so the target screen can tell it was opened
     * from a link.
     */
    private Intent getTalkIntent(String slug, IntentFactory factory) {
        return factory.newDetailInstanceForTalkSlug(slug, Section.DEEPLINK);
    }

    private Intent getTalkVideoIntent(String slug, IntentFactory factory) {
        return factory.newVideoPlayerInstanceForTalkSlug(slug, Section.DEEPLINK);
    }

    private Intent getPlaylistIntent(String slug, IntentFactory factory) {
        return factory.newDetailInstanceForPlaylistSlug(slug, Section.DEEPLINK);
    }

    /**
     * The locale string is passed through exactly as it came from the query parameter.
     */
    private Intent getLanguageTalkListIntent(BaseActivity activity, String locale) {
        return SimpleTalkListActivity.newInstanceForLanguageWithLocale(activity, locale);
    }

    private Intent getTagTalkListIntent(BaseActivity activity, String slug) {
        return SimpleTalkListActivity.newInstanceForTagWithSlug(activity, slug);
    }

}
