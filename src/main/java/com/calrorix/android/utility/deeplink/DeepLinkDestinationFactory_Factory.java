/*
 * Dagger factory for DeepLinkDestinationFactory. The single shared INSTANCE from create(), its
 * get() and both static helpers each build a new DeepLinkDestinationFactory with no dependencies.
 */
package com.calrorix.android.utility.deeplink;

import dagger.internal.Factory;

public final class DeepLinkDestinationFactory_Factory implements Factory<DeepLinkDestinationFactory> {
  private static final DeepLinkDestinationFactory_Factory INSTANCE = new DeepLinkDestinationFactory_Factory();

  @Override
  public DeepLinkDestinationFactory get() {  
    return provideInstance();
  }

  public static DeepLinkDestinationFactory provideInstance() {
    return new DeepLinkDestinationFactory();
  }

  public static DeepLinkDestinationFactory_Factory create() {
    return INSTANCE;
  }

  public static DeepLinkDestinationFactory newDeepLinkDestinationFactory() {
    return new DeepLinkDestinationFactory();
  }
}
