/*
 * Supplies the receiver's seven injectable dependencies by pulling one instance from each stored
 * provider and assigning it to the matching package-private field. create builds an injector from
 * the providers, injectMembers fills every field at once, and the static inject methods fill one
 * field each from a provider passed in.
 */
package com.calrorix.android.view.downloads;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetDownloads;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.UpdateDownloads;
import com.calrorix.android.interactor.UpdateSubtitles;
import com.calrorix.android.interactor.UpdateTalkLanguages;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds providers rather than instances, so every injectMembers call asks each provider again and
 * the receiver gets whatever that provider returns at that moment.
 */
public final class DownloadCompleteBroadcastReceiver_MembersInjector implements MembersInjector<DownloadCompleteBroadcastReceiver> {
  private final Provider<GetDownloads> getDownloadsProvider;
  private final Provider<UpdateDownloads> updateDownloadsProvider;
  private final Provider<GetTalks> getTalksProvider;
  private final Provider<GetLanguages> getLanguagesProvider;
  private final Provider<UpdateSubtitles> updateSubtitlesProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<UpdateTalkLanguages> updateTalkLanguagesProvider;

  /**
   * Each assert checks a provider for null only when the JVM runs with assertions enabled; without
   * them a null provider is stored and fails later, when get() is called on it during injection.
   */
  public DownloadCompleteBroadcastReceiver_MembersInjector(Provider<GetDownloads> getDownloadsProvider, Provider<UpdateDownloads> updateDownloadsProvider, Provider<GetTalks> getTalksProvider, Provider<GetLanguages> getLanguagesProvider, Provider<UpdateSubtitles> updateSubtitlesProvider, Provider<Tracker> trackerProvider, Provider<UpdateTalkLanguages> updateTalkLanguagesProvider) {  
    assert getDownloadsProvider != null;
    this.getDownloadsProvider = getDownloadsProvider;
    assert updateDownloadsProvider != null;
    this.updateDownloadsProvider = updateDownloadsProvider;
    assert getTalksProvider != null;
    this.getTalksProvider = getTalksProvider;
    assert getLanguagesProvider != null;
    this.getLanguagesProvider = getLanguagesProvider;
    assert updateSubtitlesProvider != null;
    this.updateSubtitlesProvider = updateSubtitlesProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert updateTalkLanguagesProvider != null;
    this.updateTalkLanguagesProvider = updateTalkLanguagesProvider;
  }

  /**
   * Returns a new injector on every call, with the arguments passed straight to the constructor in
   * the same order.
   */
  public static MembersInjector<DownloadCompleteBroadcastReceiver> create(Provider<GetDownloads> getDownloadsProvider, Provider<UpdateDownloads> updateDownloadsProvider, Provider<GetTalks> getTalksProvider, Provider<GetLanguages> getLanguagesProvider, Provider<UpdateSubtitles> updateSubtitlesProvider, Provider<Tracker> trackerProvider, Provider<UpdateTalkLanguages> updateTalkLanguagesProvider) {  
      return new DownloadCompleteBroadcastReceiver_MembersInjector(getDownloadsProvider, updateDownloadsProvider, getTalksProvider, getLanguagesProvider, updateSubtitlesProvider, trackerProvider, updateTalkLanguagesProvider);
  }

  @Override
  public void injectMembers(DownloadCompleteBroadcastReceiver instance) {
    // A null receiver is rejected with an explicit message before any provider is asked for an
    // instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in this fixed order, one get() per provider, and a null returned by a
    // provider is stored as is, since nothing here checks the values.
    instance.getDownloads = getDownloadsProvider.get();
    instance.updateDownloads = updateDownloadsProvider.get();
    instance.getTalks = getTalksProvider.get();
    instance.getLanguages = getLanguagesProvider.get();
    instance.updateSubtitles = updateSubtitlesProvider.get();
    instance.tracker = trackerProvider.get();
    instance.updateTalkLanguages = updateTalkLanguagesProvider.get();
  }

  /**
   * These static helpers set a single field from the given provider without checking the instance
   * first, so a null receiver ends in a NullPointerException on the assignment.
   */
  public static void injectGetDownloads(DownloadCompleteBroadcastReceiver instance, Provider<GetDownloads> getDownloadsProvider) {
    instance.getDownloads = getDownloadsProvider.get();
  }

  public static void injectUpdateDownloads(DownloadCompleteBroadcastReceiver instance, Provider<UpdateDownloads> updateDownloadsProvider) {
    instance.updateDownloads = updateDownloadsProvider.get();
  }

  public static void injectGetTalks(DownloadCompleteBroadcastReceiver instance, Provider<GetTalks> getTalksProvider) {
    instance.getTalks = getTalksProvider.get();
  }

  public static void injectGetLanguages(DownloadCompleteBroadcastReceiver instance, Provider<GetLanguages> getLanguagesProvider) {
    instance.getLanguages = getLanguagesProvider.get();
  }

  public static void injectUpdateSubtitles(DownloadCompleteBroadcastReceiver instance, Provider<UpdateSubtitles> updateSubtitlesProvider) {
    instance.updateSubtitles = updateSubtitlesProvider.get();
  }

  public static void injectTracker(DownloadCompleteBroadcastReceiver instance, Provider<Tracker> trackerProvider) {
    instance.tracker = trackerProvider.get();
  }

  public static void injectUpdateTalkLanguages(DownloadCompleteBroadcastReceiver instance, Provider<UpdateTalkLanguages> updateTalkLanguagesProvider) {
    instance.updateTalkLanguages = updateTalkLanguagesProvider.get();
  }
}
