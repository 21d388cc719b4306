/*
 * Binds the PlaybackTracker interface. On get it resolves a CompositePlaybackTracker from its
 * provider and passes it to AppModule.providesPlaybackTracker, and that method's non-null result
 * is what callers asking for PlaybackTracker receive. The graph must be able to supply the
 * composite, because this factory only ever gets it from its provider.
 */
package com.calrorix.android.di;

import com.calrorix.android.analytics.CompositePlaybackTracker;
import com.calrorix.android.analytics.PlaybackTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesPlaybackTrackerFactory implements Factory<PlaybackTracker> {
  private final AppModule module;

  private final Provider<CompositePlaybackTracker> compositePlaybackTrackerProvider;

  public AppModule_ProvidesPlaybackTrackerFactory(AppModule module,
      Provider<CompositePlaybackTracker> compositePlaybackTrackerProvider) {
    this.module = module;
    this.compositePlaybackTrackerProvider = compositePlaybackTrackerProvider;
  }

  @Override
  public PlaybackTracker get() {
    return provideInstance(module, compositePlaybackTrackerProvider);
  }

  public static PlaybackTracker provideInstance(AppModule module,
      Provider<CompositePlaybackTracker> compositePlaybackTrackerProvider) {
    // The composite is resolved before the module method runs, so a failure while building it
    // stops the call before providesPlaybackTracker is reached.
    return proxyProvidesPlaybackTracker(module, compositePlaybackTrackerProvider.get());
  }

  public static AppModule_ProvidesPlaybackTrackerFactory create(AppModule module,
      Provider<CompositePlaybackTracker> compositePlaybackTrackerProvider) {
    return new AppModule_ProvidesPlaybackTrackerFactory(module, compositePlaybackTrackerProvider);
  }

  public static PlaybackTracker proxyProvidesPlaybackTracker(AppModule instance,
      CompositePlaybackTracker compositePlaybackTracker) {
    // The null check turns a null return into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesPlaybackTracker(compositePlaybackTracker), "Cannot return null from a non-@Nullable @Provides method");
  }
}
