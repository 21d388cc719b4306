/*
 * Builds an Audio for a talk and then fills in its display data. It prefers a downloaded local
 * file and otherwise uses the talk's remote audio URL. It then sets a thumbnail, a title taken
 * from the talk's event and a description taken from the talk title.
 */
package com.calrorix.android.data.helper;

import com.calrorix.android.core.data.model.Audio;
import com.calrorix.android.core.data.model.Event;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.di.TedContainer;

import java.io.File;

public class AudioHelper extends MediaHelper{
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = AudioHelper.class.getSimpleName();

    public static Audio getAudio(Talk talk) {
        Audio audio = null;
        // The local file is used only when media is available, the download state equals 2, a path
        // is stored, and that file still exists on disk.
        if (isMediaAvailable() &&
                talk.getDownloadedAudio() == 2 &&
                talk.getDownloadedAudioUrl() != null) {
            File audioFile = new File(talk.getDownloadedAudioUrl());
            if(audioFile.exists()){
                audio = new Audio(new File(talk.getDownloadedAudioUrl()));
            }
        }
        // The remote URL covers every case where the local file could not be used.
        if (audio == null) {
            audio = new Audio(talk.getAudioUrl());
        }

        audio.setThumbnailUrl(talk.getThumbnailImageUrl());
        // If the event lookup finds nothing, the title is left unset.
        Event event = TedContainer.getInstance().getEventHelper().getEventById(talk.getEventId());
        if (event != null) {
            audio.setTitle(event.getName());
        }
        audio.setDescription(talk.getTitle());
        return audio;
    }
}
