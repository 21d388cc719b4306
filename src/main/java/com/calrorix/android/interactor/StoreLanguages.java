/*
 * Handles the app and subtitle language choices, saved in SharedPreferences, and stores the
 * language list in SQLite. Setting the app language saves the abbreviation and then rewrites the
 * locale of the default Locale and of both the given and the application Resources. With no
 * abbreviation, the locale comes from a saved tag written in the format of getLocaleTag and read
 * by getTagLocale, falling back to English. Setting a subtitle language that is neither empty nor
 * "en" also starts a background update of recently translated talks in the database.
 */
package com.calrorix.android.interactor;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calrorix.android.model.Language;
import com.calrorix.android.utility.ConfigurationCompat;
import com.calrorix.android.utility.LocaleCompat;

import dagger.Lazy;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class StoreLanguages {
    private final SharedPreferences preferences;
    private final Context context;
    /**
     * The database helpers are Lazy, so they are created only when a non-English subtitle language
     * first needs them.
     */
    private final Lazy<UpdateDatabase> updateDatabaseLazy;
    private final Lazy<GetDatabase> getDatabaseLazy;

    @Inject
    public StoreLanguages(SharedPreferences preferences, Context context,
            Lazy<UpdateDatabase> updateDatabaseLazy, Lazy<GetDatabase> getDatabaseLazy) {
        this.preferences = preferences;
        this.context = context;
        this.updateDatabaseLazy = updateDatabaseLazy;
        this.getDatabaseLazy = getDatabaseLazy;
    }

    /**
     * commit writes the preference synchronously, before the locale changes. A null language
     * stores null, and the locale then falls back to the saved default tag.
     */
    public void setAppLanguage(Language language) {
        preferences
                .edit()
                .putString("app_language_abbreviation",
                        (language != null) ? language.abbreviation : null)
                .commit();
        setLanguage((language != null) ? language.abbreviation : null, context, preferences);
    }

    public void setSubtitleLanguage(final Language language) {
        final String abbreviation = (language != null) ? language.abbreviation : null;
        preferences.edit()
                .putString("subtitle_language_abbreviation", abbreviation)
                .commit();

        // For an empty or English subtitle the choice is saved, but no database update is started.
        if (TextUtils.isEmpty(abbreviation) || TextUtils.equals("en", abbreviation)) {
            return;
        }

        // The database is opened and updated on the io scheduler. lastOrDefault(null) makes the
        // chain emit one item even when the update emits none, and it is subscribed without
        // keeping the subscription.
        getDatabaseLazy.get().execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(SQLiteDatabase database) {
                        return updateDatabaseLazy.get()
                                .updateRecentlyTranslated(database, abbreviation, true);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .lastOrDefault(null)
                .subscribe();
    }

    /**
     * Buffers all incoming languages, then upserts them in one transaction, replacing rows that
     * conflict. An insert that returns -1 is counted and logged as failed, but it does not stop
     * the transaction from committing.
     */
    public Observable<Void> execute(final SQLiteDatabase database, final Observable<Language> incoming) {
        return incoming.toList()
                .map(new Func1<List<Language>, Void>() {
                    @Override
                    public Void call(List<Language> languages) {
                        long startTime = System.currentTimeMillis();

                        int failedInsertCount = 0;
                        database.beginTransaction();
                        try {
                            Timber.d("Storing " + languages.size() + " languages");
                            for (Language language : languages) {
                                ContentValues values = new ContentValues();
                                values.put("language_id", language.id);
                                values.put("language_count", language.count);
                                values.put("language_name", language.name);
                                values.put("language_abbreviation", language.abbreviation);
                                values.put("language_updated_time", language.updateTime);
                                long insertId = database.insertWithOnConflict("language", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                                if (insertId == -1) {
                                    failedInsertCount++;
                                }
                                database.yieldIfContendedSafely();
                            }

                            database.setTransactionSuccessful();
                            Timber.d("Failed to insert " + failedInsertCount + " languages");
                        } finally {
                            database.endTransaction();
                        }

                        long endTime = System.currentTimeMillis();
                        Timber.d("Timing: Store languages took " + (endTime - startTime) + "ms");

                        return null;
                    }
                });
    }

    /**
     * A null locale changes nothing. Otherwise the default Locale is set, and then the
     * configuration of both the given context and the application context is updated, so either
     * set of resources resolves strings in the new locale.
     */
    private static void setLocale(Locale locale, Context context) {
        Timber.d("setLocale: " + (locale == null ? " locale is null" : locale.getLanguage()));

        if (locale != null) {
            LocaleCompat.setDefault(locale);

            Configuration configuration = context.getResources().getConfiguration();
            ConfigurationCompat.setLocale(configuration, locale);
            context.getResources().updateConfiguration(configuration,
                    context.getResources().getDisplayMetrics());

            Context applicationContext = context.getApplicationContext();
            configuration = applicationContext.getResources().getConfiguration();
            ConfigurationCompat.setLocale(configuration, locale);
            applicationContext.getApplicationContext().getResources()
                    .updateConfiguration(configuration,
                            applicationContext.getResources().getDisplayMetrics());
        }
    }

    /**
     * The abbreviation is split on "-" and only the first two parts are used: "pt-BR" becomes
     * Locale("pt", "BR") and "fr" becomes Locale("fr"). An empty or null value uses the saved
     * default_language_tag instead.
     */
    public static void setLanguage(String appLanguage, Context context,
            SharedPreferences preferences) {
        Timber.d("setLanguage: " + appLanguage);

        if (!TextUtils.isEmpty(appLanguage)) {
            String[] localeParts = appLanguage.split("-");
            Locale locale = (localeParts.length > 1) ? new Locale(localeParts[0], localeParts[1])
                    : new Locale(localeParts[0]);
            setLocale(locale, context);
        } else {
            String defaultTag = preferences.getString("default_language_tag",
                    null);
            Timber.d(
                    "setLanguage: Application language is null, default tag: " + defaultTag);
            setLocale(getTagLocale(defaultTag), context);
        }
    }

    /**
     * Reads a language|country|variant tag and treats empty parts or the literal string "null" as
     * missing. It tries all three parts, then language and country, then language alone, and falls
     * back to English. For example, "en|US|" splits to ["en", "US"] because split drops trailing
     * empty strings, and it yields Locale("en", "US"). A null tag or "|US|" yields English.
     */
    private static Locale getTagLocale(String defaultTag) {
        if (defaultTag != null) {
            String[] parts = defaultTag.split("\\|");
            String language = parts.length >= 1 ? parts[0] : null;
            String country = parts.length >= 2 ? parts[1] : null;
            String variant = parts.length >= 3 ? parts[2] : null;

            if (!TextUtils.isEmpty(variant) && !TextUtils.equals(variant, "null")) {
                if (!TextUtils.isEmpty(country) && !TextUtils.equals(country, "null")) {
                    if (!TextUtils.isEmpty(language) && !TextUtils.equals(language, "null")) {
                        return new Locale(language, country, variant);
                    }
                }
            }

            if (!TextUtils.isEmpty(country) && !TextUtils.equals(country, "null")) {
                if (!TextUtils.isEmpty(language) && !TextUtils.equals(language, "null")) {
                    return new Locale(language, country);
                }
            }

            if (!TextUtils.isEmpty(language) && !TextUtils.equals(language, "null")) {
                return new Locale(language);
            }
        }

        return new Locale("en");
    }

    /**
     * Inverse of getTagLocale: Locale("en", "US") becomes "en|US|", with an empty variant.
     */
    public static String getLocaleTag(Locale locale) {
        return locale.getLanguage()
                + "|" + locale.getCountry()
                + "|" + locale.getVariant();
    }
}
