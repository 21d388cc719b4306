/*
 * Builds SpeakersPresenter instances for Dagger from Providers of its two constructor
 * dependencies. get() delegates to provideInstance, which pulls one value from each Provider and
 * calls the constructor. As a result, every get() creates a new presenter rather than reusing one.
 */
package com.calrorix.android.view.search.speakers;

import com.calrorix.android.interactor.GetSpeakers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SpeakersPresenter_Factory implements Factory<SpeakersPresenter> {
  private final Provider<GetSpeakers> getSpeakersProvider;

  private final Provider<SpeakerListFactory> listFactoryProvider;

  public SpeakersPresenter_Factory(Provider<GetSpeakers> getSpeakersProvider,
      Provider<SpeakerListFactory> listFactoryProvider) {  
    this.getSpeakersProvider = getSpeakersProvider;
    this.listFactoryProvider = listFactoryProvider;
  }

  @Override
  public SpeakersPresenter get() {  
    return provideInstance(getSpeakersProvider, listFactoryProvider);
  }
  
  /**
   * Calls getSpeakersProvider.get() and then listFactoryProvider.get() as constructor arguments.
   * Any exception thrown by either Provider passes straight out, and no presenter is created.
   */
  public static SpeakersPresenter provideInstance(Provider<GetSpeakers> getSpeakersProvider, Provider<SpeakerListFactory> listFactoryProvider) {  
    return new SpeakersPresenter(getSpeakersProvider.get(), listFactoryProvider.get());
  }

  /**
   * Only stores the two Providers; none of their get() methods run until get() is called on the
   * returned factory.
   */
  public static SpeakersPresenter_Factory create(Provider<GetSpeakers> getSpeakersProvider,
      Provider<SpeakerListFactory> listFactoryProvider) {  
    return new SpeakersPresenter_Factory(getSpeakersProvider, listFactoryProvider);
  }

  /**
   * Skips the Providers entirely and builds a presenter from values the caller already holds.
   */
  public static SpeakersPresenter newSpeakersPresenter(GetSpeakers getSpeakers, SpeakerListFactory listFactory) {  
    return new SpeakersPresenter(getSpeakers, listFactory);
  }
}
