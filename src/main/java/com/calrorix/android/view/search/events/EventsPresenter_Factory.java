/*
 * Builds EventsPresenter instances for Dagger: the factory keeps two providers and, on each get
 * call, takes a GetEvents and an EventsListFactory from them and passes both to the presenter
 * constructor. The static create method wraps the providers in a factory, while newEventsPresenter
 * skips providers and takes dependencies that already exist.
 */
package com.calrorix.android.view.search.events;

import com.calrorix.android.interactor.GetEvents;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventsPresenter_Factory implements Factory<EventsPresenter> {
  private final Provider<GetEvents> getEventsProvider;

  private final Provider<EventsListFactory> listFactoryProvider;

  public EventsPresenter_Factory(
      Provider<GetEvents> getEventsProvider,
      Provider<EventsListFactory> listFactoryProvider) {  
    this.getEventsProvider = getEventsProvider;
    this.listFactoryProvider = listFactoryProvider;
  }

  @Override
  public EventsPresenter get() {  
    // Delegates to provideInstance, so every get call builds a new presenter; this factory caches
    // nothing.
    return provideInstance(getEventsProvider, listFactoryProvider);
  }

  public static EventsPresenter provideInstance(
      Provider<GetEvents> getEventsProvider,
      Provider<EventsListFactory> listFactoryProvider) {
    return new EventsPresenter(
        getEventsProvider.get(), listFactoryProvider.get());
  }

  public static EventsPresenter_Factory create(
      Provider<GetEvents> getEventsProvider,
      Provider<EventsListFactory> listFactoryProvider) {  
    return new EventsPresenter_Factory(getEventsProvider, listFactoryProvider);
  }

  public static EventsPresenter newEventsPresenter(
      GetEvents getEvents, EventsListFactory listFactory) {  
    return new EventsPresenter( getEvents, listFactory);
  }
}
