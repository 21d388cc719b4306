/*
 * Dagger factory that constructs a new UserAgentProvider on each get(), taking the Context and
 * StaticConfiguration from their providers at that moment.
 */
package com.calrorix.android.view.video;

import android.content.Context;

import com.calrorix.android.model.configuration.StaticConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserAgentProvider_Factory implements Factory<UserAgentProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  public UserAgentProvider_Factory(
      Provider<Context> contextProvider,
      Provider<StaticConfiguration> staticConfigurationProvider) {
    // These asserts reject null providers only when Java assertions are enabled; otherwise a null
    // passes through and fails later at get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert staticConfigurationProvider != null;
    this.staticConfigurationProvider = staticConfigurationProvider;
  }

  @Override
  public UserAgentProvider get() {
    return new UserAgentProvider(contextProvider.get(), staticConfigurationProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, returning the factory typed as its Factory
   * interface.
   */
  public static Factory<UserAgentProvider> create(
      Provider<Context> contextProvider,
      Provider<StaticConfiguration> staticConfigurationProvider) {
    return new UserAgentProvider_Factory(contextProvider, staticConfigurationProvider);
  }
}
