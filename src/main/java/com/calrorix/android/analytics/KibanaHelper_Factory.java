/*
 * Dagger factory for KibanaHelper that resolves an ObjectMapper, a Context and a KibanaQueue from
 * providers each time an instance is requested.
 */
package com.calrorix.android.analytics;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KibanaHelper_Factory implements Factory<KibanaHelper> {
  private final Provider<ObjectMapper> objectMapperProvider;

  private final Provider<Context> contextProvider;

  private final Provider<KibanaQueue> kibanaQueueProvider;

  public KibanaHelper_Factory(
      Provider<ObjectMapper> objectMapperProvider,
      Provider<Context> contextProvider,
      Provider<KibanaQueue> kibanaQueueProvider) {
    this.objectMapperProvider = objectMapperProvider;
    this.contextProvider = contextProvider;
    this.kibanaQueueProvider = kibanaQueueProvider;
  }

  @Override
  public KibanaHelper get() {
    // Every get() builds a new helper, and each construction tells the queue to flush its pending
    // reports.
    return provideInstance(objectMapperProvider, contextProvider, kibanaQueueProvider);
  }

  public static KibanaHelper provideInstance(
      Provider<ObjectMapper> objectMapperProvider,
      Provider<Context> contextProvider,
      Provider<KibanaQueue> kibanaQueueProvider) {
    return new KibanaHelper(objectMapperProvider.get(), contextProvider.get(), kibanaQueueProvider.get());
  }

  /**
   * Only wraps the providers; none is resolved until get() is called.
   */
  public static KibanaHelper_Factory create(
      Provider<ObjectMapper> objectMapperProvider,
      Provider<Context> contextProvider,
      Provider<KibanaQueue> kibanaQueueProvider) {
    return new KibanaHelper_Factory(objectMapperProvider, contextProvider, kibanaQueueProvider);
  }

  /**
   * Constructs directly for callers that already hold the three dependencies, skipping the
   * providers.
   */
  public static KibanaHelper newKibanaHelper(
      ObjectMapper objectMapper, Context context, KibanaQueue kibanaQueue) {
    return new KibanaHelper(objectMapper, context, kibanaQueue);
  }
}
