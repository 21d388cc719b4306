/*
 * Value holder grouping the subtitle language currently in use, the list of subtitle languages and
 * the app's language, in three public final fields set only in the constructor.
 */
package com.calrorix.android.view.detail;

import com.calrorix.android.model.Language;

import java.util.List;

public class DetailSubtitleInfo {
    public final Language currentSubtitleLanguage;
    public final List<Language> subtitleLanguages;
    public final Language appLanguage;

    public DetailSubtitleInfo(Language currentSubtitleLanguage, List<Language> subtitleLanguages, Language appLanguage) {
        this.currentSubtitleLanguage = currentSubtitleLanguage;
        this.subtitleLanguages = subtitleLanguages;
        this.appLanguage = appLanguage;
    }
}
