/*
 * Supplies LanguagesListFactory instances to Dagger. create returns one shared factory object,
 * while get, provideInstance and newLanguagesListFactory each construct a new LanguagesListFactory
 * through its no-argument constructor.
 */
package com.calrorix.android.view.search.languages;

import dagger.internal.Factory;

public final class LanguagesListFactory_Factory implements Factory<LanguagesListFactory> {
  private static final LanguagesListFactory_Factory INSTANCE = new LanguagesListFactory_Factory();

  @Override
  public LanguagesListFactory get() {  
    return provideInstance();
  }

  public static LanguagesListFactory provideInstance() {
    return new LanguagesListFactory();
  }

  public static LanguagesListFactory_Factory create() {
    return INSTANCE;
  }

  public static LanguagesListFactory newLanguagesListFactory() {  
    return new LanguagesListFactory();
  }
}
