/*
 * Reads and writes talk translations in the app's SQLite database, and manages the app and
 * subtitle language settings. The talk queries join the talk table with the translation table for
 * one language abbreviation, then turn the cursor into Talk objects through cursor delegates. The
 * settings code stores chosen language ids in the default shared preferences and builds a
 * single-choice dialog for picking them. It applies the app language by updating the default
 * Locale and the application's resource configuration. Display names for languages and ratings
 * come from string resources looked up by a composed name, after which the lists are sorted.
 */
package com.calrorix.android.data.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.core.data.delegate.TalkCursorDelegate;
import com.calrorix.android.core.data.delegate.TranslationCursorDelegate;
import com.calrorix.android.core.data.helper.LanguageHelper;
import com.calrorix.android.core.data.helper.TranslationHelper;
import com.calrorix.android.core.data.model.Language;
import com.calrorix.android.core.data.model.Rating;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.data.model.Translation;
import com.calrorix.android.core.language.LanguageManager;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.service.TranslationService;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * This class is responsible for setting the appropriate translation based on device language
 * and user language preferences.
 * This class also translates the available languages and ratings based on the current app language.
 */
public class TedTranslationHelper implements TranslationHelper {

    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = TedTranslationHelper.class
            .getSimpleName();

    /**
     * Receives the abbreviation each time setLocale applies a language, so code that reads the
     * language manager follows the app language.
     */
    private final LanguageManager languageManager;

    public TedTranslationHelper(LanguageManager languageManager) {
        this.languageManager = languageManager;
    }

    /**
     * Inserts one translation row built from the model's fields and returns the row id from
     * SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public long insertTranslation(Translation translation) {

        // The database is fetched from the container on each call rather than kept in a field.
        SQLiteDatabase database = TedContainer.getInstance()
                .getSQLiteDatabase();

        ContentValues args = new ContentValues();
        args.put("talk_id", translation.getTalkId());
        args.put("title", translation.getTitle());
        args.put("description", translation.getDescription());
        args.put("language_id", translation.getLanguageId());
        args.put("language_abbreviation", translation.getLanguageAbbr());
        args.put("translation_translator", translation.getTranslator());
        args.put("translation_reviewer", translation.getReviewer());

        return database.insert("translation", null, args);
    }

    /**
     * Writes the same columns as insertTranslation over rows that match both the translation's
     * talk id and its language id. It returns true only when at least one row changed, so false
     * tells the caller that no matching row was updated.
     */
    public boolean updateTranslation(Translation translation) {
        SQLiteDatabase database = TedContainer.getInstance()
                .getSQLiteDatabase();

        ContentValues args = new ContentValues();
        args.put("talk_id", translation.getTalkId());
        args.put("title", translation.getTitle());
        args.put("description", translation.getDescription());
        args.put("language_id", translation.getLanguageId());
        args.put("language_abbreviation", translation.getLanguageAbbr());
        args.put("translation_translator", translation.getTranslator());
        args.put("translation_reviewer", translation.getReviewer());

        String whereClause = "talk_id = ? AND language_id = ?";
        // The ids are concatenated into strings because the selection arguments of update are a
        // String array.
        String[] whereVars = new String[]{"" + translation.getTalkId(), "" + translation.getLanguageId()};

        return database.update("translation", args, whereClause, whereVars)>0;
    }

    /**
     * Matches on the language abbreviation rather than the language id. The result is whatever the
     * delegate's getSingle yields for the cursor, and the cursor is closed before returning.
     */
    public Translation getTranslationByTalkIdLanguageAbbr(long talkId,
            String languageAbbr) {
        SQLiteDatabase database = TedContainer.getInstance()
                .getSQLiteDatabase();

        String whereClause = "talk_id = ? AND language_abbreviation = ?";
        String[] whereVars = new String[] { "" + talkId, languageAbbr };

        TranslationCursorDelegate cursor = new TranslationCursorDelegate(
                database.rawQuery("SELECT * from translation where "
                        + whereClause, whereVars));
        Translation translation = cursor.getSingle();
        cursor.close();
        return translation;
    }

