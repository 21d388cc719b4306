/*
 * Dagger factory for OverflowUtil, supplying a Context, a Tracker and an UpdateAccount. get and
 * provideInstance resolve the providers on every call, so each get builds a new OverflowUtil;
 * newOverflowUtil builds from values the caller already holds.
 */
package com.calrorix.android.utility;

import android.content.Context;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.UpdateAccount;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OverflowUtil_Factory implements Factory<OverflowUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<UpdateAccount> updateAccountProvider;

  public OverflowUtil_Factory(
      Provider<Context> contextProvider,
      Provider<Tracker> trackerProvider,
      Provider<UpdateAccount> updateAccountProvider) {
    this.contextProvider = contextProvider;
    this.trackerProvider = trackerProvider;
    this.updateAccountProvider = updateAccountProvider;
  }

  @Override
  public OverflowUtil get() {
    // Each call yields a new instance; no instance is cached.
    return provideInstance(contextProvider, trackerProvider, updateAccountProvider);
  }

  public static OverflowUtil provideInstance(
      Provider<Context> contextProvider,
      Provider<Tracker> trackerProvider,
      Provider<UpdateAccount> updateAccountProvider) {
    // Providers are resolved in constructor order: context, tracker, update account.
    return new OverflowUtil(
        contextProvider.get(), trackerProvider.get(), updateAccountProvider.get());
  }

  public static OverflowUtil_Factory create(
      Provider<Context> contextProvider,
      Provider<Tracker> trackerProvider,
      Provider<UpdateAccount> updateAccountProvider) {
    // Only wraps the providers; nothing is resolved until get is called.
    return new OverflowUtil_Factory(contextProvider, trackerProvider, updateAccountProvider);
  }

  public static OverflowUtil newOverflowUtil(
      Context context, Tracker tracker, UpdateAccount updateAccount) {
    return new OverflowUtil(context, tracker, updateAccount);
  }
}
