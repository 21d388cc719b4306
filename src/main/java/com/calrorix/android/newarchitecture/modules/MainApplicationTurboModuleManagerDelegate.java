package com.calrorix.android.newarchitecture.modules;

import com.facebook.jni.HybridData;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/**
 * The TurboModule manager's delegate of MainApplicationReactNativeHost: the modules of the host's packages, with the
 * native peer that the TurboModule manager talks to.
 */
public class MainApplicationTurboModuleManagerDelegate extends ReactPackageTurboModuleManagerDelegate {
  protected MainApplicationTurboModuleManagerDelegate(
      ReactApplicationContext reactApplicationContext, List<ReactPackage> packages) {
    super(reactApplicationContext, packages);
  }

  @Override
  protected native HybridData initHybrid();

  public static class Builder extends ReactPackageTurboModuleManagerDelegate.Builder {
    @Override
    protected MainApplicationTurboModuleManagerDelegate build(
        ReactApplicationContext context, List<ReactPackage> packages) {
      return new MainApplicationTurboModuleManagerDelegate(context, packages);
    }
  }
}
