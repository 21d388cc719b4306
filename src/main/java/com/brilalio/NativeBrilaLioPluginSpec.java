/*
 * Declares the React Native module contract for the plugin as an abstract base that registers the
 * module under a fixed name and lists the methods JavaScript can call, with their bodies left to a
 * subclass. The eight void methods run asynchronously and return nothing to JavaScript, while the
 * two notification checks run synchronously and hand back a boolean.
 */
package com.brilalio;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class NativeBrilaLioPluginSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * JavaScript looks up the module by this name, which getName returns.
   */
  public static final String NAME = "BrilaLioPlugin";

  public NativeBrilaLioPluginSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void ssoLogin(String provider, @Nullable ReadableMap options);

  @ReactMethod
  public abstract void ssoLogout();

  @ReactMethod
  public abstract void registerCallback();

  @ReactMethod
  public abstract void loadSDK();

  @ReactMethod
  public abstract void registerFCMToken(String token);

  /**
   * This is a blocking synchronous method, so JavaScript gets the boolean as a direct return value
   * and its thread waits until the subclass answers.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean willHandleForegroundNotifications(ReadableMap detail);

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean willHandleBackgroundNotifications(ReadableMap detail);

  @ReactMethod
  public abstract void handleForegroundNotifications(ReadableMap detail);

  @ReactMethod
  public abstract void handleBackgroundNotifications(ReadableMap detail);

  @ReactMethod
  public abstract void registerLinkOutCallback(ReadableArray links);
}
