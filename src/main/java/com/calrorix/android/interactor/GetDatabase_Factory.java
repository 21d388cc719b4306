/*
 * Dagger factory for GetDatabase: get takes a Context from its provider and constructs a new
 * GetDatabase, create wraps the provider, and newGetDatabase builds from a Context directly.
 */
package com.calrorix.android.interactor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetDatabase_Factory implements Factory<GetDatabase> {

    private final Provider<Context> contextProvider;

    public GetDatabase_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public GetDatabase get() {
        return provideInstance(contextProvider);
    }

    public static GetDatabase provideInstance(Provider<Context> contextProvider) {
        // Each instance creates its own helpers, so instances made here do not share them.
        return new GetDatabase(contextProvider.get());
    }

    public static GetDatabase_Factory create(Provider<Context> contextProvider) {
        return new GetDatabase_Factory(contextProvider);
    }

    public static GetDatabase newGetDatabase(Context context) {
        return new GetDatabase(context);
    }
}
