/*
 * Supplies UpdateEvents objects. create keeps the two providers, and get calls provideInstance.
 * provideInstance resolves the ParseEvents provider, then the StoreEvents provider, and passes
 * both to the constructor. newUpdateEvents takes ready instances instead.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateEvents_Factory implements Factory<UpdateEvents> {
  private final Provider<ParseEvents> parseEventsProvider;

  private final Provider<StoreEvents> storeEventsProvider;

  public UpdateEvents_Factory(
      Provider<ParseEvents> parseEventsProvider, Provider<StoreEvents> storeEventsProvider) {
    this.parseEventsProvider = parseEventsProvider;
    this.storeEventsProvider = storeEventsProvider;
  }

  @Override
  public UpdateEvents get() {
    // Builds a new UpdateEvents on every call, and the factory holds no instance between calls.
    return provideInstance(parseEventsProvider, storeEventsProvider);
  }

  public static UpdateEvents provideInstance(
      Provider<ParseEvents> parseEventsProvider, Provider<StoreEvents> storeEventsProvider) {
    return new UpdateEvents(parseEventsProvider.get(), storeEventsProvider.get());
  }

  public static UpdateEvents_Factory create(
      Provider<ParseEvents> parseEventsProvider, Provider<StoreEvents> storeEventsProvider) {
    return new UpdateEvents_Factory(parseEventsProvider, storeEventsProvider);
  }

  public static UpdateEvents newUpdateEvents(ParseEvents parseEvents, StoreEvents storeEvents) {
    return new UpdateEvents(parseEvents, storeEvents);
  }
}
