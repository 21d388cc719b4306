/*
 * Declares the operations for loading, refreshing and querying talks, together with shared key
 * names and three media type labels.
 */
package com.calrorix.android.core.data.helper;

import com.calrorix.android.core.data.model.Playlist;
import com.calrorix.android.core.data.model.Talk;

import java.io.IOException;
import java.util.List;

public interface TalkHelper {

    public static final String BOOKMARK_KEY = "Favorites";
    public static final String WATCHED_KEY = "Watched";
    public static final String PUBLISHED_AT = "datepublish";
    public static final String UPDATED_AT = "updated_at";
    public static final int LOAD_INCR = 400;

    public static final String MEDIA_TYPE_450K = "450k";
    public static final String MEDIA_TYPE_950K = "950k";
    public static final String MEDIA_TYPE_64K = "64k";

    public void cleanTalksAndUpdatePopular() throws IOException;

    public int loadTalks(String forceAllUrl, String title) throws IOException;

    public String stringToInitialCaps(String input);

    public List<Talk> getTalksByPlaylist(long playlistId);

    /**
     * Overload taking the Playlist object instead of its id.
     */
    public List<Talk> getTalksByPlaylist(Playlist playlist);

    public void updateTalksWatched();

    public List<Talk> getTalksByBookmarked();

    /**
     * Both this method and getTalksByIdList handle an id list as one String rather than a List.
     */
    public String getBookmarkTalkIdList(List<Talk> talks);

    public List<Talk> getTalksByIdList(String talkIdList);

}
