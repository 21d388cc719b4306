/*
 * Builds FeedbackPresenter instances for Dagger. get() asks the SystemInfoHelper provider for a
 * value and constructs a new presenter, so each call yields a separate presenter unless a caller
 * caches it. create() wraps a provider, and newFeedbackPresenter skips providers by taking the
 * helper directly.
 */
package com.calrorix.android.view.feedback;

import com.calrorix.android.utility.SystemInfoHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeedbackPresenter_Factory implements Factory<FeedbackPresenter> {
  private final Provider<SystemInfoHelper> systemInfoHelperProvider;

  public FeedbackPresenter_Factory(Provider<SystemInfoHelper> systemInfoHelperProvider) {
    this.systemInfoHelperProvider = systemInfoHelperProvider;
  }

  @Override
  public FeedbackPresenter get() {
    return provideInstance(systemInfoHelperProvider);
  }

  public static FeedbackPresenter provideInstance(
      Provider<SystemInfoHelper> systemInfoHelperProvider) {
    return new FeedbackPresenter(systemInfoHelperProvider.get());
  }

  public static FeedbackPresenter_Factory create(
      Provider<SystemInfoHelper> systemInfoHelperProvider) {
    return new FeedbackPresenter_Factory(systemInfoHelperProvider);
  }

  public static FeedbackPresenter newFeedbackPresenter(SystemInfoHelper systemInfoHelper) {
    return new FeedbackPresenter(systemInfoHelper);
  }
}
