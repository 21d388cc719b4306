package com.comscore.streaming;

/*
 * Stand-in for the audience-measurement SDK (an outside metrics service that cannot be had here):
 * only the members ComScoreHelper calls. Calls are recorded in memory and nothing is sent.
 */
public class ReducedRequirementsStreamingAnalytics {
    private String state = "stopped";
    private java.util.Map<String, String> labels;
    public void playVideoContentPart(java.util.Map<String, String> labels, int contentType) { this.labels = labels; state = "content"; }
    public void playVideoAdvertisement(java.util.Map<String, String> labels, int adType) { this.labels = labels; state = "advertisement"; }
    public void stop() { state = "stopped"; }
    public String getState() { return state; }
    public java.util.Map<String, String> getLabels() { return labels; }
}
