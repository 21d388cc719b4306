/*
 * Turns one cursor row into an IndiaEpisode through its Builder. It copies the episode, season and
 * show text columns as they are. It also expands two comma-separated id columns into long arrays,
 * so the season and show details must be present on the same row as the episode.
 */
package com.calrorix.android.database.delegate;

import android.database.Cursor;

import com.calrorix.android.model.IndiaEpisode;

public class IndiaEpisodeCursorDelegate extends CursorDelegate<IndiaEpisode> {

    public IndiaEpisodeCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public IndiaEpisode getObject() {
        IndiaEpisode.Builder builder = new IndiaEpisode.Builder();

        builder.setName(getString("india_episode_name"));
        builder.setImage(getString("india_episode_image"));
        builder.setDescription(getString("india_episode_description"));
        builder.setPromoMessage(getString("india_episode_promo_message"));
        builder.setDate(getString("india_episode_date"));
        // Content and next-talk ids are stored as text such as "3,17,42", which becomes {3, 17,
        // 42}.
        builder.setContentIds(toLongArray(getString("india_episode_content")));
        builder.setNextTalkIds(toLongArray(getString("india_episode_next_talks")));

        builder.setSeasonName(getString("india_episode_season_name"));
        builder.setSeasonImage(getString("india_episode_season_image"));
        builder.setSeasonDescription(getString("india_episode_season_description"));
        builder.setSeasonDateStart(getString("india_episode_season_date_start"));
        builder.setSeasonDateEnd(getString("india_episode_season_date_end"));
        builder.setSeasonStatus(getString("india_episode_season_status"));

        builder.setShowName(getString("india_episode_show_name"));
        builder.setShowImage(getString("india_episode_show_image"));
        builder.setShowDescription(getString("india_episode_show_description"));
        builder.setShowStatus(getString("india_episode_show_status"));

        return builder.create();
    }

    /**
     * Null or empty text gives an empty array instead of failing. Any other text is split on
     * commas and each piece is parsed, so a blank piece, as in "3,,4", or a stray space makes
     * Long.parseLong throw NumberFormatException. A trailing comma is harmless because split drops
     * trailing empty pieces.
     */
    private long[] toLongArray(String idsString) {
        if (idsString == null || idsString.isEmpty()) {
            return new long[0];
        }

        String[] ids = idsString.split(",");
        long[] longIds = new long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            longIds[i] = Long.parseLong(ids[i]);
        }

        return longIds;
    }
}
