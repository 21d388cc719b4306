/*
 * Holder with final fields for a playlist, an array of surprise-me talk ids and a rating. The
 * array is stored as passed, so its contents can still change.
 */
package com.calrorix.android.model;

public class DetailSurpriseMeResponse {
    public final Playlist playlist;
    public final long[] surpriseMeTalks;
    public final Rating rating;

    public DetailSurpriseMeResponse(Playlist playlist, long[] surpriseMeTalks, Rating rating) {
        this.playlist = playlist;
        this.surpriseMeTalks = surpriseMeTalks;
        this.rating = rating;
    }
}
