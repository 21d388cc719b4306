/*
 * Wraps an Observable so the time from subscription to termination is logged at debug level under
 * a tag. For example, subscribing at 1000 ms and terminating at 1250 ms logs "took 250ms".
 */
package com.calrorix.android.rx;

import rx.Observable;
import rx.functions.Action0;

import timber.log.Timber;

public class StopWatch<T> {
    private long start;
    private final String tag;
    private final Observable<T> observable;

    public StopWatch(String tag, Observable<T> observable) {
        this.tag = tag;
        this.observable = observable;
    }

    public Observable<T> wrap() {
        return observable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                start = System.currentTimeMillis();
            }
        }).doOnTerminate(new Action0() {
            @Override
            public void call() {
                long delta = System.currentTimeMillis() - start;
                Timber.d("Timing: " + tag + " took " + delta + "ms");
            }
        });
    }
}
