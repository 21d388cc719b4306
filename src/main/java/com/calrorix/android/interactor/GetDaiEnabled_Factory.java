/*
 * Dagger factory for GetDaiEnabled. Each time get runs, it resolves StaticConfiguration and
 * UrlToJsonNodeFunc from its providers and passes them to the constructor through provideInstance.
 * create wraps the two providers, and newGetDaiEnabled constructs from values the caller already
 * holds.
 */
package com.calrorix.android.interactor;

import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetDaiEnabled_Factory implements Factory<GetDaiEnabled> {

    private final Provider<StaticConfiguration> staticConfigurationProvider;
    private final Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider;

    public GetDaiEnabled_Factory(Provider<StaticConfiguration> staticConfigurationProvider,
                                 Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
        this.staticConfigurationProvider = staticConfigurationProvider;
        this.urlToJsonNodeFuncProvider = urlToJsonNodeFuncProvider;
    }

    @Override
    public GetDaiEnabled get() {
        // This factory caches nothing; each call constructs a new GetDaiEnabled despite the
        // @Singleton on that class.
        return provideInstance(staticConfigurationProvider, urlToJsonNodeFuncProvider);
    }

    public static GetDaiEnabled provideInstance(Provider<StaticConfiguration> staticConfigurationProvider,
                                                Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
        return new GetDaiEnabled(staticConfigurationProvider.get(), urlToJsonNodeFuncProvider.get());
    }

    public static GetDaiEnabled_Factory create(Provider<StaticConfiguration> staticConfigurationProvider,
                                               Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
        return new GetDaiEnabled_Factory(
                staticConfigurationProvider, urlToJsonNodeFuncProvider);
    }

    /**
     * Bypasses the providers for callers that already hold both dependencies.
     */
    public static GetDaiEnabled newGetDaiEnabled(StaticConfiguration staticConfiguration, UrlToJsonNodeFunc urlToJsonNodeFunc) {
        return new GetDaiEnabled(staticConfiguration, urlToJsonNodeFunc);
    }
}
