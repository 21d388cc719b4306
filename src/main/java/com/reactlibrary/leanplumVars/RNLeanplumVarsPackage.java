/*
 * Gives React Native one new RNLeanplumVarsModule, built with the context it passes, in an
 * immutable single-element list, and an empty list of view managers.
 */
package com.reactlibrary.leanplumVars;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Registers RNLeanplumVarsModule with the React Native host (no views). */
public class RNLeanplumVarsPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // A new module is created on every call.
    return Collections.<NativeModule>singletonList(new RNLeanplumVarsModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
