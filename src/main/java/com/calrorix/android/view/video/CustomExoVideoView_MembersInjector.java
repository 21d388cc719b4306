/*
 * Dagger member injector for CustomExoVideoView: each injection pulls a tracker from the provider
 * and writes it into the view's package-private field. The view triggers this from its
 * constructors through the application component.
 */
package com.calrorix.android.view.video;

import com.calrorix.android.analytics.KibanaExoTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomExoVideoView_MembersInjector implements MembersInjector<CustomExoVideoView> {
  private final Provider<KibanaExoTracker> kibanaExoTrackerProvider;

  public CustomExoVideoView_MembersInjector(Provider<KibanaExoTracker> kibanaExoTrackerProvider) {  
    assert kibanaExoTrackerProvider != null;
    this.kibanaExoTrackerProvider = kibanaExoTrackerProvider;
  }

  public static MembersInjector<CustomExoVideoView> create(Provider<KibanaExoTracker> kibanaExoTrackerProvider) {  
      return new CustomExoVideoView_MembersInjector(kibanaExoTrackerProvider);
  }

  @Override
  public void injectMembers(CustomExoVideoView instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls the provider once per injection; whether views share one tracker depends on the
    // provider's scope.
    instance.kibanaExoTracker = kibanaExoTrackerProvider.get();
  }

  public static void injectKibanaExoTracker(CustomExoVideoView instance, Provider<KibanaExoTracker> kibanaExoTrackerProvider) {  
    instance.kibanaExoTracker = kibanaExoTrackerProvider.get();
  }
}
