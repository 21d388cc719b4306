/*
 * Pairs a numeric id with a list of language code strings, keeping the list reference as passed.
 */
package com.calrorix.android.model;

import java.util.List;

public class TalkLanguages {
    public final long id;
    public final List<String> languageCodes;

    public TalkLanguages(long id, List<String> languageCodes) {
        this.id = id;
        this.languageCodes = languageCodes;
    }
}
