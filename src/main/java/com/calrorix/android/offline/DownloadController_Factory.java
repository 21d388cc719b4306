/*
 * A dagger Factory for DownloadController that holds six providers, one per constructor argument:
 * UserAgentProvider, Context, DownloadTracker, Tracker, UpdateDownloads and GetPlaylists. get
 * delegates to the static provideInstance, which resolves each provider at call time and builds
 * the controller. create wraps providers in a new factory, and newDownloadController builds the
 * controller directly from ready values.
 */
package com.calrorix.android.offline;

import android.content.Context;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetPlaylists;
import com.calrorix.android.interactor.UpdateDownloads;
import com.calrorix.android.utility.UserAgentProvider;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadController_Factory implements Factory<DownloadController> {
  /**
   * The providers are stored, not their values, so nothing is resolved until get or
   * provideInstance runs.
   */
  private final Provider<UserAgentProvider> userAgentProviderProvider;

  private final Provider<Context> contextProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<UpdateDownloads> updateDownloadsProvider;

  private final Provider<GetPlaylists> getPlaylistsProvider;

  public DownloadController_Factory(Provider<UserAgentProvider> userAgentProviderProvider, Provider<Context> contextProvider, Provider<DownloadTracker> downloadTrackerProvider, Provider<Tracker> trackerProvider, Provider<UpdateDownloads> updateDownloadsProvider, Provider<GetPlaylists> getPlaylistsProvider) {
    this.userAgentProviderProvider = userAgentProviderProvider;
    this.contextProvider = contextProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
    this.trackerProvider = trackerProvider;
    this.updateDownloadsProvider = updateDownloadsProvider;
    this.getPlaylistsProvider = getPlaylistsProvider;
  }

  @Override
  public DownloadController get() {
    // Each call yields a new DownloadController with freshly provided dependencies; whether those
    // dependencies are shared depends on the providers passed in.
    return provideInstance(userAgentProviderProvider, contextProvider, downloadTrackerProvider, trackerProvider, updateDownloadsProvider, getPlaylistsProvider);
  }

  public static DownloadController provideInstance(Provider<UserAgentProvider> userAgentProviderProvider, Provider<Context> contextProvider, Provider<DownloadTracker> downloadTrackerProvider, Provider<Tracker> trackerProvider, Provider<UpdateDownloads> updateDownloadsProvider, Provider<GetPlaylists> getPlaylistsProvider) {
    // The order of the get calls fixes the argument order, user agent provider first and playlists
    // last, and it must match DownloadController's constructor.
    return new DownloadController(userAgentProviderProvider.get(), contextProvider.get(), downloadTrackerProvider.get(), trackerProvider.get(), updateDownloadsProvider.get(), getPlaylistsProvider.get());
  }

  public static DownloadController_Factory create(Provider<UserAgentProvider> userAgentProviderProvider, Provider<Context> contextProvider, Provider<DownloadTracker> downloadTrackerProvider, Provider<Tracker> trackerProvider, Provider<UpdateDownloads> updateDownloadsProvider, Provider<GetPlaylists> getPlaylistsProvider) {
    return new DownloadController_Factory(userAgentProviderProvider, contextProvider, downloadTrackerProvider, trackerProvider, updateDownloadsProvider, getPlaylistsProvider);
  }

  /**
   * Skips providers entirely, for callers that already hold every dependency.
   */
  public static DownloadController newDownloadController(UserAgentProvider userAgentProvider, Context context, DownloadTracker downloadTracker, Tracker tracker, UpdateDownloads updateDownloads, GetPlaylists getPlaylists) {
    return new DownloadController(userAgentProvider, context, downloadTracker, tracker, updateDownloads, getPlaylists);
  }
}
