package com.calrorix.android.view.home;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * One tip for the home screen's tip line: its (HTML) text, the sections it shows in, an optional
 * icon URL and the listener told when it is clicked or closed.
 */
public class Tip {

    public interface OnClickTipListener {
        void onClick(Tip tip);

        void onClose(Tip tip);
    }

    /** The home tabs a tip can be placed on. all() is the subsection standing for the whole tab. */
    public enum MainSection {
        TALKS, PLAYLISTS, PODCASTS, SURPRISE_ME, MY_TALKS;

        public Subsection all() {
            for (Subsection subsection : Subsection.values()) {
                if (subsection.mainSection == this && subsection.all) {
                    return subsection;
                }
            }
            throw new IllegalStateException("No ALL subsection for " + this);
        }
    }

    /** The lists within each tab; a *_ALL value matches every list of its tab. */
    public enum Subsection {
        TALKS_ALL(MainSection.TALKS, true),
        TALKS_NEWEST(MainSection.TALKS, false),
        TALKS_SUBTITLE(MainSection.TALKS, false),
        TALKS_TRENDING(MainSection.TALKS, false),
        TALKS_MOST_VIEWED(MainSection.TALKS, false),
        TALKS_TED_INDIA(MainSection.TALKS, false),
        PLAYLIST_ALL(MainSection.PLAYLISTS, true),
        PODCAST_ALL(MainSection.PODCASTS, true),
        SURPRISE_ME_ALL(MainSection.SURPRISE_ME, true),
        MY_TALKS_ALL(MainSection.MY_TALKS, true);

        public final MainSection mainSection;
        final boolean all;

        Subsection(MainSection mainSection, boolean all) {
            this.mainSection = mainSection;
            this.all = all;
        }

        /**
         * Reads a comma separated list of subsection names (as the messaging dashboard sends them)
         * and keeps those of the given tab. Blank input, unknown names and names of other tabs
         * give nothing.
         */
        public static List<Subsection> getValues(String names, MainSection mainSection) {
            if (TextUtils.isEmpty(names)) {
                return Collections.emptyList();
            }
            List<Subsection> result = new ArrayList<>();
            for (String name : names.split(",")) {
                String key = name.trim().toUpperCase(Locale.US);
                for (Subsection subsection : values()) {
                    if (subsection.name().equals(key) && subsection.mainSection == mainSection
                            && !result.contains(subsection)) {
                        result.add(subsection);
                    }
                }
            }
            return result;
        }
    }

    private final String contentText;
    public final OnClickTipListener clickListener;
    public final Set<Subsection> subSections;
    public final String iconUrl;
    private boolean firstShown;

    public Tip(String contentText, OnClickTipListener clickListener, Set<Subsection> subSections,
               String iconUrl) {
        this.contentText = contentText;
        this.clickListener = clickListener;
        this.subSections = subSections;
        this.iconUrl = iconUrl;
    }

    public String getContentText() {
        return contentText;
    }

    /** A tip acts on a click when its text holds a link and someone listens for it. */
    public boolean hasAction() {
        return clickListener != null && contentText != null
                && contentText.toLowerCase(Locale.US).contains("<a ");
    }

    public boolean hasTipBeenFirstShown() {
        return firstShown;
    }

    public void tipFirstShown() {
        firstShown = true;
    }
}
