package com.calrorix.android.view.video.renderers;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/**
 * Track selector for the player's two subtitle lines. The primary language goes to the first text
 * renderer through the usual preferred text language; the secondary language goes to the second
 * text renderer (the SecondaryTextRenderer), which gets the first track in that language, or none.
 * It also keeps the per-renderer override calls the player makes, handing them to the parameters.
 */
public class TedTrackSelector extends DefaultTrackSelector {

    @Nullable private String preferredSecondaryTextLanguage;

    public TedTrackSelector(ExoTrackSelection.Factory trackSelectionFactory) {
        super(Parameters.DEFAULT_WITHOUT_CONTEXT, trackSelectionFactory);
    }

    public void setPreferredPrimaryTextLanguage(@Nullable String language) {
        setParameters(getParameters().buildUpon().setPreferredTextLanguage(language).build());
    }

    public void setPreferredSecondaryTextLanguage(@Nullable String language) {
        if (!TextUtils.equals(preferredSecondaryTextLanguage, language)) {
            preferredSecondaryTextLanguage = language;
            invalidate();
        }
    }

    @Nullable
    public String getPreferredSecondaryTextLanguage() {
        return preferredSecondaryTextLanguage;
    }

    public void setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
        setParameters(getParameters().buildUpon().setSelectionOverride(rendererIndex, groups, override).build());
    }

    public void clearSelectionOverrides() {
        setParameters(getParameters().buildUpon().clearSelectionOverrides().build());
    }

    public void clearSelectionOverrides(int rendererIndex) {
        setParameters(getParameters().buildUpon().clearSelectionOverrides(rendererIndex).build());
    }

    @Override
    protected ExoTrackSelection.Definition[] selectAllTracks(MappingTrackSelector.MappedTrackInfo mappedTrackInfo,
            int[][][] rendererFormatSupports, int[] rendererMixedMimeTypeAdaptationSupports,
            Parameters params) throws ExoPlaybackException {
        ExoTrackSelection.Definition[] definitions = super.selectAllTracks(mappedTrackInfo,
                rendererFormatSupports, rendererMixedMimeTypeAdaptationSupports, params);
        int secondaryRenderer = secondaryTextRendererIndex(mappedTrackInfo);
        // The mapping hands every text group to the first text renderer (on equal support the first
        // renderer wins), so the secondary language's track is looked for in each text renderer's groups,
        // all but the group the first text renderer selected (one group cannot play in two renderers).
        if (secondaryRenderer != C.INDEX_UNSET) {
            for (int i = 0; i < mappedTrackInfo.getRendererCount() && definitions[secondaryRenderer] == null; i++) {
                if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                    TrackGroupArray groups = mappedTrackInfo.getTrackGroups(i);
                    for (int g = 0; g < groups.length && definitions[secondaryRenderer] == null; g++) {
                        if (definitions[i] == null || definitions[i].group != groups.get(g)) {
                            definitions[secondaryRenderer] = selectSecondaryTextTrack(
                                    new TrackGroupArray(groups.get(g)), preferredSecondaryTextLanguage);
                        }
                    }
                }
            }
        }
        return definitions;
    }

    /**
     * The second renderer of text type, or C.INDEX_UNSET when there is only one.
     */
    static int secondaryTextRendererIndex(MappingTrackSelector.MappedTrackInfo mappedTrackInfo) {
        boolean seenFirst = false;
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                if (seenFirst) {
                    return i;
                }
                seenFirst = true;
            }
        }
        return C.INDEX_UNSET;
    }

    /**
     * The first track whose language matches (ignoring case and any region, so "pt" matches
     * "pt-BR"), or null when the language is null or no track has it.
     */
    @Nullable
    static ExoTrackSelection.Definition selectSecondaryTextTrack(TrackGroupArray groups, @Nullable String language) {
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        for (int g = 0; g < groups.length; g++) {
            TrackGroup group = groups.get(g);
            for (int t = 0; t < group.length; t++) {
                Format format = group.getFormat(t);
                if (languageMatches(format.language, language)) {
                    return new ExoTrackSelection.Definition(group, t);
                }
            }
        }
        return null;
    }

    static boolean languageMatches(@Nullable String trackLanguage, String wanted) {
        if (trackLanguage == null) {
            return false;
        }
        String a = trackLanguage.toLowerCase(java.util.Locale.US);
        String b = wanted.toLowerCase(java.util.Locale.US);
        return a.equals(b) || a.startsWith(b + "-") || b.startsWith(a + "-");
    }
}
