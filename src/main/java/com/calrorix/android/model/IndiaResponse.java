/*
 * Pairs one episode with the list of talk responses that make up its content, storing both as
 * passed.
 */
package com.calrorix.android.model;

import java.util.List;

public class IndiaResponse {

    public final IndiaEpisode episode;
    public final List<TalkResponse> content;

    public IndiaResponse(IndiaEpisode episode, List<TalkResponse> content) {
        this.episode = episode;
        this.content = content;
    }
}
