/*
 * Builds AuthorizationFlowDelegate instances for Dagger. It holds one Provider per constructor
 * dependency, and each get pulls a value from every provider and returns a new delegate. get,
 * provideInstance and newAuthorizationFlowDelegate all end in the same constructor call and differ
 * only in whether the dependencies arrive as providers or as resolved instances; create is the
 * static way to build the factory itself. No delegate is cached here.
 */
package com.calrorix.android.view.account;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrorix.android.interactor.GetAccountSyncQueue;
import com.calrorix.android.interactor.ParseProfile;
import com.calrorix.android.model.account.AccountServerConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AuthorizationFlowDelegate_Factory implements Factory<AuthorizationFlowDelegate> {
  /**
   * Providers are kept unresolved so each get can ask them anew; their order matches the
   * constructor's parameter order.
   */
  private final Provider<AccountServerConfiguration> accountServerConfigurationProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<ObjectMapper> objectMapperProvider;
  private final Provider<GetAccountSyncQueue> getAccountSyncQueueProvider;
  private final Provider<ParseProfile> parseProfileProvider;
  public AuthorizationFlowDelegate_Factory(
      Provider<AccountServerConfiguration> accountServerConfigurationProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<GetAccountSyncQueue> getAccountSyncQueueProvider, Provider<ParseProfile> parseProfileProvider) {
    this.accountServerConfigurationProvider = accountServerConfigurationProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.getAccountSyncQueueProvider = getAccountSyncQueueProvider;
    this.parseProfileProvider = parseProfileProvider;
  }

  @Override
  public AuthorizationFlowDelegate get() {  
    return provideInstance(accountServerConfigurationProvider, okHttpClientProvider, objectMapperProvider, getAccountSyncQueueProvider, parseProfileProvider);
  }

  /**
   * Resolves each provider once, in constructor order, then calls the constructor, so a provider
   * that throws stops construction before any delegate exists.
   */
  public static AuthorizationFlowDelegate provideInstance(Provider<AccountServerConfiguration> accountServerConfigurationProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<GetAccountSyncQueue> getAccountSyncQueueProvider, Provider<ParseProfile> parseProfileProvider) {
    return new AuthorizationFlowDelegate(accountServerConfigurationProvider.get(), okHttpClientProvider.get(), objectMapperProvider.get(), getAccountSyncQueueProvider.get(), parseProfileProvider.get());
  }

  public static AuthorizationFlowDelegate_Factory create(
      Provider<AccountServerConfiguration> accountServerConfigurationProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<GetAccountSyncQueue> getAccountSyncQueueProvider, Provider<ParseProfile> parseProfileProvider) {  
    return new AuthorizationFlowDelegate_Factory(accountServerConfigurationProvider, okHttpClientProvider, objectMapperProvider, getAccountSyncQueueProvider, parseProfileProvider);
  }

  /**
   * For callers that already hold the resolved dependencies and need no providers.
   */
  public static AuthorizationFlowDelegate newAuthorizationFlowDelegate(AccountServerConfiguration accountServerConfiguration, OkHttpClient okHttpClient, ObjectMapper objectMapper, GetAccountSyncQueue getAccountSyncQueue, ParseProfile parseProfile) {  
    return new AuthorizationFlowDelegate(accountServerConfiguration, okHttpClient, objectMapper, getAccountSyncQueue, parseProfile);
  }
}
