/*
 * Dagger factory for SvgCache: get() and provideInstance() fetch the context from the provider and
 * construct a new SvgCache on every call, while create() and newSvgCache() are static entry
 * points.
 */
package com.calrorix.android.view.svg;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SvgCache_Factory implements Factory<SvgCache> {
  private final Provider<Context> contextProvider;

  public SvgCache_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SvgCache get() {
    return provideInstance(contextProvider);
  }

  public static SvgCache provideInstance(Provider<Context> contextProvider) {
    return new SvgCache(contextProvider.get());
  }

  public static SvgCache_Factory create(Provider<Context> contextProvider) {
    return new SvgCache_Factory(contextProvider);
  }

  public static SvgCache newSvgCache(Context context) {
    return new SvgCache(context);
  }
}
