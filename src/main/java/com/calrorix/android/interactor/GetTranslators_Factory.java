/*
 * Enum singleton Dagger factory; each get() returns a new GetTranslators, which takes no
 * dependencies.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

public enum GetTranslators_Factory implements Factory<GetTranslators> {
  INSTANCE;

  @Override
  public GetTranslators get() {
    return new GetTranslators();
  }

  public static Factory<GetTranslators> create() {
    return INSTANCE;
  }
}
