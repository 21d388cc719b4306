/*
 * Builds VideoMetricsReporter instances for dependency injection, holding one Provider per
 * constructor argument and asking each of them for a value every time get is called; create is a
 * static shortcut to the constructor.
 */
package com.calrorix.android.view.video;

import android.content.Context;

import com.calrorix.android.interactor.GetDynamicConfiguration;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.PostRequestToBooleanFunc;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.UserAgentProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoMetricsReporter_Factory implements Factory<VideoMetricsReporter> {
  private final Provider<StaticConfiguration> staticConfigurationProvider;
  private final Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;
  /**
   * This field is a Provider of UserAgentProvider, not a UserAgentProvider itself; get below
   * unwraps it.
   */
  private final Provider<UserAgentProvider> userAgentProvider;
  private final Provider<GetLanguages> getLanguagesProvider;
  private final Provider<PostRequestToBooleanFunc> postRequestToBooleanFuncProvider;
  private final Provider<UserDataStore> userDataStoreProvider;
  private final Provider<Context> contextProvider;

  public VideoMetricsReporter_Factory(
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<UserAgentProvider> userAgentProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<PostRequestToBooleanFunc> postRequestToBooleanFuncProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<Context> contextProvider) {  
    // The null checks are Java asserts, which run only when assertions are enabled; otherwise a
    // null provider is stored and fails only when get is called.
    assert staticConfigurationProvider != null;
    this.staticConfigurationProvider = staticConfigurationProvider;  
    assert getDynamicConfigurationProvider != null;
    this.getDynamicConfigurationProvider = getDynamicConfigurationProvider;  
    assert userAgentProvider != null;
    this.userAgentProvider = userAgentProvider;  
    assert getLanguagesProvider != null;
    this.getLanguagesProvider = getLanguagesProvider;  
    assert postRequestToBooleanFuncProvider != null;
    this.postRequestToBooleanFuncProvider = postRequestToBooleanFuncProvider;  
    assert userDataStoreProvider != null;
    this.userDataStoreProvider = userDataStoreProvider;  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call makes a new reporter and calls get on every provider, in the reporter constructor's
   * parameter order, from static configuration first to context last; a change to that
   * constructor's signature must be matched here. Whether the dependencies themselves are shared
   * depends on the providers.
   */
  @Override public VideoMetricsReporter get() {  
    return new VideoMetricsReporter(
        staticConfigurationProvider.get(),
        getDynamicConfigurationProvider.get(),
        userAgentProvider.get(),
        getLanguagesProvider.get(),
        postRequestToBooleanFuncProvider.get(),
        userDataStoreProvider.get(),
        contextProvider.get());
  }

  /**
   * Same as calling the constructor, but typed as the Factory interface; the argument order must
   * match the constructor.
   */
  public static Factory<VideoMetricsReporter> create(
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<UserAgentProvider> userAgentProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<PostRequestToBooleanFunc> postRequestToBooleanFuncProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<Context> contextProvider) {  
    return new VideoMetricsReporter_Factory(
        staticConfigurationProvider,
        getDynamicConfigurationProvider,
        userAgentProvider,
        getLanguagesProvider,
        postRequestToBooleanFuncProvider,
        userDataStoreProvider,
        contextProvider);
  }
}
