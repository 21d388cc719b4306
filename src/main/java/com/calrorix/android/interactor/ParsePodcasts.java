/*
 * Downloads a podcast RSS feed over HTTP and pull-parses it into one series description plus the
 * list of its episodes, emitted together as a single Pair. execute() returns an Observable whose
 * subscription makes the blocking request, walks the XML events and closes the body stream at the
 * end. Tags closed outside any item fill the series fields. Tags inside an item fill a Podcast
 * builder that is finished at the item's end tag. convertDate rewrites dates from the RSS pattern
 * to the storage pattern, using the two format fields.
 */
package com.calrorix.android.interactor;

import android.util.Pair;

import com.calrorix.android.model.Podcast;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import rx.Observable;
import rx.Subscriber;

import timber.log.Timber;

public class ParsePodcasts {
    /**
     * Locale.US keeps English day and month names parseable whatever the device language.
     */
    private final SimpleDateFormat rssDateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
    /**
     * Formatting drops the feed's zone offset and writes the time in the JVM default zone.
     */
    private final SimpleDateFormat storageDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private final OkHttpClient okHttpClient;

    @Inject
    public ParsePodcasts(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public Observable<Pair<Podcast.Series, List<Podcast>>> execute(final String series, final String url) {
        return Observable.create(new Observable.OnSubscribe<Pair<Podcast.Series, List<Podcast>>>() {
            @Override
            public void call(Subscriber<? super Pair<Podcast.Series, List<Podcast>>> subscriber) {

                // FORCE_NETWORK bypasses the HTTP cache, so the feed is always fetched again.
                Request.Builder httpRequestBuilder = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK);

                InputStream inputStream = null;

                try {
                    XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
                    XmlPullParser parser = xmlPullParserFactory.newPullParser();

                    Call call = okHttpClient.newCall(httpRequestBuilder.build());
                    // This is a blocking call and runs on the subscribing thread.
                    Response response = call.execute();
                    inputStream = response.body().byteStream();

                    // A null encoding lets the parser work out the charset itself.
                    parser.setInput(inputStream, null);

                    int event = parser.getEventType();

                    // title holds the text of the most recent TEXT event, not only titles. Each
                    // end tag reads it as the content of the element it closes.
                    String title = null;
                    String mp3url = null;
                    String pubDate = null;
                    String seriesTitle = null;
                    String seriesDescription = null;
                    // Reset at every itunes:duration end tag, so one item's value never carries
                    // into the next.
                    int duration = 0;

                    String image = null;
                    // Non-null only between an item's start and end tags. This is what separates
                    // item fields from series fields.
                    Podcast.Builder builder = null;
                    List<Podcast> podcasts = new ArrayList<>();
                    while (event != XmlPullParser.END_DOCUMENT) {
                        String name = parser.getName();

                        switch (event) {
                            case XmlPullParser.START_TAG:
                                // Series title and image are copied into each episode when the
                                // item starts. They are only included if they appear in the feed
                                // before that item.
                                if (name.equals("item")) {
                                    builder = new Podcast.Builder();
                                    builder.setSeries(series);
                                    builder.setSeriesTitle(seriesTitle);
                                    builder.setSeriesImageUrl(image);
                                }

                                if (builder != null) {
                                    switch (name) {
                                        case "enclosure":
                                            mp3url = parser.getAttributeValue(null, "url");
                                            builder.setAudioUrl(mp3url);
                                            break;
                                    }
                                } else if (name.equals("itunes:image")) {
                                    image = parser.getAttributeValue(null, "href");
                                }

                                break;
                            case XmlPullParser.TEXT:
                                // Every text node, including whitespace between tags, overwrites
                                // this value. The value that counts is the one just before an end
                                // tag.
                                title = parser.getText();
                                break;
                            case XmlPullParser.END_TAG:

                                if (builder != null) {

                                    switch (name) {
                                        case "item":
                                            // Clearing the builder makes later tags fall back to
                                            // the series branch until the next item starts.
                                            Podcast podcast = builder.create();
                                            podcasts.add(podcast);
                                            builder = null;
                                            break;
                                        case "title":
                                            builder.setTitle(title);
                                            break;
                                        case "description":
                                            builder.setDescription(title);
                                            break;
                                        case "guid":
                                            builder.setId(title);
                                            break;
                                        case "pubDate":
                                            // A pubDate that fails to parse is stored as null. The
                                            // first non-null converted pubDate from any item
                                            // becomes the series date.
                                            String convertedDate = convertDate(title, rssDateFormat, storageDateFormat);
                                            if (pubDate == null) {
                                                pubDate = convertedDate;
                                            }
                                            builder.setPubDate(convertedDate);
                                            break;
                                        case "itunes:duration":
                                            duration = 0;
                                            if (title != null) {
                                                try {
                                                    // Colon-separated parts are read right to left with
                                                    // weights 1, 60 and 3600. For example, '1:02:03'
                                                    // becomes 3 + 2*60 + 1*3600 = 3723 seconds and
                                                    // '02:03' becomes 123.
                                                    if (title.contains(":")) {
                                                        String[] split = title.split(":");
                                                        int base = 1;
                                                        for (int i = split.length - 1; i >= 0; i--) {
                                                            Integer integer = Integer.valueOf(split[i]);
                                                            duration += integer * base;
                                                            base *= 60;
                                                        }
                                                    } else {
                                                        // A plain number is taken as seconds, so '95' stays
                                                        // 95.
                                                        duration = Integer.valueOf(title);
                                                    }
                                                } catch (NumberFormatException e) {
                                                    // Any non-numeric part sets the whole duration to 0
                                                    // rather than keeping a partial sum.
                                                    duration = 0;
                                                    Timber.d(e, "Duration parsing failed for '%s'.", title);
                                                }
                                            }

                                            builder.setDuration(duration);
                                            break;
                                    }
                                } else {
                                    // series
                                    switch (name) {
                                        case "title":
                                            // The series title is the last title closed outside
                                            // any item.
                                            seriesTitle = title;
                                            break;
                                        case "description":
                                            seriesDescription = title;
                                            break;
                                    }
                                }
                                break;
                        }


                        event = parser.next();
                    }

                    // pubDate here is the first item's converted date, or null when no item had
                    // one that parsed.
                    Podcast.Series podcastSeries = new Podcast.Series(series, image, seriesTitle, seriesDescription, pubDate);
                    Pair<Podcast.Series, List<Podcast>> podcastPair = new Pair<>(podcastSeries, podcasts);
                    subscriber.onNext(podcastPair);
                    subscriber.onCompleted();
                } catch (IOException | XmlPullParserException exception) {
                    subscriber.onError(exception);
                } finally {
                    // Runs on both success and failure. closeQuietly ignores a null stream, which
                    // happens when the request fails before a body is read.
                    IOUtils.closeQuietly(inputStream);
                }
            }
        });
    }

    /**
     * Returns null when the input is null or does not match inFormat, so callers receive null
     * dates as-is.
     */
    private static String convertDate(String inDate, SimpleDateFormat inFormat, SimpleDateFormat outFormat) {
        String outDate = null;
        if (inDate == null) {
            Timber.v("inDate is null");
        } else {
            try {
                outDate = outFormat.format(inFormat.parse(inDate));
            } catch (ParseException e) {
                Timber.d(e, "Date parsing failed for date '%s'.", inDate);
            }
        }
        return outDate;
    }
}
