package com.google.ads.interactivemedia.v3.api;

/*
 * Stand-in for the interactive media ads SDK (an ad service that cannot be had here): only the
 * members the player calls. No ad server is reached: a stream request is answered with the ad a
 * run queued (see QueuedAd), otherwise it reports an ad error, as every ad request does, so callers
 * take their own fallback path (content without ads).
 */
public class ImaSdkFactory {
    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();
    public static ImaSdkFactory getInstance() { return INSTANCE; }
    public ImaSdkSettings createImaSdkSettings() { return new ImaSdkSettings(); }
    public StreamDisplayContainer createStreamDisplayContainer() { return new StreamDisplayContainer(); }
    public AdDisplayContainer createAdDisplayContainer() { return new AdDisplayContainer(); }
    public AdsLoader createAdsLoader(android.content.Context context, ImaSdkSettings settings) { return new AdsLoader(null); }
    public AdsLoader createAdsLoader(android.content.Context context, ImaSdkSettings settings, BaseDisplayContainer container) { return new AdsLoader(container); }
    public StreamRequest createVodStreamRequest(String contentSourceId, String videoId, String apiKey) { return new StreamRequest(contentSourceId, videoId, apiKey); }
    public AdsRequest createAdsRequest() { return new AdsRequest(); }
}
