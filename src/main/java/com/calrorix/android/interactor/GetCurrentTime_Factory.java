/*
 * Dagger factory for GetCurrentTime. Each time get runs, it resolves a Context and a
 * UrlToJsonNodeFunc from its providers and passes them to the constructor through provideInstance.
 * create builds the factory around the two providers, and newGetCurrentTime constructs from values
 * the caller already has.
 */
package com.calrorix.android.interactor;

import android.content.Context;

import com.calrorix.android.rx.UrlToJsonNodeFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetCurrentTime_Factory implements Factory<GetCurrentTime> {

    private final Provider<Context> contextProvider;
    private final Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider;

    public GetCurrentTime_Factory(Provider<Context> contextProvider,
                                  Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
        this.contextProvider = contextProvider;
        this.urlToJsonNodeFuncProvider = urlToJsonNodeFuncProvider;
    }

    @Override
    public GetCurrentTime get() {
        // Each call gives a new GetCurrentTime, yet all of them share one offset because they read
        // and write the same "time" preferences file.
        return provideInstance(contextProvider, urlToJsonNodeFuncProvider);
    }

    public static GetCurrentTime provideInstance(Provider<Context> contextProvider,
                                                 Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
        return new GetCurrentTime(contextProvider.get(), urlToJsonNodeFuncProvider.get());
    }

    public static GetCurrentTime_Factory create(Provider<Context> contextProvider,
                                                Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
        return new GetCurrentTime_Factory(
                contextProvider, urlToJsonNodeFuncProvider);
    }

    public static GetCurrentTime newGetCurrentTime(Context context, UrlToJsonNodeFunc urlToJsonNodeFunc) {
        return new GetCurrentTime(context, urlToJsonNodeFunc);
    }
}
