/*
 * Splits a talk title of the form "speaker: title" into its speaker and title parts, and
 * createForTalk chooses which of a Talk's title strings to parse.
 */
package com.calrorix.android.model;

import android.text.TextUtils;

public class SpeakerTitle {
    public final String speaker;
    public final String title;


    /**
     * The trimmed text before the first colon becomes speaker, and the rest, rejoined with colons
     * and trimmed, becomes title, so "Ann: Why: now" gives "Ann" and "Why: now". split drops
     * trailing empty pieces, so "Ann:" leaves speaker null and title "Ann:".
     */
    private SpeakerTitle(String fullTitle) {
        String tempSpeaker = null;
        String tempTitle = fullTitle;
        if (fullTitle != null && fullTitle.contains(":")) {
            String[] pair = fullTitle.split(":");
            if (pair.length >= 2) {
                tempSpeaker = pair[0].trim();
                StringBuilder sb = new StringBuilder();
                final int lastIndex = pair.length - 1;
                for (int i = 0; i < lastIndex; i++) {
                    sb.append(pair[i + 1]);
                    if (i + 1 < lastIndex) {
                        sb.append(":");
                    }
                }
                tempTitle = sb.toString().trim();
            }
        }
        speaker = tempSpeaker;
        title = tempTitle;
    }


    /**
     * For "zh-cn" with nativeName, pairs the native speaker with the translated title by parsing a
     * rebuilt "speaker:title". If either speaker is empty, it falls back to the translated parse.
     */
    public static SpeakerTitle createForTalk(Talk talk, boolean nativeName) {
        if (TextUtils.equals("zh-cn", talk.translationLangAbbreviation)
                && nativeName) {
            SpeakerTitle this_team_title = new SpeakerTitle(talk.title);
            SpeakerTitle native_team_title = new SpeakerTitle(talk.titleNoTranslation);

            if (!TextUtils.isEmpty(this_team_title.speaker) && !TextUtils.isEmpty(native_team_title.speaker)) {
                return new SpeakerTitle(native_team_title.speaker + ":" + this_team_title.title);
            } else {
                return this_team_title;
            }
        } else {
            return new SpeakerTitle(talk.title);
        }
    }
}
