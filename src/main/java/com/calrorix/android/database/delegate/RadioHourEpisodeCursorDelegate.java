/*
 * Builds a RadioHourEpisode from one cursor row. It reads scalar columns directly and decodes two
 * JSON text columns, segments and related talk slugs, with the shared Jackson ObjectMapper. Each
 * decoder starts from a fresh empty list and keeps it empty when the column is null, holds JSON
 * null or fails with IOException, logging the failure instead of throwing. Segments are then
 * sorted, so they reach the builder in ascending id order whatever their stored order was.
 */
package com.calrorix.android.database.delegate;

import android.database.Cursor;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrorix.android.model.RadioHourEpisode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

public class RadioHourEpisodeCursorDelegate extends CursorDelegate<RadioHourEpisode> {

    /**
     * Used only by the two JSON decoding helpers.
     */
    private final ObjectMapper objectMapper;

    public RadioHourEpisodeCursorDelegate(Cursor cursor, ObjectMapper objectMapper) {
        super(cursor);
        this.objectMapper = objectMapper;
    }

    @Override
    public RadioHourEpisode getObject() {
        RadioHourEpisode.Builder builder = new RadioHourEpisode.Builder();

        builder.setId(getInteger("radio_hour_episode_id"));
        builder.setTitle(getString("radio_hour_episode_title"));
        builder.setDescription(getString("radio_hour_episode_description"));
        builder.setImageUrl(getString("radio_hour_episode_image"));
        builder.setUpdatedAt(getString("radio_hour_episode_updated_at"));
        builder.setSegments(getSegments());
        builder.setRelatedTalkSlugs(getRelatedTalkSlugs());
        builder.setDownloading(getBoolean("radio_hour_episode_downloading"));
        builder.setDownloadedAudio(getInteger("radio_hour_episode_downloaded_audio"));
        builder.setDownloadedHigh(getInteger("radio_hour_episode_downloaded_high"));
        builder.setDownloadedLow(getInteger("radio_hour_episode_downloaded_low"));

        return builder.create();
    }

    /**
     * Sorting runs even on an empty list, and stored ids 30, 10, 20 come back as 10, 20, 30.
     */
    private List<RadioHourEpisode.Segment> getSegments() {
        List<RadioHourEpisode.Segment> segments = new ArrayList<>();
        String metaString = getString("radio_hour_episode_segments");
        if (metaString != null) {
            try {
                List<RadioHourEpisode.Segment> parsedSegments = objectMapper.readValue(metaString,
                        new TypeReference<List<RadioHourEpisode.Segment>>() {});
                if (parsedSegments != null) {
                    segments.addAll(parsedSegments);
                }
            } catch (IOException e) {
                // The same message text is logged by both decoders here, so only the attached
                // exception shows which column failed.
                Timber.d(e, "Parsing of item meta failed");
            }
        }
        Collections.sort(segments, new Comparator<RadioHourEpisode.Segment>() {
            @Override
            public int compare(RadioHourEpisode.Segment lhs, RadioHourEpisode.Segment rhs) {
                // Comparing the ids as Long values gives plain ascending order without the
                // overflow risk of subtracting one id from another.
                return Long.valueOf(lhs.id).compareTo(Long.valueOf(rhs.id));
            }
        });
        return segments;
    }

    /**
     * Expects a JSON array of strings such as ["first-slug","second-slug"]; any shape that fails
     * to parse is logged and yields an empty list.
     */
    private List<String> getRelatedTalkSlugs() {
        List<String> slugs = new ArrayList<>();
        String metaString = getString("radio_hour_episode_related_talk_slugs");
        if (metaString != null) {
            try {
                List<String> parsedSlugs = objectMapper.readValue(metaString,
                        new TypeReference<List<String>>() {});
                if (parsedSlugs != null) {
                    slugs.addAll(parsedSlugs);
                }
            } catch (IOException e) {
                Timber.d(e, "Parsing of item meta failed");
            }
        }
        return slugs;
    }
}
