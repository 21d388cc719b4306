/*
 * Builds VideoMetricsReporter objects from six dependency providers. get and provideInstance
 * resolve every provider at call time, in the order of the reporter's constructor parameters, and
 * construct a new reporter on each call. This class caches nothing, so any sharing of dependencies
 * must come from the providers themselves. create only wraps the providers, and
 * newVideoMetricsReporter skips providers entirely and takes values the caller has already
 * resolved.
 */
package com.calrorix.android.analytics;

import android.content.Context;

import com.calrorix.android.interactor.GetDynamicConfiguration;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.PostRequestToBooleanFunc;
import com.calrorix.android.utility.UserAgentProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoMetricsReporter_Factory implements Factory<VideoMetricsReporter> {
  /**
   * Providers are held unresolved and nothing is fetched until get runs, so each dependency is
   * obtained only when a reporter is actually requested.
   */
  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

  private final Provider<UserAgentProvider> userAgentProvider;

  private final Provider<GetLanguages> getLanguagesProvider;

  private final Provider<PostRequestToBooleanFunc> postRequestToBooleanFuncProvider;

  private final Provider<Context> contextProvider;

  public VideoMetricsReporter_Factory(
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<UserAgentProvider> userAgentProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<PostRequestToBooleanFunc> postRequestToBooleanFuncProvider,
      Provider<Context> contextProvider) {
    this.staticConfigurationProvider = staticConfigurationProvider;
    this.getDynamicConfigurationProvider = getDynamicConfigurationProvider;
    this.userAgentProvider = userAgentProvider;
    this.getLanguagesProvider = getLanguagesProvider;
    this.postRequestToBooleanFuncProvider = postRequestToBooleanFuncProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public VideoMetricsReporter get() {
    // Delegates to provideInstance with this factory's providers, so the instance path and the
    // static path construct reporters the same way.
    return provideInstance(
        staticConfigurationProvider,
        getDynamicConfigurationProvider,
        userAgentProvider,
        getLanguagesProvider,
        postRequestToBooleanFuncProvider,
        contextProvider);
  }

  public static VideoMetricsReporter provideInstance(
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<UserAgentProvider> userAgentProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<PostRequestToBooleanFunc> postRequestToBooleanFuncProvider,
      Provider<Context> contextProvider) {
    // Each provider's get is called once per reporter, in constructor parameter order, so a
    // provider that builds a fresh object gives this reporter its own instance.
    return new VideoMetricsReporter(
        staticConfigurationProvider.get(),
        getDynamicConfigurationProvider.get(),
        userAgentProvider.get(),
        getLanguagesProvider.get(),
        postRequestToBooleanFuncProvider.get(),
        contextProvider.get());
  }

  /**
   * Only stores the providers and calls none of them, so building the factory has no effect on the
   * dependencies.
   */
  public static VideoMetricsReporter_Factory create(
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<UserAgentProvider> userAgentProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<PostRequestToBooleanFunc> postRequestToBooleanFuncProvider,
      Provider<Context> contextProvider) {
    return new VideoMetricsReporter_Factory(
        staticConfigurationProvider,
        getDynamicConfigurationProvider,
        userAgentProvider,
        getLanguagesProvider,
        postRequestToBooleanFuncProvider,
        contextProvider);
  }

  /**
   * For callers that already hold the six dependencies; the result matches what provideInstance
   * would build from providers returning these same values.
   */
  public static VideoMetricsReporter newVideoMetricsReporter(
      StaticConfiguration staticConfiguration,
      GetDynamicConfiguration getDynamicConfiguration,
      UserAgentProvider userAgentProvider,
      GetLanguages getLanguages,
      PostRequestToBooleanFunc postRequestToBooleanFunc,
      Context context) {
    return new VideoMetricsReporter(
        staticConfiguration,
        getDynamicConfiguration,
        userAgentProvider,
        getLanguages,
        postRequestToBooleanFunc,
        context);
  }
}
