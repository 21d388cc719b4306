/*
 * Dagger factory that builds GetAccountSyncQueue from three providers. get calls each provider's
 * get on every call and passes the results to the constructor through provideInstance. create
 * wraps the providers in a factory, and newGetAccountSyncQueue constructs directly from values the
 * caller already holds.
 */
package com.calrorix.android.interactor;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class GetAccountSyncQueue_Factory implements Factory<GetAccountSyncQueue> {

    private final Provider<Context> contextProvider;
    private final Provider<ObjectMapper> objectMapperProvider;
    private final Provider<OkHttpClient> okHttpClientProvider;

    public GetAccountSyncQueue_Factory(
            final Provider<Context> contextProvider,
            final Provider<ObjectMapper> objectMapperProvider,
            final Provider<OkHttpClient> okHttpClientProvider) {
        this.contextProvider = contextProvider;
        this.objectMapperProvider = objectMapperProvider;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    @Override
    public GetAccountSyncQueue get() {
        // Returns a new instance on every call; overlapping runs are kept apart by the class's
        // static lock, not by this factory.
        return provideInstance(contextProvider, objectMapperProvider, okHttpClientProvider);
    }

    public static GetAccountSyncQueue provideInstance(
            Provider<Context> contextProvider,
            Provider<ObjectMapper> objectMapperProvider,
            Provider<OkHttpClient> okHttpClientProvider) {
        return new GetAccountSyncQueue(
                contextProvider.get(),
                objectMapperProvider.get(),
                okHttpClientProvider.get());
    }

    public static GetAccountSyncQueue_Factory create(
            Provider<Context> contextProvider,
            Provider<ObjectMapper> objectMapperProvider,
            Provider<OkHttpClient> okHttpClientProvider) {
        return new GetAccountSyncQueue_Factory(
                contextProvider,
                objectMapperProvider,
                okHttpClientProvider);
    }

    /**
     * Skips the providers, for callers that already have all three dependencies.
     */
    public static GetAccountSyncQueue newGetAccountSyncQueue(
            Context context,
            ObjectMapper objectMapper,
            OkHttpClient okHttpClient) {
        return new GetAccountSyncQueue(context, objectMapper, okHttpClient);
    }
}
