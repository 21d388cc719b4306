/*
 * Supplies EventsListFactory instances for injection. create returns the one shared factory
 * object, while get, provideInstance and newEventsListFactory each build a fresh EventsListFactory
 * on every call.
 */
package com.calrorix.android.view.search.events;

import dagger.internal.Factory;

public final class EventsListFactory_Factory implements Factory<EventsListFactory> {

  private static final EventsListFactory_Factory INSTANCE = new EventsListFactory_Factory();

  @Override
  public EventsListFactory get() {
    return provideInstance();
  }

  public static EventsListFactory provideInstance() {
    return new EventsListFactory();
  }

  public static EventsListFactory_Factory create() {
    return INSTANCE;
  }

  public static EventsListFactory newEventsListFactory() {
    return new EventsListFactory();
  }
}