    public List<Talk> getTranslatedTalksWithTables(String languageAbbr,
            String table, String where, String order, String[] originWhereVars) {
        return getTranslatedTalks(languageAbbr, table, where, order,
                originWhereVars);
    }

    /**
     * No extra table clause and no extra bound arguments are passed, so the where and order text
     * cannot carry ? placeholders of their own.
     */
    public List<Talk> getTranslatedTalks(String languageAbbr, String where,
            String order) {
        return getTranslatedTalks(languageAbbr, null, where, order, null);
    }

    /**
     * The language abbreviation is always the first bound argument, because its placeholder sits
     * in the join condition ahead of anything appended. originWhereVars follow it and must match,
     * in order, the placeholders in table and where. For example, languageAbbr "es" with where
     * "WHERE TT.talk_id = ?" and originWhereVars {"42"} binds {"es", "42"}.
     */
    public List<Talk> getTranslatedTalks(String languageAbbr, String table,
            String where, String order, String[] originWhereVars) {
        LOG.d(TAG, "languageAbbr: " + languageAbbr);

        SQLiteDatabase database = TedContainer.getInstance()
                .getSQLiteDatabase();

        String[] whereVars = new String[] { "" + languageAbbr };
        if (originWhereVars != null) {
            whereVars = concatWhereVars(whereVars, originWhereVars);
        }

        // The LEFT OUTER JOIN keeps every talk even when it has no row for this language, and
        // coalesce picks the translated title and description when present and the talk's own
        // otherwise. The language test belongs in the ON clause: moved into WHERE, it would drop
        // untranslated talks.
        String query = "SELECT TT.talk_id, TT.slug, TT.native_language, TT.thumb_image_url, TT.large_image_url, TT.published_time, TT.recorded_time, TT.updated_time, TT.popularity, TT.commented_count, TT.emailed_count, TT.event_id, TT.video_high_url, TT.video_regular_url, TT.video_low_url, TT.video_stream_1500k_url, TT.video_stream_950k_url, TT.video_stream_450k_url, TT.video_stream_64k_url, TT.video_preroll_id, TT.duration_in_seconds, TT.audio_url, TT.bookmarked, TT.downloading, TT.downloaded_audio, TT.downloaded_high, TT.downloaded_low, TT.downloaded_high_url, TT.downloaded_low_url, TT.downloaded_audio_url, TT.watched, TT.short_url, coalesce(TRAT.title, TT.title) AS title, coalesce(TRAT.description, TT.description) AS description from talk TT LEFT OUTER JOIN translation TRAT ON TT.talk_id = TRAT.talk_id AND TRAT.language_abbreviation = ? ";
        // table, where and order are appended as raw SQL text in that order, so each must carry
        // its own keyword, such as a full "WHERE ..." or "ORDER BY ...". Only the values in
        // whereVars are bound.
        if (table != null) {
            query = query + " " + table;
        }
        if (where != null) {
            query = query + " " + where;
        }
        if (order != null) {
            query = query + " " + order;
        }
        LOG.d(TAG,query);
        TalkCursorDelegate cursor = new TalkCursorDelegate(
                database.rawQuery(query, whereVars));
        // The delegate builds the list, and the cursor is closed before the list is returned.
        List<Talk> talks = cursor.getObjectList();
        cursor.close();
        return talks;
    }

