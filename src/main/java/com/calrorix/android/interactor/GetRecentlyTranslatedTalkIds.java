/*
 * Reads the talk ids stored in SharedPreferences under a per-language key and emits them one at a
 * time as Longs.
 */
package com.calrorix.android.interactor;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func0;

import timber.log.Timber;

public class GetRecentlyTranslatedTalkIds {

    private final SharedPreferences sharedPreferences;

    @Inject
    public GetRecentlyTranslatedTalkIds(final SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public Observable<Long> execute(final String languageCode) {
        // defer postpones the preference read until subscription, so each subscriber sees the
        // value stored at that moment rather than when execute was called.
        return Observable.defer(new Func0<Observable<Long>>() {
            @Override
            public Observable<Long> call() {
                // For languageCode "en" this reads the key recently_translated_for_en.
                final String key = String.format(Locale.US, "recently_translated_for_%s", languageCode);
                String value = sharedPreferences.getString(key, null);
                List<Long> longList = new ArrayList<Long>();
                // A missing or empty value yields an empty stream. Empty pieces are skipped, so
                // "12,,40," emits 12 and then 40.
                if (!TextUtils.isEmpty(value)) {
                    for (String stringId : value.split(",")) {
                        if (!TextUtils.isEmpty(stringId)) {
                            // A piece that is not a plain number, such as " 40" with a leading
                            // space, makes parseLong throw inside the deferred call. The
                            // subscriber receives that as an error.
                            long id = Long.parseLong(stringId);
                            longList.add(id);
                        }
                    }
                }
                Timber.d("value: %s", value);
                return Observable.from(longList);
            }
        });
    }
}
