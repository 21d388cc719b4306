/*
 * Reads the app language from the given SQLite database, parses its translations and stores them
 * in the same database. It does nothing when no language is set or its abbreviation is "en". The
 * result is an Observable of Void, so callers learn only of completion or error.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calrorix.android.model.Language;
import com.calrorix.android.rx.StopWatch;

import java.util.Date;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class UpdateTranslations {
    private final GetLanguages getLanguages;
    private final StoreTranslations storeTranslations;
    private final ParseTranslations parseTranslations;
    /**
     * Fallback update time for languages whose updateTime is null. It is formatted once, at class
     * load, with UpdateDatabaseImpl.OUTPUT_FORMAT from a fixed millisecond timestamp.
     */
    private static final String DEFAULT_UPDATED_AT = UpdateDatabaseImpl.OUTPUT_FORMAT.format(new Date(631200620000L));

    @Inject
    public UpdateTranslations(GetLanguages getLanguages, StoreTranslations storeTranslations, ParseTranslations parseTranslations) {
        this.getLanguages = getLanguages;
        this.storeTranslations = storeTranslations;
        this.parseTranslations = parseTranslations;
    }

    public Observable<Void> updateCurrentAppLanguage(final SQLiteDatabase database) {
        return getLanguages.getAppLanguage(database)
                .singleOrDefault(null)
                .flatMap(new Func1<Language, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Language language) {
                        // TextUtils.equals accepts a null abbreviation and treats it as not "en",
                        // so such a language still goes on to the parse step.
                        if (language == null || TextUtils.equals(language.abbreviation, "en")) {
                            return Observable.empty();
                        }
                        // The parse observable is wrapped by StopWatch under the label "Parse
                        // translations" and handed to storeTranslations together with the database
                        // and the language.
                        return storeTranslations.execute(database, language, new StopWatch<>(
                                "Parse translations", parseTranslations.execute(
                                language.abbreviation,
                                language.updateTime != null ? language.updateTime : DEFAULT_UPDATED_AT)).wrap());
                    }
                });
    }
}
