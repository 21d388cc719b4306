/*
 * Declares the language operations: picking subtitle and app languages through preference dialogs
 * and applying a locale, querying talks together with their translations, translating language and
 * rating names, and storing translations. The constants give a default language code and a list of
 * right-to-left language codes.
 */
package com.calrorix.android.core.data.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.preference.Preference;

import com.calrorix.android.core.data.model.Language;
import com.calrorix.android.core.data.model.Rating;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.data.model.Translation;

import java.util.Arrays;
import java.util.List;

public interface TranslationHelper {

    /**
     * ISO 639-1 code for English.
     */
    public static final String DEFAULT_LANGUAGE = "en";
    /**
     * Arabic, Persian, Urdu and Hebrew, the last under both he and the older iw that
     * java.util.Locale has long returned. Arrays.asList gives a fixed-size list, so add or remove
     * throws.
     */
    public static final List<String> reversedLanguages = Arrays.asList("ar", "fa", "ur", "he", "iw");

    public String[] concatWhereVars(String[] whereVars, String[] subtitleWhereVars);

    public Language getSubtitleLanguage();

    public Language getAppLanguage();

    public void setUpSubtitleLanguageSelectDialog(final Context webView, final Preference subtitleLanguagePreference);

    public void setSubtitleSummary(Preference subtitleLanguagePreference, Language subtitleLanguage);

    public void setUpAppLanguageSelectDialog(final Context webView, final Preference appLanguagePreference, final Activity containerActivity);

    public void setAppSummary(Preference appLanguagePreference, Language appLanguage);

    public String getDeviceLanguageId();

    public void setAppLanguage();

    public void setLocaleByAbbr(String languageAbbr);

    public Dialog getLanguageSelectDialog(Context context, List<Language> languages, Language selectedLanguage, String title, String type);

    /**
     * Overloaded: this form takes only the query, sort order and limit, while the later one also
     * names the talk table and bind values.
     */
    public List<Talk> getTranslatedTalks(String query, String sortOrder, String limit);

    public List<Talk> getOnlyTranslatedTalks(String query);

    public Talk getTranslatedTalk(String query, String sortOrder, String[] whereVars);

    public List<Talk> getTranslatedTalksWithTables(String query, String itemTable,
                                                   String joinTable, String match,
                                                   String[] joinWhereVars);

    public List<Talk> getTranslatedTalks(String talkTable, String query, String sortOrder, String limit, String[] joinWhereVars);

    public Translation getTranslationByTalkIdLanguageAbbr(long talkId, String languageAbbr);

    public void translateLanguages(List<Language> languages);

    public void translateLanguagesEnglishFirst(List<Language> languages);

    public void translateRatings(List<Rating> ratings);

    public String getTranslationResourceString(String resourceName, String languageAbbr);

    public long insertTranslation(Translation translation);

    public boolean updateTranslation(Translation translation);

    public void loadTranslationSearchAutoComplete();

    public void resetScreen(Activity context);

    public boolean isFirstRunForeignLanguage(String languageAbbr);
}
