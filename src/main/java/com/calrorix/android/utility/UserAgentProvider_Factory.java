/*
 * Creates UserAgentProvider for Dagger from a context provider and a static-configuration
 * provider, resolving both on each get() call. The factory does no caching itself, so a single
 * shared instance depends on how the component wraps it. newUserAgentProvider() takes already
 * resolved values instead.
 */
package com.calrorix.android.utility;

import android.content.Context;

import com.calrorix.android.model.configuration.StaticConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserAgentProvider_Factory implements Factory<UserAgentProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  public UserAgentProvider_Factory(Provider<Context> contextProvider,
      Provider<StaticConfiguration> staticConfigurationProvider) {
    this.contextProvider = contextProvider;
    this.staticConfigurationProvider = staticConfigurationProvider;
  }

  @Override
  public UserAgentProvider get() {
    return provideInstance(contextProvider, staticConfigurationProvider);
  }

  public static UserAgentProvider provideInstance(Provider<Context> contextProvider,
      Provider<StaticConfiguration> staticConfigurationProvider) {
    // The configuration is only read in the constructor for its prefix, so later changes to it do
    // not reach this instance.
    return new UserAgentProvider(contextProvider.get(), staticConfigurationProvider.get());
  }

  public static UserAgentProvider_Factory create(Provider<Context> contextProvider,
      Provider<StaticConfiguration> staticConfigurationProvider) {
    return new UserAgentProvider_Factory(contextProvider, staticConfigurationProvider);
  }

  public static UserAgentProvider newUserAgentProvider(Context context,
      StaticConfiguration staticConfiguration) {
    return new UserAgentProvider(context, staticConfiguration);
  }
}
