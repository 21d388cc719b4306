package com.google.ads.interactivemedia.v3.api;

/*
 * Stand-in for the interactive media ads SDK (an ad service that cannot be had here): only the
 * members the player calls. No ad server is reached: a stream request is answered with the ad a
 * run queued (see QueuedAd), otherwise it reports an ad error, as every ad request does, so callers
 * take their own fallback path (content without ads).
 */
public class StreamRequest {
    private final String contentSourceId;
    private final String videoId;
    private final String apiKey;
    private java.util.Map<String, String> adTagParameters;
    public StreamRequest(String contentSourceId, String videoId, String apiKey) {
        this.contentSourceId = contentSourceId; this.videoId = videoId; this.apiKey = apiKey;
    }
    public String getContentSourceId() { return contentSourceId; }
    public String getVideoId() { return videoId; }
    public String getApiKey() { return apiKey; }
    public java.util.Map<String, String> getAdTagParameters() { return adTagParameters; }
    public void setAdTagParameters(java.util.Map<String, String> adTagParameters) { this.adTagParameters = adTagParameters; }
}
