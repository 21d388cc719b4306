/*
 * Saves, for one language, the emitted talk ids as a single comma-separated string in
 * SharedPreferences. execute collects every id into a list, joins them and writes them under a key
 * built from the language code, and the returned observable emits one null when done.
 */
package com.calrorix.android.interactor;

import android.content.SharedPreferences;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class StoreRecentlyTranslatedTalkIds {

    private final SharedPreferences sharedPreferences;

    @Inject
    public StoreRecentlyTranslatedTalkIds(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public Observable<Void> execute(Observable<Long> talkIds, final String languageCode) {
        return talkIds.toList().map(new Func1<List<Long>, Void>() {
            @Override
            public Void call(List<Long> currentIds) {
                Timber.d("Storing %d talk ids for %s", currentIds.size(), languageCode);

                // An empty list writes nothing, so any value stored earlier for this language
                // stays in place.
                if (!currentIds.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    // Commas go only between ids, e.g. [3, 7, 12] with language "en" stores
                    // "3,7,12" under "recently_translated_for_en".
                    for (int i = 0; i < currentIds.size(); i++) {
                        sb.append(currentIds.get(i));
                        if (i + 1 < currentIds.size()) {
                            sb.append(",");
                        }
                    }

                    String key = String.format(Locale.US, "recently_translated_for_%s", languageCode);
                    sharedPreferences.edit().putString(key, sb.toString()).commit();
                }

                return null;
            }
        });
    }
}
