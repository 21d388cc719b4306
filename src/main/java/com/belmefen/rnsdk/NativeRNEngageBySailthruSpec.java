/*
 * Declares the JavaScript-facing contract of a React Native native module registered under NAME: a
 * subclass implements every method, and the bridge routes JavaScript calls to them because each
 * carries @ReactMethod. Methods that take a Promise report their outcome asynchronously, so the
 * implementation must settle that Promise. logEvent alone takes no Promise and sends nothing back
 * to JavaScript.
 */
package com.belmefen.rnsdk;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class NativeRNEngageBySailthruSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "RNEngageBySailthru";


  public NativeRNEngageBySailthruSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * Returns NAME, the name under which the bridge registers this module, so it must match the name
   * the JavaScript side requests.
   */
  @Override
  public @Nonnull String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void getProfileVars(Promise promise);

  @ReactMethod
  public abstract void setUserId(@Nullable String id, Promise promise);

  @ReactMethod
  public abstract void setUserEmail(@Nullable String email, Promise promise);

  @ReactMethod
  public abstract void setProfileVars(ReadableMap vars, Promise promise);

  @ReactMethod
  public abstract void clearEvents(Promise promise);

  /**
   * tags may be null, so the implementation must accept a pageview with no tags.
   */
  @ReactMethod
  public abstract void trackPageview(String url, @Nullable ReadableArray tags, Promise promise);

  @ReactMethod
  public abstract void trackClick(String url, @Nullable String section, Promise promise);

  @ReactMethod
  public abstract void trackImpression(String url, @Nullable ReadableArray tags, Promise promise);

  /**
   * Fire-and-forget: with no Promise, JavaScript cannot learn whether logging succeeded.
   * properties may also be null.
   */
  @ReactMethod
  public abstract void logEvent(String name, @Nullable ReadableMap properties);

  @ReactMethod
  public abstract void logPurchase(ReadableMap item, Promise promise);

  @ReactMethod
  public abstract void logAbandonedCart(ReadableMap cart, Promise promise);

  @ReactMethod
  public abstract void setAttributes(ReadableMap attributes, Promise promise);

  @ReactMethod
  public abstract void removeAttribute(String attribute, Promise promise);

  @ReactMethod
  public abstract void clearAttributes(Promise promise);
}
