package com.google.android.libraries.ads.mobile.sdk.common;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayDeque;
import java.util.Deque;

/*
 * Stand-in for the next-gen mobile ads SDK (com.google.android.libraries.ads.mobile.sdk, not served
 * here), with only the members the video-feed SDK calls. No ad server is reached: every request
 * answers "no fill" unless a test has queued an ad, so the feed's own fallback and waterfall run.
 */
public final class Fill<T> {
    private final Deque<T> queued = new ArrayDeque<>();

    /** Queues an ad that the next request answers with (tests only; nothing else fills). */
    public synchronized void queue(T ad) { queued.add(ad); }

    public synchronized void clear() { queued.clear(); }

    /** Answers one request on the main thread, as the SDK answers off the caller's stack. */
    public void answer(AdLoadCallback<T> callback) {
        final T ad;
        synchronized (this) { ad = queued.poll(); }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) callback.onAdLoaded(ad);
            else callback.onAdFailedToLoad(new LoadAdError(LoadAdError.CODE_NO_FILL, "No fill.", null));
        });
    }
}
