/*
 * Keeps per-talk media for casting in a singleton map keyed by talk id. get() returns a cached
 * entry or loads the talk through GetTalks, blocking the calling thread, and caches the new media;
 * clear() empties the map.
 */
package com.calrorix.android.view.video;

import com.calrorix.android.LeanplumVariables;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.TalkMedia;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChromecastMediaCache {

    private final Map<Long, TalkMedia> cache = new HashMap<>();
    private final GetTalks getTalks;

    @Inject
    public ChromecastMediaCache(GetTalks getTalks) {
        this.getTalks = getTalks;
    }

    public void add(long talkId, TalkMedia media) {
        cache.put(talkId, media);
    }


    public TalkMedia get(long talkId){
        TalkMedia talkMedia = cache.get(talkId);
        if(talkMedia == null) {
            // Blocks until the first talk is emitted; firstOrDefault(null) yields null for an
            // empty result. A missing talk is not cached, so later calls retry the lookup and
            // return null again.
            Talk talk =  getTalks.getForIds(talkId).toBlocking().firstOrDefault(null);
            if(talk != null) {
                // Built with only the talk and fixed defaults; media added through add() is kept
                // as given.
                talkMedia = new TalkMedia(talk, null, null, null,
                                          false, LeanplumVariables.chineseSimplifiedLanguageEnglishSpeakerNames);
                cache.put(talkId, talkMedia);
            }
        }
        return talkMedia;
    }

    public void clear() {
        cache.clear();
    }

}
