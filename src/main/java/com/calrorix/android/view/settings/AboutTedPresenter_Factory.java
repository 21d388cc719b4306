/*
 * Supplies AboutTedPresenter instances for Dagger. create returns one shared factory, while get,
 * provideInstance and newAboutTedPresenter each construct a new presenter on every call.
 */
package com.calrorix.android.view.settings;

import dagger.internal.Factory;

public final class AboutTedPresenter_Factory implements Factory<AboutTedPresenter> {
  private static final AboutTedPresenter_Factory INSTANCE = new AboutTedPresenter_Factory();

  @Override
  public AboutTedPresenter get() {
    return provideInstance();
  }

  public static AboutTedPresenter provideInstance() {
    return new AboutTedPresenter();
  }

  public static AboutTedPresenter_Factory create() {
    return INSTANCE;
  }

  public static AboutTedPresenter newAboutTedPresenter() {
    return new AboutTedPresenter();
  }
}
