package com.calrorix.android.rx;

import android.util.Pair;

import rx.functions.Func2;

/**
 * Func2 that zips two values into a Pair (first, second), for zipWith.
 */
public class PairFunc2<A, B> implements Func2<A, B, Pair<A, B>> {
    @Override
    public Pair<A, B> call(A a, B b) {
        return new Pair<>(a, b);
    }
}
