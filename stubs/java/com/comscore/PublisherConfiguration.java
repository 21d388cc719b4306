package com.comscore;

/*
 * Stand-in for the audience-measurement SDK (an outside metrics service that cannot be had here):
 * only the members ComScoreHelper calls. Calls are recorded in memory and nothing is sent.
 */
public class PublisherConfiguration {
    public final String publisherId;
    public final String publisherSecret;
    public final int autoUpdateInterval;
    public final int autoUpdateMode;

    private PublisherConfiguration(Builder b) {
        this.publisherId = b.publisherId;
        this.publisherSecret = b.publisherSecret;
        this.autoUpdateInterval = b.autoUpdateInterval;
        this.autoUpdateMode = b.autoUpdateMode;
    }

    public static class Builder {
        private String publisherId;
        private String publisherSecret;
        private int autoUpdateInterval;
        private int autoUpdateMode;
        public Builder publisherId(String id) { this.publisherId = id; return this; }
        public Builder publisherSecret(String secret) { this.publisherSecret = secret; return this; }
        public Builder usagePropertiesAutoUpdateInterval(int seconds) { this.autoUpdateInterval = seconds; return this; }
        public Builder usagePropertiesAutoUpdateMode(int mode) { this.autoUpdateMode = mode; return this; }
        public PublisherConfiguration build() { return new PublisherConfiguration(this); }
    }
}
