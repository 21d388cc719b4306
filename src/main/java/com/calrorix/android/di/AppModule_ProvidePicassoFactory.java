/*
 * Dagger factory for Picasso: it holds providers for the Context and the OkHttp client, resolves
 * both when get is called, and passes them to AppModule.providePicasso.
 */
package com.calrorix.android.di;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvidePicassoFactory implements Factory<Picasso> {
  private final AppModule module;

  /**
   * These are providers rather than values, so the context and client are only looked up when a
   * Picasso is actually requested.
   */
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public AppModule_ProvidePicassoFactory(AppModule module, Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Picasso get() {
    return provideInstance(module, contextProvider, okHttpClientProvider);
  }

  public static Picasso provideInstance(AppModule module, Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    // Both providers are resolved on every get, the context first and then the client.
    return proxyProvidePicasso(module, contextProvider.get(), okHttpClientProvider.get());
  }

  public static AppModule_ProvidePicassoFactory create(AppModule module,
      Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new AppModule_ProvidePicassoFactory(module, contextProvider, okHttpClientProvider);
  }

  public static Picasso proxyProvidePicasso(AppModule instance, Context context,
      OkHttpClient okHttpClient) {
    // The module's result is checked for null before it is returned, using the same message as the
    // other factories.
    return Preconditions.checkNotNull(instance.providePicasso(context, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
