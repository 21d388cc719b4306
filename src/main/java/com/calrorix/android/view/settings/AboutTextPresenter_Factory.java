/*
 * Hands out AboutTextPresenter objects through Dagger's Factory interface. create always returns
 * one shared, stateless factory, but get, provideInstance and newAboutTextPresenter each build a
 * new presenter on every call.
 */
package com.calrorix.android.view.settings;

import dagger.internal.Factory;

public final class AboutTextPresenter_Factory implements Factory<AboutTextPresenter> {
  private static final AboutTextPresenter_Factory INSTANCE = new AboutTextPresenter_Factory();
  
  @Override
  public AboutTextPresenter get() {
    return provideInstance();
  }
  
  public static AboutTextPresenter provideInstance() {
    return new AboutTextPresenter();
  }
  
  public static AboutTextPresenter_Factory create() {
    return INSTANCE;
  }
  
  public static AboutTextPresenter newAboutTextPresenter() {
    return new AboutTextPresenter();
  }
}
