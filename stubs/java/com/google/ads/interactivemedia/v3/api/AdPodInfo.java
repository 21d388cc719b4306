package com.google.ads.interactivemedia.v3.api;

/*
 * Stand-in for the interactive media ads SDK's ad-pod description (an ad service that cannot be
 * had here). The SDK core only passes it along with its ad callbacks; no member is called.
 */
public interface AdPodInfo {
}
