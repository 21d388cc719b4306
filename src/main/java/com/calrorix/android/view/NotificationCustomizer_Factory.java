/*
 * Supplies NotificationCustomizer instances from a context provider and a Picasso provider. get
 * resolves both providers each time and builds a new instance. The static helpers build one either
 * from providers or from values already resolved.
 */
package com.calrorix.android.view;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationCustomizer_Factory implements Factory<NotificationCustomizer> {
  private final Provider<Context> contextProvider;
  private final Provider<Picasso> picassoProvider;

  public NotificationCustomizer_Factory(Provider<Context> contextProvider,
      Provider<Picasso> picassoProvider) {
    this.contextProvider = contextProvider;
    this.picassoProvider = picassoProvider;
  }

  @Override
  public NotificationCustomizer get() {
    return provideInstance(contextProvider, picassoProvider);
  }

  /**
   * Calls each provider's get once per call and constructs a fresh NotificationCustomizer; nothing
   * is cached in this class.
   */
  public static NotificationCustomizer provideInstance(Provider<Context> contextProvider,
      Provider<Picasso> picassoProvider) {
    return new NotificationCustomizer(contextProvider.get(), picassoProvider.get());
  }

  public static NotificationCustomizer_Factory create(Provider<Context> contextProvider,
      Provider<Picasso> picassoProvider) {
    return new NotificationCustomizer_Factory(contextProvider, picassoProvider);
  }

  public static NotificationCustomizer newNotificationCustomizer(Context context,
      Picasso picasso) {
    return new NotificationCustomizer(context, picasso);
  }
}
