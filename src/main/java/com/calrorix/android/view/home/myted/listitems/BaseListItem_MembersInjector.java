/*
 * Supplies BaseListItem's two injected fields from providers. injectMembers asks each provider for
 * a value on every call and assigns it through the static setters. Those setters can also be
 * called on their own to set a single field. create is a factory that builds the injector from the
 * same two providers.
 */
package com.calrorix.android.view.home.myted.listitems;

import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.offline.DownloadTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseListItem_MembersInjector
    implements MembersInjector<BaseListItem> {
  private final Provider<GetMyList> getMyListProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  public BaseListItem_MembersInjector(
      Provider<GetMyList> getMyListProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    this.getMyListProvider = getMyListProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
  }

  public static MembersInjector<BaseListItem> create(
      Provider<GetMyList> getMyListProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    return new BaseListItem_MembersInjector(getMyListProvider, downloadTrackerProvider);
  }

  /**
   * Assigns getMyList first and then downloadTracker; neither setter checks its value for null.
   */
  @Override
  public void injectMembers(BaseListItem instance) {
    injectGetMyList(instance, getMyListProvider.get());
    injectDownloadTracker(instance, downloadTrackerProvider.get());
  }

  public static void injectGetMyList(BaseListItem instance, GetMyList getMyList) {
    instance.getMyList = getMyList;
  }

  public static void injectDownloadTracker(BaseListItem instance, DownloadTracker downloadTracker) {
    instance.downloadTracker = downloadTracker;
  }
}
