/*
 * Reads rows from the SQLite language table and picks the app language from a saved preference or
 * the device locale. Each query method gets a database from GetDatabase.execute() and runs one raw
 * SQL statement. It copies the rows into a list through LanguageCursorDelegate, closes the cursor,
 * and emits the rows one at a time. The app-language path feeds getAll or getAppLanguages through
 * a filter that keeps rows matching the saved abbreviation or the locale, then returns the longest
 * matching abbreviation. SharedPreferences supplies the saved app and subtitle abbreviations,
 * which this class reads but never writes.
 */
package com.calrorix.android.interactor;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calrorix.android.database.delegate.LanguageCursorDelegate;
import com.calrorix.android.model.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

import timber.log.Timber;

public class GetLanguages {
    /**
     * Quoted, comma-separated codes used in two ways. getAppLanguages pastes them straight into a
     * SQL IN list. isValidAppLanguage strips the quotes and splits on ", ". Both uses need exactly
     * this "x", "y" layout.
     */
    private static final String APP_LANGUAGES = "\"en\", \"zh-cn\", \"zh-tw\", \"fr\", \"de\", \"ja\", \"ko\", \"pt\", \"pt-br\", \"ru\", \"es\", \"nl\", \"it\", \"tr\", \"pl\", \"cs\", \"ro\", \"sv\", \"hu\", \"ar\", \"he\"";
    /**
     * Suffixes appended directly after ORDER BY language_name in getAll(String, SQLiteDatabase).
     * The spaces around ASC and DESC keep the SQL words apart, and NONE leaves SQLite's default
     * ascending order.
     */
    public static final String ASC = " ASC ";
    public static final String DESC = " DESC ";
    public static final String NONE = "";

    private final GetDatabase getDatabase;
    private final SharedPreferences preferences;

    @Inject
    public GetLanguages(GetDatabase getDatabase, SharedPreferences preferences) {
        this.getDatabase = getDatabase;
        this.preferences = preferences;
    }

