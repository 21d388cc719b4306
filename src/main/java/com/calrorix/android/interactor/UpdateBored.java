/*
 * Picks one random talk and registers it as suggested content through BoredClient, replacing
 * whatever content was registered before. The content carries a fixed title, the talk title as
 * text, an audio flag, Wi-Fi-only network access and a URI built from the talk slug.
 */
package com.calrorix.android.interactor;

import android.content.Context;

import com.google.android.libraries.internal.iambored.client.BoredClient;
import com.google.android.libraries.internal.iambored.client.ContentRegistration;
import com.calrorix.android.model.Talk;

import java.util.List;

import javax.inject.Inject;

public class UpdateBored {

    private final GetTalks getTalks;
    private final Context context;

    @Inject
    public UpdateBored(GetTalks getTalks, Context context) {
        this.getTalks = getTalks;
        this.context = context;
    }

    public void execute() {
        // Blocks the calling thread until GetTalks completes, then takes the one list that toList
        // emits. Do not call this on a thread that must stay responsive.
        List<Talk> talks = getTalks.getRandomTalks(1).toList().toBlocking().single();
        // With no talk returned, the method does nothing, and previously registered content is
        // left in place.
        if (!talks.isEmpty()) {
            Talk talk = talks.get(0);
            // Existing content is cleared before the new registration, so only this talk remains
            // registered.
            BoredClient.clearContent(context);
            ContentRegistration contentRegistration = new ContentRegistration(context);
            contentRegistration.setTitle("Check out a TED Talk!");
            contentRegistration.setText(talk.title);
            contentRegistration.setHasAudio(true);
            contentRegistration.setNetworkAccess(ContentRegistration.BoredNetworkAccess.WIFI);
            contentRegistration.setUri("ted://talk_video/" + talk.slug);
            BoredClient.registerContent(contentRegistration, context);
        }
    }
}
