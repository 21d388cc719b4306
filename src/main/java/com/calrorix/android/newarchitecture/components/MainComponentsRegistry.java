/*
 * Wraps a native registry that adds the app's Fabric components to a ComponentFactory. register
 * creates the wrapper, and its constructor passes the factory to native code through initHybrid.
 */
package com.calrorix.android.newarchitecture.components;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.soloader.SoLoader;

@DoNotStrip
public class MainComponentsRegistry {
  static {
    // Loads fabricjni when the class loads, so the native initHybrid is available before any
    // constructor runs.
    SoLoader.loadLibrary("fabricjni");
  }

  @DoNotStrip private final HybridData mHybridData;

  private MainComponentsRegistry(
      ComponentFactory componentFactory) {
    mHybridData = initHybrid(componentFactory);
  }

  public static MainComponentsRegistry register(ComponentFactory componentFactory) {
    return new MainComponentsRegistry(componentFactory);
  }

  private native HybridData initHybrid(
      ComponentFactory componentFactory);
}
