/*
 * Declares an abstract React Native module, registered under NAME, whose @ReactMethod members let
 * JavaScript control push, location, crash-handler and device settings; a subclass implements each
 * one. Only getDeviceID and setGeoIPTrackingEnabled take a Promise, so they alone return a result
 * to JavaScript, and the rest are fire-and-forget.
 */
package com.belmefen.rnsdk;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class NativeRNMarigoldSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "RNMarigold";


  public NativeRNMarigoldSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public @Nonnull String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void setInAppNotificationsEnabled(boolean enabled);

  @ReactMethod
  public abstract void setCrashHandlersEnabled(boolean enabled);

  @ReactMethod
  public abstract void syncNotificationSettings();

  /**
   * The coordinates are doubles because JavaScript numbers cross the bridge as doubles.
   */
  @ReactMethod
  public abstract void updateLocation(double latitude, double longitude);

  @ReactMethod
  public abstract void logRegistrationEvent(@Nullable String eventType);

  @ReactMethod
  public abstract void getDeviceID(Promise promise);

  @ReactMethod
  public abstract void setGeoIPTrackingEnabled(boolean enabled, Promise promise);

  @ReactMethod
  public abstract void registerForPushNotifications();
}
