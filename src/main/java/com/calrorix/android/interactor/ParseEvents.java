/*
 * Fetches events updated after a given timestamp and turns them into Event objects. The chain
 * takes the dynamic configuration and builds the events URL with a 1000-item limit, the static API
 * key and a URL-encoded updated_at filter. UrlToJsonNodeFunc turns that URL into a JsonNode, and
 * the code then walks its events array. Each kept entry carries only its name, id and the year of
 * its starts_at value. One SimpleDateFormat is shared by every call, so each parse runs under a
 * lock on it.
 */
package com.calrorix.android.interactor;

import com.fasterxml.jackson.databind.JsonNode;
import com.calrorix.android.model.Event;
import com.calrorix.android.model.configuration.DynamicConfiguration;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;
import com.calrorix.android.utility.NodeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class ParseEvents {
    /**
     * SimpleDateFormat keeps mutable state while parsing, which is why every parse below
     * synchronizes on this one instance; the pattern expects a date, a space, then a 24-hour time
     * with seconds.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private final GetDynamicConfiguration getDynamicConfiguration;
    private final StaticConfiguration staticConfiguration;
    private final UrlToJsonNodeFunc urlToJsonNodeFunc;

    @Inject
    public ParseEvents(GetDynamicConfiguration getDynamicConfiguration,
                       StaticConfiguration staticConfiguration,
                       UrlToJsonNodeFunc urlToJsonNodeFunc) {
        this.getDynamicConfiguration = getDynamicConfiguration;
        this.staticConfiguration = staticConfiguration;
        this.urlToJsonNodeFunc = urlToJsonNodeFunc;
    }

    public Observable<Event> execute(final String updatedAt) {
        return getDynamicConfiguration.execute()
                .map(new Func1<DynamicConfiguration, String>() {
                    @Override
                    public String call(DynamicConfiguration dynamicConfiguration) {
                        try {
                            // The filter value is ">" plus updatedAt, URL-encoded as a whole, so
                            // the leading > is sent as %3E and any space in updatedAt as +.
                            return String.format(Locale.US, "%s/events.json?limit=%d&api-key=%s&filter=updated_at:%s",
                                    dynamicConfiguration.getTedApiUrl(),
                                    1000,
                                    staticConfiguration.getTedApiKey(),
                                    URLEncoder.encode(">" + updatedAt, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            // The JVM is required to support UTF-8, so this checked exception
                            // cannot occur and is turned into an AssertionError instead of being
                            // declared.
                            throw new AssertionError(e);
                        }
                    }
                })
                .map(urlToJsonNodeFunc)
                .flatMap(new Func1<JsonNode, Observable<Event>>() {
                    @Override
                    public Observable<Event> call(JsonNode root) {
                        List<Event> eventList = new ArrayList<>();

                        // A null root or a missing events key yields an empty Observable rather
                        // than an error.
                        if (root != null) {
                            JsonNode eventsNode = root.get("events");

                            if (eventsNode != null) {
                                for (int i = 0; i < eventsNode.size(); i++) {
                                    // Each array element holds its data under an event key;
                                    // elements without it are skipped.
                                    JsonNode eventNode = NodeUtils.nodeForKeyPath(eventsNode.get(i), "event");

                                    if (eventNode != null) {
                                        String eventName = NodeUtils.nodeToString(eventNode.get("name"));
                                        long eventId = NodeUtils.nodeToLong(eventNode.get("id"));
                                        String startDataString = NodeUtils.nodeToString(eventNode.get("starts_at"));
                                        // startYear stays 0 when starts_at is absent or fails to
                                        // parse, and the check below treats 0 as invalid.
                                        int startYear = 0;
                                        try {
                                            if (startDataString != null) {
                                                Calendar calendar = new GregorianCalendar();
                                                synchronized (DATE_FORMAT) {
                                                    calendar.setTime(DATE_FORMAT.parse(startDataString));
                                                }
                                                startYear = calendar.get(Calendar.YEAR);
                                            }
                                        } catch (Exception e ) {
                                            Timber.d(e, "Date formatting blew up");
                                        }
                                        // An event is kept only if it has both a name and a parsed
                                        // year above 0; the id is not checked.
                                        if (eventName != null && startYear > 0) {
                                            Event event = new Event(eventName, eventId, startYear);
                                            eventList.add(event);
                                        }
                                    }
                                }
                            }
                        }

                        // The whole list is built before anything is emitted, and items come out
                        // in the response's order.
                        return Observable.from(eventList);
                    }
                });
    }

}
