/*
 * Saves the playback position of a talk or podcast into the user data store. Once playback is
 * essentially complete, the saved position is reset to zero.
 */
package com.calrorix.android.utility;

import com.calrorix.android.model.Media;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.model.PodcastMedia;
import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.userdata.UserDataStore;

import timber.log.Timber;

public class UserDataStoreUtils {

    public static void updateTimestamp(UserDataStore userDataStore, Media media, long position, long duration) {
        // A zero or negative duration counts as progress 1.0, meaning finished. For example,
        // position 5940 of duration 6000 gives 0.99, so 0 is stored and the next playback starts
        // from the beginning.
        float progress = (duration > 0) ? (position / (float) duration) : 1.0f;

        Timber.v("updateTimestamp: position=%d, duration=%d, progress=%f", position, duration, progress);

        // Media that is neither TalkMedia nor PodcastMedia is logged but not stored.
        if (media instanceof TalkMedia) {
            long talkId = ((TalkMedia) media).getTalkId();
            if (progress >= 0.99f) {
                userDataStore.setLatestVideoPosition(new UserDataStore.VideoPosition(talkId, 0L));
            } else {
                userDataStore.setLatestVideoPosition(new UserDataStore.VideoPosition(talkId, position));
            }
        } else if (media instanceof PodcastMedia) {
            Podcast podcast = ((PodcastMedia) media).getPodcast();
            if (progress >= 0.99f) {
                userDataStore.setPodcastPosition(podcast, 0L);
            } else {
                userDataStore.setPodcastPosition(podcast, position);
            }
        }
    }
}
