/*
 * Supplies GetUpdatedAt for dependency injection. It has no dependencies, so one shared factory
 * instance is enough, and every get() or newGetUpdatedAt call builds a new GetUpdatedAt.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

public final class GetUpdatedAt_Factory implements Factory<GetUpdatedAt> {
  private static final GetUpdatedAt_Factory INSTANCE = new GetUpdatedAt_Factory();

  @Override
  public GetUpdatedAt get() {
    return provideInstance();
  }

  public static GetUpdatedAt provideInstance() {
    return new GetUpdatedAt();
  }

  public static GetUpdatedAt_Factory create() {
    return INSTANCE;
  }

  public static GetUpdatedAt newGetUpdatedAt() {
    return new GetUpdatedAt();
  }
}
