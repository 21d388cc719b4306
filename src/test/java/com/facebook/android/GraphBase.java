package com.facebook.android;

/**
 * Points the old Facebook SDK's Graph requests (Facebook.request) at a local stand-in of the Graph API.
 * The SDK keeps that base URL in a protected static field for this; only its own package can set it.
 */
public final class GraphBase {
    private GraphBase() {
    }

    /** Sets the base URL (ending in "/") and returns the one it replaces. */
    public static String set(String url) {
        String old = Facebook.GRAPH_BASE_URL;
        Facebook.GRAPH_BASE_URL = url;
        return old;
    }
}
