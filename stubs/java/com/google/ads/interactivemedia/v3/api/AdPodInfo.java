package com.google.ads.interactivemedia.v3.api;

/*
 * Stand-in for the interactive media ads SDK's ad-pod description (an ad service that cannot be
 * had here): where an ad stands in its pod, as the feed's ad badge reads it.
 */
public interface AdPodInfo {
    /** The ad's place in its pod, from 1. */
    int getAdPosition();
    /** How many ads the pod holds. */
    int getTotalAds();
}
