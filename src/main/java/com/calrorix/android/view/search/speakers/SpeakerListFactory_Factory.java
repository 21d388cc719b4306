/*
 * Dagger provider for SpeakerListFactory; since the class takes no dependencies, one shared
 * provider instance is kept and each get() builds a fresh SpeakerListFactory, so nothing is cached
 * between calls.
 */
package com.calrorix.android.view.search.speakers;

import dagger.internal.Factory;

public final class SpeakerListFactory_Factory implements Factory<SpeakerListFactory> {
  private static final SpeakerListFactory_Factory INSTANCE = new SpeakerListFactory_Factory();

  @Override
  public SpeakerListFactory get() {
    return provideInstance();
  }

  public static SpeakerListFactory provideInstance() {
    return new SpeakerListFactory();
  }

  public static SpeakerListFactory_Factory create() {
    return INSTANCE;
  }

  public static SpeakerListFactory newSpeakerListFactory() {
    return new SpeakerListFactory();
  }
}
