/*
 * Supplies AccountServerConfiguration to the object graph by calling
 * AppModule.provideAccountServerConfiguration. The get method forwards through provideInstance to
 * the proxy method, which rejects a null result.
 */
package com.calrorix.android.di;

import com.calrorix.android.model.account.AccountServerConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAccountServerConfigurationFactory implements Factory<AccountServerConfiguration> {
  private final AppModule module;

  public AppModule_ProvideAccountServerConfigurationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AccountServerConfiguration get() {
    return provideInstance(module);
  }

  public static AccountServerConfiguration provideInstance(AppModule module) {
    return proxyProvideAccountServerConfiguration(module);
  }

  public static AppModule_ProvideAccountServerConfigurationFactory create(AppModule module) {
    return new AppModule_ProvideAccountServerConfigurationFactory(module);
  }

  public static AccountServerConfiguration proxyProvideAccountServerConfiguration(AppModule instance) {
    // Because the binding is not marked @Nullable, Preconditions.checkNotNull throws a
    // NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(instance.provideAccountServerConfiguration(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
