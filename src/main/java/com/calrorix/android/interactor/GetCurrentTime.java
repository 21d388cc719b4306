/*
 * Gets the current time, preferring the server's clock. It fetches JSON with an epoch in seconds,
 * stores the difference from the local clock as an offset in the private "time" preferences, and
 * emits the server time in milliseconds. When that value is not positive or the fetch fails, it
 * emits estimate instead, which is the local clock plus the last stored offset, or plus zero if
 * none was stored.
 */
package com.calrorix.android.interactor;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.JsonNode;
import com.calrorix.android.rx.UrlToJsonNodeFunc;
import com.calrorix.android.utility.NodeUtils;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

import timber.log.Timber;

public class GetCurrentTime {

    private final SharedPreferences sharedPreferences;
    private final UrlToJsonNodeFunc urlToJsonNodeFunc;

    @Inject
    public GetCurrentTime(final Context context, final UrlToJsonNodeFunc urlToJsonNodeFunc) {
        sharedPreferences = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        this.urlToJsonNodeFunc = urlToJsonNodeFunc;
    }

    public Observable<Long> current() {
        return Observable.just("https://api.service.example/api/v1/time/android_v1.json")
                .map(urlToJsonNodeFunc)
                .map(new Func1<JsonNode, Long>() {
                    @Override
                    public Long call(JsonNode jsonNode) {
                        long time = NodeUtils.nodeToLong(jsonNode.get("epoch"));
                        time *= 1000; // Convert to milliseconds

                        // Only update if we receive a valid value
                        if (time > 0) {
                            storeOffset(time);
                        }

                        return time;
                    }
                })
                .filter(new Func1<Long, Boolean>() {  // Drop invalid values so switchIfEmpty falls back to the estimate
                    @Override
                    public Boolean call(Long value) {
                        return value > 0;
                    }
                })
                .switchIfEmpty(Observable.defer(new Func0<Observable<Long>>() {
                    @Override
                    public Observable<Long> call() {
                        return Observable.just(estimate());
                    }
                }))
                .single()
                .onErrorReturn(new Func1<Throwable, Long>() {
                    @Override
                    public Long call(Throwable throwable) {
                        Timber.w(throwable, "Error getting current time");
                        return estimate();
                    }
                });
    }

    public long estimate() {
        return System.currentTimeMillis() + sharedPreferences.getLong("offset", 0);
    }

    private void storeOffset(final long time) {
        long now = System.currentTimeMillis();
        // Example: remote 1,000,000 ms and local 999,400 ms give +600, which estimate later adds
        // to the local clock.
        long offset = time - now;

        Timber.d("New offset: %d, Remote: %d, Local: %d", offset, time, now);
        if (!sharedPreferences.edit().putLong("offset", offset).commit()) {
            Timber.w("Failed to commit offset");
        }
    }

}
