/*
 * Builds the list of React Native packages from either a ReactNativeHost or an Application.
 * getPackages makes a new list on each call, with the core package first, given the optional
 * config, followed by the library packages.
 */
package com.facebook.react;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.belmefen.rnsdk.RNMarigoldPackage;
import com.brilalio.BrilaLioPluginPackage;
import com.facebook.react.shell.MainPackageConfig;
import com.facebook.react.shell.MainReactPackage;
import com.reactlibrary.leanplumVars.RNLeanplumVarsPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The React Native packages of this app, as React Native's autolinking would generate this class:
 * the core package, then each native library's package.
 */
public class PackageList {
  private Application application;
  private ReactNativeHost reactNativeHost;
  private MainPackageConfig mConfig;

  public PackageList(ReactNativeHost reactNativeHost) {
    this(reactNativeHost, null);
  }

  public PackageList(Application application) {
    this(application, null);
  }

  /**
   * A null config, which the one-argument constructors pass, is handed to MainReactPackage as it
   * is.
   */
  public PackageList(ReactNativeHost reactNativeHost, MainPackageConfig config) {
    this.reactNativeHost = reactNativeHost;
    mConfig = config;
  }

  public PackageList(Application application, MainPackageConfig config) {
    this.reactNativeHost = null;
    this.application = application;
    mConfig = config;
  }

  private ReactNativeHost getReactNativeHost() {
    return this.reactNativeHost;
  }

  private Resources getResources() {
    return this.getApplication().getResources();
  }

  private Application getApplication() {
    // With the Application constructor the host is null, so the stored application is used.
    // Otherwise the host is asked for its application, and the stored field stays unset.
    if (this.reactNativeHost == null) return this.application;
    return this.reactNativeHost.getApplication();
  }

  private Context getApplicationContext() {
    return this.getApplication().getApplicationContext();
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new MainReactPackage(mConfig),
      new RNMarigoldPackage(),
      new RNLeanplumVarsPackage(),
      new BrilaLioPluginPackage()
    ));
  }
}
