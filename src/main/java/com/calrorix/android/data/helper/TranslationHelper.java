/*
 * Static helpers that read and write talk translations in the app's SQLite database, build talk
 * queries that lay translated titles and descriptions over the talk rows, and run the app-language
 * and subtitle-language choices kept in default SharedPreferences. Every database method takes the
 * shared database from TedContainer and closes its cursor after reading it. The translated-talk
 * queries always bind the language abbreviation as the first argument, followed by any caller
 * arguments. Picking a language stores its id under a preference key. Dismissing the app-language
 * dialog reads that id back, applies the locale, restarts the activity and starts
 * TranslationService. Localized names come from string resources found by names such as
 * "language_zh_tw" or "rating_3".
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
import com.calrorix.android.data.delegate.TalkCursorDelegate;
import com.calrorix.android.data.delegate.TranslationCursorDelegate;
import com.calrorix.android.core.data.model.Language;
import com.calrorix.android.core.data.model.Rating;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.data.model.Translation;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.service.TranslationService;
import com.calrorix.android.core.utility.Logging;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TranslationHelper {
    
    /**
     * Abbreviation treated as the default language; isFirstRunForeignLanguage never reports a
     * first run for it.
     */
    public static final String DEFALUT_LANGUAGE = "en";
    
    public static final int LOAD_INCR = 400;

    /**
     * Shared logger; every call in this class passes TAG with it.
     */
    private static final Logging LOG = Logging.getInstance(2);

    private static final String TAG = TranslationHelper.class.getSimpleName();
    
    //RTL languages
    public static List<String> reversedLanguages = Arrays.asList("ar", "fa", "ur", "he", "iw");

    /*
     * Insert translation into the database
     */
    public static long insertTranslation(Translation translation) {

        // Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails.
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        ContentValues args = new ContentValues();
        args.put("talk_id", translation.getTalkId());
        args.put("title", translation.getTitle());
        args.put("description", translation.getDescription());
        args.put("language_id", translation.getLanguageId());
        args.put("language_abbreviation", translation.getLanguageAbbr());
        args.put("translation_translator", translation.getTranslator());
        args.put("translation_reviewer", translation.getReviewer());

        return db.insert("translation", null, args);
    }

    /*
     * Update the translation in the database
     */
    public static boolean updateTranslation(Translation translation) {

        // Writes every column, the key columns included, to any row that matches the talk id and
        // language id.
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        ContentValues args = new ContentValues();
        args.put("talk_id", translation.getTalkId());
        args.put("title", translation.getTitle());
        args.put("description", translation.getDescription());
        args.put("language_id", translation.getLanguageId());
        args.put("language_abbreviation", translation.getLanguageAbbr());
        args.put("translation_translator", translation.getTranslator());
        args.put("translation_reviewer", translation.getReviewer());

        // The values are turned into strings with + "" and must stay in the same order as the two
        // ? placeholders in the where string.
        String[] whereVars = new String[] {
                translation.getTalkId() + "", translation.getLanguageId() + ""
        };
        String where = "talk_id = ? AND language_id = ?";

        // True when at least one row changed. When no row matches, the result is false and nothing
        // is inserted, so a caller that wants an upsert has to fall back to insertTranslation.
        return db.update("translation", args, where, whereVars) > 0;
    }

    /*
     * Get a translation by TalkId and Language abbreviation
     */
    public static Translation getTranslationByTalkIdLanguageAbbr(long talkId, String abbreviation) {

        // Rows are matched by abbreviation here, not by language id as in updateTranslation. The
        // abbreviation is passed as a bound argument, not pasted into the SQL.
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        String[] whereVars = new String[] {
                talkId + "", abbreviation
        };
        String where = "talk_id = ? AND language_abbreviation = ?";

        TranslationCursorDelegate cursor = new TranslationCursorDelegate(db.rawQuery("SELECT * from "
                + "translation" + " where " + where, whereVars));
        Translation translation = cursor.getSingle();
        // The cursor is closed once the single row has been read; the Translation object does not
        // depend on it.
        cursor.close();

        return translation;
    }

    /*
     * Get a list of talks with translations, from the specified language, with the following options:
     * -table: With a different table (ie videos, favorites)
     * -where: with a different where caluse
     * -extra: any extra clauses, such as sort
     * -originWhereVars: the replacable item in the original where clause. 
     */
    public static List<Talk> getTranslatedTalksWithTables(String languageAbbr,
            final String table, String where, String extra, String[] originWhereVars) {

        // Passes straight through. The table fragment goes right after the join's ON condition, so
        // it must be SQL that fits there, such as a further join.
        return getTranslatedTalks(languageAbbr, table, where, extra, originWhereVars);
    }

    /*
     * Get the translated talks with a where clause
     */
    public static List<Talk> getTranslatedTalks(String languageAbbr, String where, String extra) {

        // Only the language abbreviation is bound, so the where and extra strings must not contain
        // ? placeholders.
        return getTranslatedTalks(languageAbbr, null, where, extra, null);
    }

    /*
     * Get the translated talks with optional table, where and extra clauses
     */
    public static List<Talk> getTranslatedTalks(String languageAbbr, final String table,
            String where, String extra, String[] originWhereVars) {

        LOG.d(TAG, "languageAbbr: " + languageAbbr);

        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        // languageAbbr + "" turns null into the text "null". A null language therefore matches no
        // translation row, and every talk keeps its own title and description.
        String[] whereVars = new String[] {
                languageAbbr + ""
        };
        // The language comes first because its ? is the first placeholder in the query text, ahead
        // of any placeholders in the appended fragments. For example {"fr"} joined with {"5"}
        // binds "fr" and then "5".
        if (originWhereVars != null) {
            whereVars = concatWhereVars(whereVars, originWhereVars);
        }

        //Select a talk, and has the fall back of the subtitle in the default language. 
        String query = "SELECT "
                + "TT.talk_id, TT.slug, TT.native_language, TT.thumb_image_url, TT.large_image_url, TT.published_time, TT.recorded_time, TT.updated_time, TT.popularity, TT.commented_count, TT.emailed_count, TT.event_id, TT.video_high_url, TT.video_regular_url, TT.video_low_url, TT.video_stream_high_url, TT.video_stream_regular_url, TT.video_stream_low_url, TT.video_preroll_id, TT.duration_in_seconds, TT.audio_url, TT.bookmarked, TT.downloading, TT.downloaded_audio, TT.downloaded_high, TT.downloaded_low, TT.downloaded_high_url, TT.downloaded_low_url, TT.downloaded_audio_url, "
                + "coalesce(TRAT.title, TT.title) AS title, "
                + "coalesce(TRAT.description, TT.description) AS description from "
                + "talk"
                + " TT "
                + "LEFT OUTER JOIN "
                + "translation"
                + " TRAT "
                + "ON TT.talk_id = TRAT."
                + "talk_id"
                + " AND TRAT."
                + "language_abbreviation" + " = ? ";

        // Table, where and extra are appended in that order, each after a space and verbatim. Each
        // must carry its own keyword, such as WHERE or ORDER BY, and must read as valid SQL after
        // the ON condition.
        if (table != null) {
            query += " " + table;
        }
        if (where != null) {
            query += " " + where;
        }
        if (extra != null) {
            query += " " + extra;
        }
        LOG.d(TAG, query);

        TalkCursorDelegate cursor = new TalkCursorDelegate(db.rawQuery(query,
                whereVars));
        // The rows are copied into Talk objects before the cursor is closed.
        List<Talk> talks = cursor.getObjectList();
        cursor.close();

        return talks;
    }
        
    /*
     * Gets talks with ONLY the translation in a specified language('en' fall back isn't applied)
     * Return: a list of translated talks. 
     */
    public static List<Talk> getOnlyTranslatedTalks(String languageAbbr) {

        // Unlike getTranslatedTalks, this uses an inner join written as a comma plus WHERE. Talks
        // with no translation in this language are dropped, and no fall back to the talk's own
        // title happens.
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        String[] whereVars = new String[] {
                languageAbbr + ""
        };
        // LIMIT 0, 200 means offset 0 and at most 200 rows, taking the newest by published_time.
        String query = "SELECT "
                + "TT.talk_id, TT.slug, TT.native_language, TT.thumb_image_url, TT.large_image_url, TT.published_time, TT.recorded_time, TT.updated_time, TT.popularity, TT.commented_count, TT.emailed_count, TT.event_id, TT.video_high_url, TT.video_regular_url, TT.video_low_url, TT.video_stream_high_url, TT.video_stream_regular_url, TT.video_stream_low_url, TT.video_preroll_id, TT.duration_in_seconds, TT.audio_url, TT.bookmarked, TT.downloading, TT.downloaded_audio, TT.downloaded_high, TT.downloaded_low, TT.downloaded_high_url, TT.downloaded_low_url, TT.downloaded_audio_url, "
                + "TRAT.title, "
                + "TRAT.description FROM "
                + "talk"
                + " TT "
                + ","
                + "translation"
                + " TRAT "
                + " WHERE TT."
                + "talk_id"
                + " = TRAT."
                + "talk_id"
                + " AND TRAT."
                + "language_abbreviation"
                + " = ? "
                + " ORDER BY TT.published_time DESC LIMIT 0, 200";
        LOG.d(TAG, query);

        TalkCursorDelegate cursor = new TalkCursorDelegate(db.rawQuery(query,
                whereVars));
        List<Talk> talks = cursor.getObjectList();
        cursor.close();

        return talks;
    }

    /* Returns one of the translated talks that meet the where clause conditions */
    public static Talk getTranslatedTalk(String languageAbbr, String where, String[] originWhereVars) {

        // No extra clause is passed, so which talk comes first depends on the where clause and
        // SQLite's row order. Returns null when the list is null or empty.
        List<Talk> talks = getTranslatedTalks(languageAbbr, null, where, null, originWhereVars);
        return (talks != null && talks.size() > 0) ? talks.get(0) : null;
    }

    /*
     * Concatenates two arrays of where clause values
     */
    public static String[] concatWhereVars(String[] first, String[] second) {

        // The result has first.length + second.length slots, with first's items placed first. A
        // null array throws NullPointerException when its length is read.
        int aLen = first.length;
        int bLen = second.length;
        String[] concat = new String[aLen + bLen];
        System.arraycopy(first, 0, concat, 0, aLen);
        System.arraycopy(second, 0, concat, aLen, bLen);
        return concat;
    }
    
    /*
     * Sets up the preference option for app language.
     */
    public static void setUpAppLanguageSelectDialog(final Context context, final Preference appLanguagePref, final Activity activity) {

        // The app language is read once, at setup, and the same value marks the checked row on
        // every click. The subtitle variant, by contrast, reads its language again on each click.
        final Language selectedAppLanguage = getAppLanguage();
        setAppSummary(appLanguagePref, selectedAppLanguage);
        appLanguagePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // A fresh list is fetched on each click and then translated, sorted and reordered
                // in place.
                List<Language> languages = LanguageHelper.getAppLanguages();
                TranslationHelper.translateLanguagesEnglishFirst(languages);

                String header = context.getResources().getString(R.string.app_language);
                String prefKey = context.getResources().getString(R.string.app_language_key);
                Dialog dialog = getLanguageSelectDialog(context, languages, selectedAppLanguage,
                        header, prefKey);
                // Cancelling a Dialog also dismisses it, so this listener runs even when no new
                // language was picked. In that case it applies the stored language again and
                // restarts the screen.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        Language newLanguage = getAppLanguage();
                        if (newLanguage != null) {
                            setLocale(newLanguage);
                            resetScreen(activity);
                            // Update all other screens
                            Intent intent = new Intent(TedApplication.getInstance(), TranslationService.class);
                            // TranslationService gets the language id under the "language" extra.
                            intent.putExtra("language", newLanguage.getId());
                            TedApplication.getInstance().startService(intent);
                            TedContainer.getInstance().getGoogleAnalyticsHelper().trackAppLangOpenSelect(newLanguage.getAbbreviation());
                        }
                    }
                });
                dialog.show();
                // Records that the dialog was opened. The picked language is recorded separately
                // in the dismiss listener.
                TedContainer.getInstance().getGoogleAnalyticsHelper().trackAppLangOpen();
                return true;
            }
        });
    }

    /*
     * Restarts the current activity with a new language.
     */
    public static void resetScreen(Activity activity) {
        // Does nothing for a null activity or one that is already finishing.
        if (activity != null && !activity.isFinishing()) {
            // Update current screen
            Intent intent = activity.getIntent();
            // The activity's own intent is reused so the restarted screen gets the same extras.
            // Zero transitions before and after finish, plus FLAG_ACTIVITY_NO_ANIMATION, stop the
            // restart from animating.
            activity.overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // finish comes before startActivity, so the old instance is already closing when the
            // copy launches.
            activity.finish();
            activity.overridePendingTransition(0, 0);
            activity.startActivity(intent);
        }
    }

    /*
     *  Sets the app language to the currently selected language by the client.
     */
    public static void setAppLanguage() {
        try {
            // When no app language is stored, getAppLanguage returns null and setLocale does
            // nothing. Any exception is only logged, so a startup caller keeps running.
            Language newLanguage = getAppLanguage();
            setLocale(newLanguage);
        } catch (Exception e) {
            LOG.d(TAG, "Error setting app language", e);
        }
    }

    /*
     * Sets the app language to the specified language.
     */
    public static void setLocaleByAbbr(String abbreviation) {
        Language language = LanguageHelper.getLanguageByAbbr(abbreviation);
        // Only known languages that are also in APP_LANGUAGES_ARRAY are accepted. Anything else is
        // logged and leaves the preference and locale unchanged.
        if (language != null && LanguageHelper.APP_LANGUAGES_ARRAY.contains(abbreviation)) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(TedApplication.getInstance());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putLong(TedApplication.getInstance().getResources().getString(R.string.app_language_key), language.getId());
            // commit writes synchronously, so the stored id is in place before the locale changes.
            editor.commit();
            setLocale(language);
        } else {
            LOG.d(TAG, "setLocaleByAbbr Failed");
        }
    }

    /**
     * Does nothing for null, and any failure is logged as a warning rather than thrown.
     */
    private static void setLocale(Language newLanguage) {
        try {
            if (newLanguage != null) {
                // Set app language to current locale
                // The language manager holds the app language; analytics reads it from there.
                TedContainer.getInstance().getLanguageManager().setLanguageAbbr(newLanguage.getAbbreviation());
                // Splits on "-": "zh-tw" becomes Locale("zh", "tw") and "fr" becomes Locale("fr").
                String[] abbrParts = newLanguage.getAbbreviation().split("-");
                Locale locale;
                // example zh-tw
                if (abbrParts.length > 1) {
                    locale = new Locale(abbrParts[0], abbrParts[1]);
                } else {
                    locale = new Locale(abbrParts[0]);
                }

                // Changes both the JVM default locale and the application's resource
                // configuration. Later calls to Locale.getDefault, including the one in
                // getDeviceLanguageId, see the chosen language rather than the device setting.
                Locale.setDefault(locale);
                Configuration config = TedApplication.getInstance().getResources().getConfiguration();
                config.locale = locale;
                TedApplication.getInstance().getResources().updateConfiguration(config,
                        TedApplication.getInstance().getResources().getDisplayMetrics());
            }
        } catch (Exception e) {
            LOG.w(TAG, "FAiled to set Locale", e);
        }
    }

    /*
     * Sets up the summary for the preference for app language, based on the selected item
     */
    public static void setAppSummary(Preference appLanguagePref, Language selectedAppLanguage) {

        // Looks up the "language_<abbr>" resource, which yields an empty summary when no such
        // resource exists. A null language shows the literal "English".
        if (selectedAppLanguage != null) {
            appLanguagePref.setSummary(getTranslationResourceString("language",
                    selectedAppLanguage.getAbbreviation()));
        } else {
            appLanguagePref.setSummary("English");
        }
    }
    
    /*
     * Sets up the translation option for subtitle language.
     */
    public static void setUpSubtitleLanguageSelectDialog(final Context context, final Preference subtitleLanguagePref) {

        // Here the summary is set at setup, the current language is read again on each click, and
        // the summary is refreshed on dismiss.
        final Language selectedSubtitleLanguage = getSubtitleLanguage();
        setSubtitleSummary(subtitleLanguagePref, selectedSubtitleLanguage);
        subtitleLanguagePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Offers the full language list, not the app-language subset.
                List<Language> languages = LanguageHelper.getLanguages();
                TranslationHelper.translateLanguagesEnglishFirst(languages);

                String header = context.getResources().getString(R.string.subtitle_language);
                String prefKey = context.getResources().getString(R.string.subtitle_language_key);
                Dialog dialog = getLanguageSelectDialog(context, languages,
                        getSubtitleLanguage(), header, prefKey);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        setSubtitleSummary(subtitleLanguagePref, getSubtitleLanguage());
                    }
                });
                dialog.show();
                return true;
            }
        });
    }

    /*
     * Sets up the summary for the preference for subtitle language, based on the selected item
     */
    public static void setSubtitleSummary(Preference subtitleLanguagePref,
            Language selectedSubtitleLanguage) {

        // A null language, which means subtitles are off or unset, shows the no_subtitles string.
        if (selectedSubtitleLanguage != null) {
            subtitleLanguagePref.setSummary(getTranslationResourceString("language",
                    selectedSubtitleLanguage.getAbbreviation()));
        } else {
            subtitleLanguagePref.setSummary(TedApplication.getInstance().getResources().getString(
                    R.string.no_subtitles));
        }
    }

    /* 
     * Gets the dialog for selecting a language(either app or subtitle language) based on a list of 
     * languages (for subtitle languages, it's a list of all languages, and for app language, they're
     * currently available translations
     */
    public static Dialog getLanguageSelectDialog(final Context context,
            List<Language> languageList, Language currentLanguage, String titleText,
            final String prefKey) {

        // One dialog serves both preferences; prefKey decides where the choice is stored and
        // whether an "off" entry is added.
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        View root = LayoutInflater.from(context).inflate(R.layout.video_subtitle_dialog, null);
        dialog.setContentView(root);
        TextView title = (TextView) root.findViewById(R.id.title);
        title.setText(titleText);
        ListView options = (ListView) root.findViewById(R.id.options);
        // The adapter is given layout resource 0 because getView inflates the item layout itself.
        // The ViewHolder kept in the view tag saves the findViewById call when a row view is
        // recycled.
        final ArrayAdapter<Language> optionsAdapter = new ArrayAdapter<Language>(context, 0) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.video_subtitle_item, null);
                    holder = new ViewHolder();
                    holder.text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.text.setText(getItem(position).getName().trim());
                return convertView;
            }

            class ViewHolder {

                CheckedTextView text;
            }
        };

        options.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item comes from the adapter, so position 0 can be the "off" stub.
                Language language = (Language) parent.getItemAtPosition(position);
                SharedPreferences sharedPref = PreferenceManager
                        .getDefaultSharedPreferences(TedApplication.getInstance());

                // Unless subtitles are turned off
                if (!language.getAbbreviation().equals("fake")) {
                    sharedPref.edit().putLong(prefKey, language.getId()).commit();

                    // If the prefKey is app language and the subtitle langauge hasn't been set
                    if (prefKey.equals(TedApplication.getInstance().getResources().getString(
                            R.string.app_language_key))
                            && sharedPref.getLong(
                                    TedApplication.getInstance().getResources().getString(
                                            R.string.subtitle_language_key), 0) == 0) {
                        // Update subtitle language to current app language
                        sharedPref.edit()
                                .putLong(
                                        TedApplication.getInstance().getResources()
                                                .getString(R.string.subtitle_language_key),
                                        language.getId()).commit();
                    }
                } else {
                    // Removing the key makes later reads fall back to the getter's default value.
                    sharedPref.edit().remove(prefKey).commit();
                }
                // Each commit runs before dismiss, so the caller's dismiss listener reads the
                // value just stored.
                dialog.dismiss();
            }
        });

        // Back or an outside touch cancels the dialog. Dismissing it explicitly here still runs
        // the caller's dismiss listener.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                dialog.dismiss();
            }
        });

        // The "off" stub is added before the languages, so for the subtitle dialog it always sits
        // at position 0.
        if (prefKey.equals(context.getResources().getString(R.string.subtitle_language_key))) {
            // Language for turning off subtitles
            Language turnOfStub = new Language();
            turnOfStub.setName(context.getResources().getString(R.string.subtitles_off));
            turnOfStub.setAbbreviation("fake");
            optionsAdapter.add(turnOfStub);
        }

        for (Language language : languageList) {
            optionsAdapter.add(language);
        }
        options.setItemsCanFocus(false);
        // Single-choice mode keeps exactly one row checked when setItemChecked is called below.
        options.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        options.setAdapter(optionsAdapter);

        // Set the selection on the subtitle option
        if (currentLanguage != null) {
            // Rows are matched by id and the loop stops at the first match. When nothing matches,
            // no row is checked.
            for (int i = 0; i < optionsAdapter.getCount(); i++) {
                if (optionsAdapter.getItem(i).getId() == currentLanguage.getId()) {
                    options.setSelection(i);
                    options.setItemChecked(i, true);
                    break;
                }
            }
        } else {
            // With no current language, position 0 is checked. That is the "off" stub in the
            // subtitle dialog, or the first language in the app dialog, which is English after
            // translateLanguagesEnglishFirst.
            options.setSelection(0);
            options.setItemChecked(0, true);
        }
        return dialog;
    }

    /*
     * Gets the currently set subtitle language from preferences
     */
    public static Language getSubtitleLanguage() {

        // Reads the literal key "subtitle_language", defaulting to -1, and passes that value to
        // the lookup without a check.
        long currentLanguageId = PreferenceManager.getDefaultSharedPreferences(
                TedApplication.getInstance()).getLong("subtitle_language", -1);
        return LanguageHelper.getLanguageById(currentLanguageId);
    }

    /*
     * Gets the currently set app lang from preferences
     */
    public static Language getAppLanguage() {

        long currentLanguageId = PreferenceManager.getDefaultSharedPreferences(
                TedApplication.getInstance()).getLong("app_language", -1);
        // Unlike getSubtitleLanguage, a missing preference (-1) returns null without a lookup.
        return currentLanguageId != -1 ? LanguageHelper.getLanguageById(currentLanguageId) : null;
    }

    public static void loadTranslationSearchAutoComplete() {

    }

    /* 
     * Gets the device language based on its locale
     */
    public static String getDeviceLanguageId() {

        // Returns "" when no app language matches.
        String languageId = "";
        Locale l = Locale.getDefault();
        if (l != null) {

            String deviceLanguage = l.toString().toLowerCase();
            LOG.d(TAG, "deviceLanguage: " + deviceLanguage);
            // Locale "zh_TW" lowercases to "zh_tw", which gives the guess "zh-tw". If that is not
            // an app language, "zh" is tried next. A single-part locale such as "fr" is checked as
            // it is.
            String abbrParts[] = deviceLanguage.split("_");
            if (abbrParts.length > 1) {

                String idGuess = abbrParts[0] + "-" + abbrParts[1];
                if (LanguageHelper.APP_LANGUAGES_ARRAY.contains(idGuess)) {
                    languageId = idGuess;
                } else if (LanguageHelper.APP_LANGUAGES_ARRAY.contains(abbrParts[0])) {
                    languageId = abbrParts[0];
                }
            } else if (LanguageHelper.APP_LANGUAGES_ARRAY.contains(abbrParts[0])) {
                languageId = abbrParts[0];
            }
            // For hebrew translate
            languageId = languageId.equals("iw") ? "he" : languageId;
            if (languageId.equals("en")
                    && (l.getLanguage().equals("iw") || l.getLanguage().equals("he"))) {
                languageId = "he";
            }
        }
        return languageId;
    }

    public static boolean isFirstRunForeignLanguage(String deviceLanguage) {

        // The flag is cleared on every call, not only on a true result. Any earlier call, even
        // with "en", uses up the first run: calling with "en" first returns false, and a later
        // call with "fr" also returns false.
        boolean isFirstRun = false;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(TedApplication
                .getInstance());
        // Only non-default languages that are app languages can make this a first run.
        if (!deviceLanguage.equals(DEFALUT_LANGUAGE)
                && LanguageHelper.APP_LANGUAGES_ARRAY.contains(deviceLanguage)) {
            isFirstRun = pref.getBoolean("first_run_language_select", true);
        }
        pref.edit().putBoolean("first_run_language_select", false).commit();

        return isFirstRun;
    }

    /*
     *  Translates the list of ratings based on the resource strings file.
     */
    public static void translateRatings(List<Rating> ratings) {

        // The id is converted to text to build names like "rating_7". A missing resource sets the
        // name to "".
        for (Rating rating : ratings) {
            String translatedName = getTranslationResourceString("rating", rating.getId() + "");
            rating.setName(translatedName);
        }
        // Collections.sort depends on Rating's own ordering, so the list ends up sorted by that
        // order after renaming.
        Collections.sort(ratings);
    }

    /*
     *  Translates the list of a languages from english to their proper language based 
     *  on the resource string file. 
     */
    public static void translateLanguages(List<Language> languages) {

        // Renames each entry in place from its "language_<abbr>" resource and then sorts the list
        // by Language's natural order.
        for (Language language : languages) {
            String translatedName = getTranslationResourceString("language",
                    language.getAbbreviation());
            language.setName(translatedName);
        }
        Collections.sort(languages);
    }

    /*
     *  Translates the list of a languages from english to their proper language based on the 
     *  resource string file. Then places english as the first language on the list.
     */
    public static void translateLanguagesEnglishFirst(List<Language> languages) {

        translateLanguages(languages);
        // Moves the first "en" entry to the front. The break right after remove and add ends the
        // for-each before its iterator can throw ConcurrentModificationException. The list must
        // also support remove and add, so a list from Arrays.asList would fail here.
        for (Language language : languages) {
            if (language.getAbbreviation().equals("en")) {
                languages.remove(language);
                languages.add(0, language);
                break;
            }
        }
    }

    /* 
     * Gets the translated string from the resource file for a given name and abbreviation
     */
    public static String getTranslationResourceString(String name, String abbreviation) {

        // Dashes become underscores and the text is lowercased: ("language", "zh-TW") becomes
        // "language_zh_tw".
        String resourceName = name + "_" + abbreviation.replace("-", "_").toLowerCase();
        int nameResourceID = TedApplication.getInstance().getResources()
                .getIdentifier(resourceName, "string", TedApplication.getInstance().getApplicationInfo().packageName);
        String s;
        // getIdentifier returns 0 when no resource has that name. The method then logs a warning
        // and returns "" instead of throwing.
        if (nameResourceID == 0) {
            LOG.w(TAG, "No resource string found with name " + name);
            s = "";
        } else {
            s = TedApplication.getInstance().getResources().getString(nameResourceID);
        }
        return s;
    }
}
