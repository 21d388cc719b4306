/*
 * RxJava error handler for streams that produce TedMasterAd. It logs the failure through the
 * injected helper and returns an empty Observable, so the stream completes with no ad instead of
 * ending in an error.
 */
package com.calrorix.android.utility;

import com.fasterxml.jackson.core.JsonParseException;
import com.calrorix.android.analytics.KibanaHelper;
import com.calrorix.android.model.TedMasterAd;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class AdErrorFunction implements Func1<Throwable, Observable<? extends TedMasterAd>> {

    private final KibanaHelper kibanaHelper;

    @Inject
    public AdErrorFunction(KibanaHelper kibanaHelper) {
        this.kibanaHelper = kibanaHelper;
    }

    @Override
    public Observable<? extends TedMasterAd> call(Throwable throwable) {
        if (throwable instanceof JsonParseException) {
            kibanaHelper.print("MasterAd JSON Parse Error", throwable, null);
        } else {
            // For a throwable with no message, this logs "MasterAd: null".
            kibanaHelper.print("MasterAd: " + throwable.getMessage(), throwable, null);
        }
        // An empty Observable emits nothing and completes at once, so downstream subscribers
        // simply see no master ad.
        return Observable.empty();
    }
}