    /**
     * Uses an inner join, unlike getTranslatedTalks, so it returns only talks that have a
     * translation in the given language. Title and description come straight from the translation
     * row, and results are newest published first, capped at 200 rows.
     */
    public List<Talk> getOnlyTranslatedTalks(String languageAbbr) {

        SQLiteDatabase database = TedContainer.getInstance()
                .getSQLiteDatabase();

        String[] whereVars = new String[] { "" + languageAbbr };

        String query = "SELECT TT.talk_id, TT.slug, TT.native_language, TT.thumb_image_url, TT.large_image_url, TT.published_time, TT.recorded_time, TT.updated_time, TT.popularity, TT.commented_count, TT.emailed_count, TT.event_id, TT.video_high_url, TT.video_regular_url, TT.video_low_url, TT.video_stream_1500k_url, TT.video_stream_950k_url, TT.video_stream_450k_url, TT.video_stream_64k_url, TT.video_preroll_id, TT.duration_in_seconds, TT.audio_url, TT.bookmarked, TT.downloading, TT.downloaded_audio, TT.downloaded_high, TT.downloaded_low, TT.downloaded_high_url, TT.downloaded_low_url, TT.downloaded_audio_url, TT.watched, TRAT.title, TRAT.description FROM talk TT"
                + " ,translation TRAT "
                + " WHERE TT.talk_id = TRAT.talk_id AND TRAT.language_abbreviation = ? "
                + " ORDER BY TT.published_time DESC LIMIT 0, 200";

        LOG.d(TAG, query);

        TalkCursorDelegate cursor = new TalkCursorDelegate(
                database.rawQuery(query, whereVars));
        List<Talk> talks = cursor.getObjectList();
        cursor.close();
        return talks;
    }

    /**
     * Returns the first talk of the joined query, or null when the list is null or empty. No order
     * clause is passed, so with several matches SQLite decides which row comes first.
     */
    public Talk getTranslatedTalk(String languageAbbr, String where,
            String[] whereVars) {
        List<Talk> talks = getTranslatedTalks(languageAbbr, null, where, null,
                whereVars);
        return (talks != null && talks.size() > 0) ? talks.get(0) : null;
    }

    /**
     * Builds a new array holding every element of a followed by every element of b. For a = {"es"}
     * and b = {"7", "9"} it returns {"es", "7", "9"}. Neither argument may be null, since both
     * lengths are read.
     */
    public String[] concatWhereVars(String[] a, String[] b) {
        int aLen = a.length;
        int bLen = b.length;
        String[] c = new String[aLen + bLen];
        System.arraycopy(a, 0, c, 0, aLen);
        System.arraycopy(b, 0, c, aLen, bLen);
        return c;
    }

