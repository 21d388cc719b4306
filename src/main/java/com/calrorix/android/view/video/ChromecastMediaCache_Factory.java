/*
 * Creates ChromecastMediaCache instances for Dagger from a provider of GetTalks. get() and
 * provideInstance resolve the provider and build a new cache on every call; keeping a single
 * instance is left to the @Singleton scope of the component that uses this factory.
 */
package com.calrorix.android.view.video;

import com.calrorix.android.interactor.GetTalks;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChromecastMediaCache_Factory implements Factory<ChromecastMediaCache> {
  private final Provider<GetTalks> getTalksProvider;

  public ChromecastMediaCache_Factory(Provider<GetTalks> getTalksProvider) {
    this.getTalksProvider = getTalksProvider;
  }

  @Override
  public ChromecastMediaCache get() {
    return provideInstance(getTalksProvider);
  }

  public static ChromecastMediaCache provideInstance(Provider<GetTalks> getTalksProvider) {
    return new ChromecastMediaCache(getTalksProvider.get());
  }

  public static ChromecastMediaCache_Factory create(Provider<GetTalks> getTalksProvider) {
    return new ChromecastMediaCache_Factory(getTalksProvider);
  }

  /**
   * Takes GetTalks directly, skipping the provider, for callers that already hold one.
   */
  public static ChromecastMediaCache newChromecastMediaCache(GetTalks getTalks) {
    return new ChromecastMediaCache(getTalks);
  }
}
