/*
 * Builds the OkHttpClient binding. On each get it pulls a Context and a UserAgentProvider from
 * their providers and hands both to AppModule.provideOkHttpClient, then rejects a null result. The
 * factory keeps no client of its own, so every get call runs the module method again.
 */
package com.calrorix.android.di;

import android.content.Context;

import com.calrorix.android.utility.UserAgentProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<UserAgentProvider> userAgentProvider;

  public AppModule_ProvideOkHttpClientFactory(AppModule module,
      Provider<Context> contextProvider,
      Provider<UserAgentProvider> userAgentProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.userAgentProvider = userAgentProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, contextProvider, userAgentProvider);
  }

  public static OkHttpClient provideInstance(AppModule module, Provider<Context> contextProvider,
      Provider<UserAgentProvider> userAgentProvider) {
    // Both providers are asked at call time, context first, so their own scoping decides whether
    // fresh or shared objects arrive here.
    return proxyProvideOkHttpClient(module, contextProvider.get(), userAgentProvider.get());
  }

  public static AppModule_ProvideOkHttpClientFactory create(AppModule module,
      Provider<Context> contextProvider,
      Provider<UserAgentProvider> userAgentProvider) {
    return new AppModule_ProvideOkHttpClientFactory(module, contextProvider, userAgentProvider);
  }

  public static OkHttpClient proxyProvideOkHttpClient(AppModule instance, Context context,
      UserAgentProvider userAgentProvider) {
    // A null client from the module becomes a NullPointerException with this message instead of
    // reaching the caller.
    return Preconditions.checkNotNull(instance.provideOkHttpClient(context, userAgentProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
