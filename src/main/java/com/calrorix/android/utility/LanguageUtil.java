/*
 * Helpers for Language values: an English check, an availability check, lookup of a display name
 * from string resources, and an in-place sort of display labels that keeps a parallel list of
 * languages aligned with them.
 */
package com.calrorix.android.utility;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.calrorix.android.model.Language;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Util class about language
 */
public class LanguageUtil {

    public static boolean isEnglish(Language l) {
        // A null language gives a null abbreviation, which never equals "en", so null yields
        // false.
        return TextUtils.equals(l != null ? l.abbreviation : null, "en");
    }

    public static boolean isUnavailable(Language l) {
        return (l == null) || (l.abbreviation == null);
    }

    public static String getLangugeNameFromLocale(Language l, Context context) {
        // A hyphen becomes an underscore, so "pt-br" looks up "language_english_name_pt_br"; a
        // null abbreviation becomes the text "null" through the string concatenation.
        String languageResourceName = "language_english_name_" + (l.abbreviation + "").replace("-", "_");
        int resourceID = context.getResources().getIdentifier(languageResourceName, "string", context.getPackageName());
        // getIdentifier returns 0 when no resource has that name, so unknown abbreviations fall
        // back to the language's own name field.
        return resourceID > 0 ? context.getString(resourceID) : l.name;
    }

    /**
     * Sorts labels and languages in place and returns the same pair, or null if either side is
     * null or their lengths differ. With labels ["Default", "French", "Arabic"] and isSkipFirst
     * true, only indices 1 to 2 are sorted, giving ["Default", "Arabic", "French"], and each
     * language is then placed back beside its label.
     */
    public static Pair<CharSequence[], List<Language>> sort(@NonNull final Pair<CharSequence[], List<Language>> pair, boolean isSkipFirst) {
        if (pair.first == null || pair.second == null || pair.first.length != pair.second.size()) {
            return null;
        }

        // The label-to-language map is filled before sorting so the list can be rebuilt afterwards
        // by label; if two labels are equal, both positions get the language stored last for that
        // label.
        Map<CharSequence, Language> languageMap = new TreeMap<>();
        for (int i = 0; i < pair.first.length; i++) {
            languageMap.put(pair.first[i], pair.second.get(i));
        }

        // Optionally leave the first item in place
        Arrays.sort(pair.first, isSkipFirst ?
                1 : 0, pair.first.length, new Comparator<CharSequence>() {
            // The collator follows the current default locale, so the order matches the user's
            // language rather than raw character codes.
            final Collator collator = Collator.getInstance(Locale.getDefault());

            @Override
            public int compare(CharSequence s1, CharSequence s2) {
                return collator.compare(s1.toString(), s2.toString());
            }
        });
        for (int i = 0; i < pair.first.length; i++) {
            pair.second.set(i, languageMap.get(pair.first[i]));
        }
        return pair;
    }
}