    /**
     * Once the database is available, emits one Language, or a single null item when nothing
     * matches.
     */
    public Observable<Language> getAppLanguage() {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Language>>() {
            @Override public Observable<Language> call(SQLiteDatabase database) {
                return getAppLanguage(database);
            }
        });
    }

    /**
     * Chooses among every row of the language table, so a code outside APP_LANGUAGES can be
     * returned.
     */
    public Observable<Language> getAppLanguage(SQLiteDatabase database) {
        return getAppLanguage(getAll(NONE, database));
    }

    private Observable<Language> getAppLanguage(Observable<Language> all) {
        // The locale and the saved abbreviation are read when this method is called, not when the
        // returned Observable is subscribed. A later locale or preference change therefore needs a
        // new call.
        final Locale locale = Locale.getDefault();
        // Variant and country are lowercased with Locale.US so that a locale such as pt_BR yields
        // "br" and can match the stored "pt-br".
        final String variant = ("" + locale.getVariant()).toLowerCase(Locale.US);
        final String country = ("" + locale.getCountry()).toLowerCase(Locale.US);
        final String usersSettingAppLanguage = getAppLanguageAbbreviation();
        // Java locales can report Hebrew with the legacy code iw, while APP_LANGUAGES lists he, so
        // the code is mapped before matching.
        final String languageCode = TextUtils.equals(locale.getLanguage(), "iw") ? "he" : locale.getLanguage();

        Timber.d("getAppLanguage: languageCode=" + languageCode + ", variant=" + variant + ", country=" + country);

        return all
                .filter(new Func1<Language, Boolean>() {
                    @Override public Boolean call(Language language) {
                        // A saved app language overrides the locale entirely. Only a row with
                        // exactly that abbreviation passes, and if none exists the result is null
                        // rather than a locale match.
                        if (usersSettingAppLanguage != null) {
                            return TextUtils.equals(language.abbreviation, usersSettingAppLanguage);
                        }

                        List<String> abbrs = new ArrayList<>();

                        // The plain "zh" row is never matched from the locale, so a Chinese locale
                        // has to match zh-cn or zh-tw through its country or variant.
                        if (!TextUtils.equals(language.abbreviation, "zh")) {
                            if (TextUtils.equals(language.abbreviation, "zh-tw")) {
                                abbrs.add(language.abbreviation);

                                // use the same translations for Chinese (Hong Kong) as we do for Chinese (Taiwan)
                                abbrs.add("zh-hk");
                            } else {
                                abbrs.add(language.abbreviation);
                            }
                        }

                        // Each candidate is tried against language-variant, then language-country,
                        // then the bare language. Example: locale pt_BR gives "pt-br" and "pt", so
                        // both the pt-br and pt rows pass.
                        for (String abbr : abbrs) {
                            if (TextUtils.equals(abbr, languageCode + "-" + variant)) {
                                return true;
                            } else if (TextUtils.equals(abbr, languageCode + "-" + country)) {
                                return true;
                            } else if (TextUtils.equals(abbr, languageCode)) {
                                return true;
                            }
                        }

                        return false;
                    }
                })
                .toList()
                .map(new Func1<List<Language>, Language>() {
                    @Override public Language call(List<Language> languages) {
                        // Sorting by abbreviation length, longest first, puts the most specific
                        // match at the front. For pt_BR, "pt-br" (5 characters) sorts ahead of
                        // "pt" (2). Collections.sort is stable, so equal lengths keep the name
                        // order from the query.
                        Collections.sort(languages, new Comparator<Language>() {
                            @Override public int compare(Language languageOne, Language languageTwo) {
                                return Integer.valueOf(languageTwo.abbreviation.length()).compareTo(languageOne.abbreviation.length());
                            }
                        });
                        // An empty list emits null as an item rather than completing empty, so
                        // subscribers must handle a null Language.
                        return languages.isEmpty() ? null : languages.get(0);
                    }
                });
    }

    /**
     * Uses the same selection rules as getAppLanguage, but only over rows whose abbreviation is in
     * APP_LANGUAGES.
     */
    public Observable<Language> getLanguageForAppLanguageTracking() {
        return getAppLanguage(getAppLanguages());
    }

    public Observable<Language> getAppLanguages() {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Language>>() {
            @Override public Observable<Language> call(SQLiteDatabase database) {
                // The IN list is the raw APP_LANGUAGES text, so results are limited to those codes
                // and sorted by language_name.
                final String sql = "SELECT * FROM language" + " WHERE language_abbreviation IN (" + APP_LANGUAGES + ")" + " ORDER BY language_name";
                LanguageCursorDelegate languageCursorDelegate = new LanguageCursorDelegate(database.rawQuery(sql, null));
                try {
                    // The return expression is evaluated before the finally block, so
                    // getObjectList reads the rows while the cursor is still open. Only the
                    // resulting list outlives close().
                    return Observable.from(languageCursorDelegate.getObjectList());
                } finally {
                    languageCursorDelegate.close();
                }
            }
        });
    }

    public boolean isValidAppLanguage(@Nullable Language language) {
        // A null language gives false before its abbreviation is read.
        return language != null && isValidAppLanguage(language.abbreviation);
    }

    public boolean isValidAppLanguage(@Nullable String languageAbbreviation) {
        if (!TextUtils.isEmpty(languageAbbreviation)) {
            // The match is exact and case-sensitive: "pt-br" is valid, but "PT-BR" and "pt_BR" are
            // not. Null or empty input returns false before any split.
            return Arrays.asList(APP_LANGUAGES.replace("\"", "").split(", ")).contains(languageAbbreviation);
        }
        return false;
    }

    public String getAppLanguageAbbreviation() {
        // Returns null when no app language was saved, which getAppLanguage treats as following
        // the device locale.
        return preferences.getString("app_language_abbreviation", null);
    }

    public String getSubtitleLanguageAbbreviation() {
        return preferences.getString("subtitle_language_abbreviation", null);
    }

    public Observable<Language> getSubtitleLanguage() {
        // Deferred so the preference is read at each subscription. An unset subtitle abbreviation
        // completes without emitting anything.
        return Observable.defer(new Func0<Observable<Language>>() {
            @Override public Observable<Language> call() {
                final String languageAbbreviation = getSubtitleLanguageAbbreviation();
                if (languageAbbreviation == null) {
                    return Observable.empty();
                }
                return getByLanguageAbbreviation(languageAbbreviation);
            }
        });
    }

    /**
     * @see #getAll(String)
     */
    public Observable<Language> getAll() {
        // Passes NONE, which gives SQLite's default ascending order by language_name.
        return getAll(NONE);
    }

    /**
     * Returns all languages, ordered by name.
     *
     * @param ordering one of the constants #NONE, #ASC, or #DESC.
     */
    public Observable<Language> getAll(final String ordering) {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Language>>() {
            @Override public Observable<Language> call(SQLiteDatabase database) {
                return getAll(ordering, database);
            }
        });
    }

    /**
     * Runs synchronously on the given database, and ordering is concatenated into the SQL
     * unchanged.
     */
    public Observable<Language> getAll(String ordering, SQLiteDatabase database) {
        final String sql = "SELECT * FROM language" + " ORDER BY language_name" + ordering;
        LanguageCursorDelegate languageCursorDelegate = new LanguageCursorDelegate(database.rawQuery(sql, null));
        try {
            return Observable.from(languageCursorDelegate.getObjectList());
        } finally {
            languageCursorDelegate.close();
        }
    }

    public Observable<Language> getAllByLocale(final String... locales) {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Language>>() {
            @Override public Observable<Language> call(SQLiteDatabase database) {
                // Rows are matched on only the first character of each locale. Example: locales
                // "fr" and "de" give WHERE language_abbreviation LIKE 'f%' OR
                // language_abbreviation LIKE 'd%', which matches any abbreviation starting with f
                // or d.
                final String sql = "SELECT * FROM language" + " WHERE " + orLikeFromArray("language_abbreviation", locales);
                LanguageCursorDelegate languageCursorDelegate = new LanguageCursorDelegate(database.rawQuery(sql, null));
                try {
                    return Observable.from(languageCursorDelegate.getObjectList());
                } finally {
                    languageCursorDelegate.close();
                }
            }
        });
    }

    public Observable<Language> getByLanguageAbbreviation(final String languageAbbreviation) {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Language>>() {
            @Override public Observable<Language> call(SQLiteDatabase database) {
                // The abbreviation is bound as a query argument rather than concatenated into the
                // SQL text.
                final String sql = "SELECT * FROM language" + " WHERE language_abbreviation = ?";
                LanguageCursorDelegate languageCursorDelegate = new LanguageCursorDelegate(
                        database.rawQuery(sql, new String[]{String.valueOf(languageAbbreviation)}));
                try {
                    return Observable.from(languageCursorDelegate.getObjectList());
                } finally {
                    languageCursorDelegate.close();
                }
            }
        });
    }

    public Observable<Language> getByLanguageId(final long languageId) {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Language>>() {
            @Override public Observable<Language> call(SQLiteDatabase database) {
                // The id is embedded as a quoted literal, and every row whose language_id equals
                // it is emitted in the order SQLite returns.
                final String sql = "SELECT * FROM language WHERE language_id = '" + languageId + "'";
                LanguageCursorDelegate languageCursorDelegate = new LanguageCursorDelegate(database.rawQuery(sql, null));
                try {
                    return Observable.from(languageCursorDelegate.getObjectList());
                } finally {
                    languageCursorDelegate.close();
                }
            }
        });
    }

    public Observable<Language> getLanguagesByTalkId(final long talkId) {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Language>>() {
            @Override public Observable<Language> call(SQLiteDatabase database) {
                final StringBuilder query = new StringBuilder();
                // Joins language (LT) to talk_language_rt (TLR) on language_id, so each language
                // linked to talkId is emitted, ordered by name.
                query.append("SELECT * from language LT, talk_language_rt TLR");
                query.append(" WHERE LT.language_id = TLR.language_id AND TLR.talk_id = ").append(talkId);
                query.append(" ORDER BY LT.language_name");
                LanguageCursorDelegate languageCursorDelegate = new LanguageCursorDelegate(database.rawQuery(query.toString(), null));
                try {
                    return Observable.from(languageCursorDelegate.getObjectList());
                } finally {
                    languageCursorDelegate.close();
                }
            }
        });
    }

    /**
     * Builds an OR of LIKE clauses, one per non-null entry, each using only the entry's first
     * character. Null entries are skipped, and no OR is placed before the first clause.
     */
    private String orLikeFromArray(String column, String[] array) {
        final StringBuilder sql = new StringBuilder();
        final String OR = " OR ";
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null) {
                if (sql.length() > 0) {
                    sql.append(OR);
                }
                sql.append(column);
                sql.append(" LIKE ");
                sql.append("'");
                sql.append(array[i].substring(0, 1));
                sql.append("%'");
            }
        }
        return sql.toString();
    }
}
