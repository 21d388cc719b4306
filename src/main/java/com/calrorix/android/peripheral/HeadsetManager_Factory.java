/*
 * Dagger factory for HeadsetManager. It caches nothing itself: every get() fetches a Context from
 * the provider and constructs a new manager, which looks up the audio service again.
 */
package com.calrorix.android.peripheral;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HeadsetManager_Factory implements Factory<HeadsetManager> {
  private final Provider<Context> contextProvider;

  public HeadsetManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public HeadsetManager get() {  return provideInstance(contextProvider);
   }

  public static HeadsetManager provideInstance(Provider<Context> contextProvider) {
    return new HeadsetManager(contextProvider.get());
  }

  public static HeadsetManager_Factory create(Provider<Context> contextProvider) {
    return new HeadsetManager_Factory(contextProvider);
  }

  /**
   * Constructs from a Context the caller already has, skipping the provider.
   */
  public static HeadsetManager newHeadsetManager(Context context) {
    return new HeadsetManager(context);
  }
}
