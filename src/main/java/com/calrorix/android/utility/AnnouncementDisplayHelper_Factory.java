/*
 * Dagger factory that builds a new AnnouncementDisplayHelper from six providers. get() itself
 * keeps no instance and constructs a fresh helper on every call, reading each provider once per
 * call. The class's @Singleton annotation doesn't affect this code.
 */
package com.calrorix.android.utility;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.view.svg.SvgCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnnouncementDisplayHelper_Factory implements Factory<AnnouncementDisplayHelper> {
  private final Provider<UserDataStore> userDataStoreProvider;
  private final Provider<SvgCache> svgCacheProvider;
  private final Provider<Context> contextProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<GetLanguages> getLanguagesProvider;
  private final Provider<Picasso> picassoProvider;

  public AnnouncementDisplayHelper_Factory(Provider<UserDataStore> userDataStoreProvider, Provider<SvgCache> svgCacheProvider, Provider<Context> contextProvider, Provider<Tracker> trackerProvider, Provider<GetLanguages> getLanguagesProvider, Provider<Picasso> picassoProvider) {
    // Each assert only runs when JVM assertions are enabled; otherwise a null provider is stored
    // and only fails when get() dereferences it.
    assert userDataStoreProvider != null;
    this.userDataStoreProvider = userDataStoreProvider;
    assert svgCacheProvider != null;
    this.svgCacheProvider = svgCacheProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert getLanguagesProvider != null;
    this.getLanguagesProvider = getLanguagesProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  @Override
  public AnnouncementDisplayHelper get() {
    // Arguments are passed in the constructor's parameter order. Any change to that constructor's
    // signature must be mirrored here and in both of this class's parameter lists.
    return new AnnouncementDisplayHelper(userDataStoreProvider.get(), svgCacheProvider.get(), contextProvider.get(), trackerProvider.get(), getLanguagesProvider.get(), picassoProvider.get());
  }

  public static Factory<AnnouncementDisplayHelper> create(Provider<UserDataStore> userDataStoreProvider, Provider<SvgCache> svgCacheProvider, Provider<Context> contextProvider, Provider<Tracker> trackerProvider, Provider<GetLanguages> getLanguagesProvider, Provider<Picasso> picassoProvider) {    
    // Same result as the constructor, typed as the Factory interface.
    return new AnnouncementDisplayHelper_Factory(userDataStoreProvider, svgCacheProvider, contextProvider, trackerProvider, getLanguagesProvider, picassoProvider);
  }
}