    /**
     * Shows the current app language as the preference summary and opens a language dialog on
     * click. The dialog's item click saves the chosen id to preferences, and the dismiss listener
     * below reads it back and applies it.
     */
    public void setUpAppLanguageSelectDialog(final Context context,
            Preference appLanguagePref, final Activity activity) {

        // Read once, when the preference is set up. The click handler reuses this value to
        // preselect the list, so it reflects the language at setup time rather than at click time.
        final Language selectedAppLanguage = getAppLanguage();
        setAppSummary(appLanguagePref, selectedAppLanguage);
        appLanguagePref
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        List<Language> languages = TedContainer.getInstance()
                                .getLanguageHelper().getAppLanguages();
                        // Names are translated and sorted, with English moved to the top, before
                        // the list reaches the dialog.
                        translateLanguagesEnglishFirst(languages);

                        String title = context.getResources().getString(
                                R.string.app_language);
                        String prefKey = context.getResources().getString(
                                R.string.app_language_key);
                        final Dialog dialog = getLanguageSelectDialog(context,
                                languages, selectedAppLanguage, title, prefKey);
                        // Runs on any dismissal, including after a back-key cancel, so it applies
                        // whatever app language preferences hold at that moment. When no id is
                        // stored, getAppLanguage returns null and nothing happens.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                                Language newLanguage = getAppLanguage();
                                if (newLanguage != null) {
                                    // The locale is updated before the activity restarts, so the
                                    // relaunched activity loads its strings in the new language.
                                    // The translation service is then started with the language id
                                    // in the "language" extra.
                                    setLocale(newLanguage);
                                    resetScreen(activity);
                                    Intent translationServiceIntent = new Intent(
                                            TedApplication.getInstance(),
                                            TranslationService.class);
                                    translationServiceIntent.putExtra(
                                            "language", newLanguage.getId());

                                    TedApplication.getInstance().startService(
                                            translationServiceIntent);
                                    TedContainer
                                            .getInstance()
                                            .getGoogleAnalyticsHelper()
                                            .trackAppLangOpenSelect(
                                                    newLanguage
                                                            .getAbbreviation());
                                }

                            }

                        });
                        dialog.show();
                        TedContainer.getInstance().getGoogleAnalyticsHelper()
                                .trackAppLangOpen();
                        // Returning true marks the click as handled.
                        return true;
                    }

                });
    }

    /*
     * Refresh Screen Language Changed
     */
    public void resetScreen(Activity activity) {
        // Does nothing when there is no activity or it is already finishing. Otherwise the
        // activity is finished and relaunched with its own intent, with pending transitions
        // cleared before and after finish so the restart shows no animation.
        if (activity != null && !activity.isFinishing()) {
            Intent intent = activity.getIntent();
            activity.overridePendingTransition(0, 0);
            /*
             * Restart the activity without a transition animation
             */
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.finish();
            activity.overridePendingTransition(0, 0);
            activity.startActivity(intent);
        }
    }

    /**
     * Applies the stored app language. With no stored language, setLocale receives null and does
     * nothing, and any exception is logged rather than thrown.
     */
    public void setAppLanguage() {

        try {
            Language newLanguage = getAppLanguage();
            setLocale(newLanguage);
        } catch (Exception e) {
            LOG.d(TAG, "Error setting app language", e);
        }
    }

    @Override
    public void setLocaleByAbbr(String abbr) {
        Language language = TedContainer.getInstance().getLanguageHelper()
                .getLanguageByAbbr(abbr);

        // Accepts only abbreviations that the language helper knows and that APP_LANGUAGES_ARRAY
        // lists. Any other abbreviation leaves preferences and locale unchanged.
        if (language != null
                && LanguageHelper.APP_LANGUAGES_ARRAY.contains(abbr)) {
            SharedPreferences sharedPref = PreferenceManager
                    .getDefaultSharedPreferences(TedApplication.getInstance());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putLong(
                    TedApplication
                            .getInstance()
                            .getResources()
                            .getString(R.string.app_language_key),
                    language.getId());
            // commit writes synchronously, so the id is stored before setLocale runs, and
            // getAppLanguage afterwards returns the same language.
            editor.commit();
            setLocale(language);
        } else {
            LOG.d(TAG, "setLocaleByAbbr Failed");
        }

    }

    /**
     * Pushes the abbreviation to the language manager, then builds a Locale from it and makes that
     * locale both the JVM default and the application resources' configuration locale, so later
     * resource lookups use it. Null input does nothing, and any exception is logged as a warning.
     */
    private void setLocale(Language newLanguage) {
        try {
            if (newLanguage != null) {

                String abbr = newLanguage.getAbbreviation();
                languageManager.setLanguageAbbr(abbr);
                String[] abbrLocal = abbr.split("-");
                Locale locale;
                // An abbreviation such as "pt-br" splits into language "pt" and country "br",
                // while "fr" yields a language-only locale.
                if (abbrLocal.length > 1) { // Handles Locales w/ country
                    locale = new Locale(abbrLocal[0], abbrLocal[1]);
                } else { // Handles Locales w/o country
                    locale = new Locale(abbrLocal[0]);
                }
                Locale.setDefault(locale);
                Configuration config = TedApplication.getInstance()
                        .getResources().getConfiguration();
                config.locale = locale;
                TedApplication
                        .getInstance()
                        .getResources()
                        .updateConfiguration(
                                config,
                                TedApplication.getInstance().getResources()
                                        .getDisplayMetrics());
            }
        } catch (Exception e) {
            LOG.w(TAG, "FAiled to set Locale", e);
        }
    }

    /**
     * Shows the localized name from the "language_<abbr>" string resource, or "English" when no
     * app language is stored. The summary is empty if that resource does not exist.
     */
    public void setAppSummary(Preference appLanguagePref,
            Language selectedAppLanguage) {
        if (selectedAppLanguage != null) {
            appLanguagePref.setSummary(getTranslationResourceString(
                    "language", selectedAppLanguage.getAbbreviation()));
        } else {
            appLanguagePref.setSummary("English");
        }
    }

    /**
     * Unlike the app language dialog, this one lists the full language list, reads the subtitle
     * language again at click time, and only refreshes the summary on dismissal. Nothing is
     * applied to the locale.
     */
    public void setUpSubtitleLanguageSelectDialog(final Context context,
            final Preference subtitleLanguagePref) {
        final Language selectedSubtitleLanguage = getSubtitleLanguage();
        setSubtitleSummary(subtitleLanguagePref, selectedSubtitleLanguage);

        subtitleLanguagePref
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        List<Language> languages = TedContainer.getInstance()
                                .getLanguageHelper().getLanguages();
                        translateLanguagesEnglishFirst(languages);

                        String title = context.getResources().getString(
                                R.string.subtitle_language);
                        String prefKey = context.getResources().getString(
                                R.string.subtitle_language_key);
                        final Dialog dialog = getLanguageSelectDialog(context,
                                languages, getSubtitleLanguage(), title,
                                prefKey);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                                setSubtitleSummary(subtitleLanguagePref,
                                        getSubtitleLanguage());
                            }
                        });
                        dialog.show();
                        return true;
                    }
                });
    }

    /**
     * Falls back to the no_subtitles string when no subtitle language is given.
     */
    public void setSubtitleSummary(Preference subtitleLanguagePref,
            Language selectedSubtitleLanguage) {
        if (selectedSubtitleLanguage != null) {
            subtitleLanguagePref.setSummary(getTranslationResourceString(
                    "language", selectedSubtitleLanguage.getAbbreviation()));
        } else {
            subtitleLanguagePref.setSummary(TedApplication.getInstance()
                    .getResources().getString(R.string.no_subtitles));
        }
    }

    /**
     * Builds the dialog without showing it. Its item click saves the chosen language id under
     * prefKey and then dismisses the dialog, so callers react to the saved value through their own
     * dismiss listener.
     */
    public Dialog getLanguageSelectDialog(final Context context,
            List<Language> languageData, final Language selectedLanguage,
            String title, final String prefKey) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.video_subtitle_dialog, null);
        dialog.setContentView(layout);

        TextView titleText = (TextView) layout.findViewById(R.id.title);
        titleText.setText(title);
        ListView options = (ListView) layout.findViewById(R.id.options);

        // Layout resource 0 is passed because getView inflates the row layout itself. Each row's
        // CheckedTextView is cached in a ViewHolder tag, so recycled rows skip findViewById.
        ArrayAdapter<Language> optionsAdapter = new ArrayAdapter<Language>(
                context, 0){

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    convertView = inflater.inflate(R.layout.video_subtitle_item, null);
                    viewHolder = new ViewHolder();
                    viewHolder.text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.text.setText(getItem(position).getName().trim());
                return convertView;
            }

            class ViewHolder {
                CheckedTextView text;
            }
        };


        options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Language language = (Language) parent
                        .getItemAtPosition(position);
                SharedPreferences sharedPref = PreferenceManager
                        .getDefaultSharedPreferences(TedApplication
                                .getInstance());

                // The "fake" abbreviation marks the subtitles-off entry. Picking it removes
                // prefKey from preferences, so later reads of that key get their default.
                if (!language.getAbbreviation().equals("fake")) {

                    sharedPref.edit().putLong(prefKey, language.getId())
                            .commit();

                    // When the app language is being chosen and no subtitle language is stored yet
                    // (read as 0 when absent), the same id is also saved as the subtitle language.
                    if (prefKey.equals(TedApplication.getInstance()
                            .getResources()
                            .getString(R.string.app_language_key))
                            && sharedPref.getLong(TedApplication
                                    .getInstance()
                                    .getResources()
                                    .getString(R.string.subtitle_language_key),
                                    0) == 0) {
                        sharedPref.edit()
                                .putLong(TedApplication.getInstance()
                                        .getResources()
                                        .getString(R.string.subtitle_language_key),
                                        language.getId()).commit();
                    }
                } else {
                    sharedPref.edit().remove(prefKey).commit();
                }
                dialog.dismiss();
            }
        });
        /**
         * This Dismisses the dialog if user pressed hard back key
         */

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Closes the dialog when it is cancelled with the back key.
                dialog.dismiss();
            }
        });
        /**
         * Option to turn off subtitles
         */

        if (prefKey.equals(context.getResources().getString(
                R.string.subtitle_language_key))) {
            // Only the subtitle dialog gets this entry, and it is added before the languages so it
            // sits at position 0.
            Language turnOfStub = new Language();
            turnOfStub.setName(context.getResources().getString(
                    R.string.subtitles_off));
            turnOfStub.setAbbreviation("fake");
            optionsAdapter.add(turnOfStub);
        }

        for (Language language : languageData) {
            optionsAdapter.add(language);
        }
        options.setItemsCanFocus(false);
        // Single choice mode makes setItemChecked below show one checked row.
        options.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        options.setAdapter(optionsAdapter);

        // Preselects the row whose id equals the selected language's id, and checks nothing if no
        // row matches. With no selected language, row 0 is checked: the subtitles-off entry in the
        // subtitle dialog, and in the app dialog whatever language translateLanguagesEnglishFirst
        // put first.
        int position = 0;
        if (selectedLanguage != null) {
            for (int i = 0; i < optionsAdapter.getCount(); i++) {
                if (optionsAdapter.getItem(i).getId() == selectedLanguage
                        .getId()) {
                    position = i;
                    options.setSelection(position);
                    options.setItemChecked(position, true);
                    break;
                }
            }
        } else {
            position = 0;
            options.setSelection(position);
            options.setItemChecked(position, true);
        }
        return dialog;
    }

    /**
     * Reads the id stored under "subtitle_language", defaulting to -1, and returns what the
     * language helper maps it to. Unlike getAppLanguage, the -1 case is still passed to the
     * helper.
     */
    public Language getSubtitleLanguage() {
        SharedPreferences sharedPreference = PreferenceManager
                .getDefaultSharedPreferences(TedApplication.getInstance());
        long currentLanguageId = sharedPreference.getLong("subtitle_language",
                -1);

        Language language = TedContainer.getInstance().getLanguageHelper()
                .getLanguageById(currentLanguageId);
        return language;
    }

    /**
     * Returns null without calling the language helper when no id is stored under "app_language".
     */
    public Language getAppLanguage() {
        SharedPreferences sharedPreference = PreferenceManager
                .getDefaultSharedPreferences(TedApplication.getInstance());
        long currentLanguageId = sharedPreference.getLong("app_language", -1);

        if (currentLanguageId != -1) {
            Language language = TedContainer.getInstance().getLanguageHelper()
                    .getLanguageById(currentLanguageId);
            return language;
        }

        return null;
    }

    @Override
    public void loadTranslationSearchAutoComplete() {
    }

    /**
     * Maps the default locale to a supported abbreviation. For a locale whose lowercased text is
     * "pt_br", it tries "pt-br" in APP_LANGUAGES_ARRAY, then "pt". A locale without a country is
     * matched on its language alone. Returns an empty string when nothing matches.
     */
    public String getDeviceLanguageId() {
        String languageId = "";

        Locale l = Locale.getDefault();
        if (l != null) {

            String deviceLanguage = l.toString().toLowerCase();
            LOG.d(TAG, "deviceLanguage: " + deviceLanguage);

            String[] split = deviceLanguage.split("_");

            // Determine if there is a valid country/region for the locale
            if (split.length > 1) {
                String idGuess = split[0] + "-" + split[1];
                if (LanguageHelper.APP_LANGUAGES_ARRAY.contains(idGuess)) {
                    languageId = idGuess;
                } else if (LanguageHelper.APP_LANGUAGES_ARRAY
                        .contains(split[0])) {
                    languageId = split[0];
                }
            } else if (LanguageHelper.APP_LANGUAGES_ARRAY.contains(split[0])) {
                languageId = split[0];
            }

            /*
             * Handle the case when the app user's language is Hebrew. The java
             * API returns iw as the Hebrew api, but we would like it to be try
             * and match the server so this is the translation back to he on
             * first load of the app
             */
            if(languageId.equals("iw"))
                languageId = "he";

            /*
             * Due to Android returning old language abbreviations for certain
             * languages, we have to check Hebrew. If Android return he or iw
             * for the language, we use 'he' everywhere to return the correct
             * files
             */
            if(languageId.equals("en")){
                // Replaces an "en" result with "he" when the locale's language code is "iw" or
                // "he".
                if(l.getLanguage().equals("iw") || l.getLanguage().equals("he")){
                    languageId = "he";
                }
            }
        }

        return languageId;
    }

    /**
     * Returns true only on the first call made with a device language that the app supports and
     * that is not English. The flag is cleared on every call, whatever the language, so any later
     * call returns false.
     */
    public boolean isFirstRunForeignLanguage(String deviceLanguage) {
        boolean isFirstRun = false;

        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(TedApplication.getInstance());
        if (!deviceLanguage.equals("en")
                && LanguageHelper.APP_LANGUAGES_ARRAY.contains(deviceLanguage)) {
            isFirstRun = pref.getBoolean("first_run_language_select", true);
        }

        /*
         * Since every app launch should query this value, we set the value here
         * to false so that every app launch after the first returns false to
         * the above.
         */
        pref.edit().putBoolean("first_run_language_select", false).commit();

        return isFirstRun;
    }

    /**
     * Replaces each rating's name with the "rating_<id>" string resource, so rating id 7 reads
     * "rating_7", then sorts by Rating's natural ordering. A missing resource leaves the name
     * empty.
     */
    public void translateRatings(List<Rating> ratings) {
        for (Rating rating : ratings) {
            String translatedName = getTranslationResourceString("rating", ""
                    + rating.getId());
            rating.setName(translatedName);
        }
        Collections.sort(ratings);
    }

    /**
     * Replaces each language's name with its "language_<abbr>" string resource and sorts by
     * Language's natural ordering.
     */
    public void translateLanguages(List<Language> languages) {
        for (Language language : languages) {
            String translatedName = getTranslationResourceString("language",
                    language.getAbbreviation());
            language.setName(translatedName);
        }
        Collections.sort(languages);
    }

    /**
     * Finds the "en" entry after sorting and moves it to index 0. The loop breaks right after the
     * list is modified, so the iterator is not advanced again. Without an "en" entry the sorted
     * order stays.
     */
    public void translateLanguagesEnglishFirst(List<Language> languages) {
        translateLanguages(languages);
        for (Language language : languages) {
            if (language.getAbbreviation().equals("en")) {
                languages.remove(language);
                languages.add(0, language);
                break;
            }
        }
    }

    public String getTranslationResourceString(String name,
            String languageAbbr) {
        // Turns "language" and "pt-BR" into "language_pt_br": dashes become underscores and the
        // whole name is lowercased, as Android resource names require.
        String resourceName = name + "_" + languageAbbr.replace("-", "_").toLowerCase();

        String s = "";
        int nameResourceID = TedApplication
                .getInstance()
                .getResources()
                .getIdentifier(resourceName, "string",
                        TedApplication.getInstance().getApplicationInfo().packageName);
        // getIdentifier returns 0 when no string resource has that name, and in that case the
        // empty string is returned.
        if (nameResourceID == 0) {
            LOG.w(TAG, "No resource string found with name " + name);
        } else {
            s = TedApplication.getInstance().getResources()
                    .getString(nameResourceID);
        }

        return s;
    }

}
