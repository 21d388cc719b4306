/*
 * Exposes four Leanplum-managed variables to React Native JavaScript and forwards Leanplum's
 * variable-change notifications as device events. The constructor binds the static fields to
 * Leanplum and registers two callbacks. JavaScript chooses an event name through either
 * registration method, and each later callback emits that name with a null payload. JavaScript
 * reads current values through getAll, which resolves a map built from the static fields.
 */
package com.reactlibrary.leanplumVars;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.leanplum.Leanplum;
import com.leanplum.annotations.Parser;
import com.leanplum.annotations.Variable;
import com.leanplum.callbacks.VariablesChangedCallback;

public class RNLeanplumVarsModule extends ReactContextBaseJavaModule {
  @Variable
  public static String daiCustParams = "itWorks!";

  @Variable
  public static boolean appleSignInEnabled = false;

  @Variable
  public static boolean muxEnabled = false;

  @Variable
  public static boolean daiEnabled = false;

  private String onVariablesChangedListener;
  private String onVariablesChangedAndNoDownloadsPendingListener;

  public RNLeanplumVarsModule(final ReactApplicationContext reactContext) {
    super(reactContext);

    Leanplum.setApplicationContext(reactContext);
    // Binds the @Variable static fields to Leanplum, after the application context has been set.
    Parser.parseVariables(this);

    // Gives the anonymous callbacks a name for this module, so they can call its no-argument
    // notifier methods.
    final RNLeanplumVarsModule self = this;

    Leanplum.addVariablesChangedHandler(new VariablesChangedCallback() {
      @Override
      public void variablesChanged() {
        self.onVariablesChanged();
      }
    });

    Leanplum.addVariablesChangedAndNoDownloadsPendingHandler(new VariablesChangedCallback() {
      @Override
      public void variablesChanged() {
        self.onVariablesChangedAndNoDownloadsPending();
      }
    });
  }

  @Override
  public String getName() {
    return "RNLeanplumVars";
  }

  /**
   * Each key equals its field name. The promise-based getAll below calls this overload.
   */
  public WritableMap getAll() {
    WritableMap res = Arguments.createMap();

    res.putString("daiCustParams", daiCustParams);
    res.putBoolean("daiEnabled", daiEnabled);
    res.putBoolean("muxEnabled", muxEnabled);
    res.putBoolean("appleSignInEnabled", appleSignInEnabled);

    return res;
  }

  @ReactMethod
  public void setAppVersion(String appVersion) {
    // noop on android
  }

  @ReactMethod
  public void getAll(Promise promise) {
    promise.resolve(getAll());
  }

  @ReactMethod
  public void onVariablesChangedAndNoDownloadsPending(final String successHandler) {
    // Keeps only the latest name, so a new call replaces the old one. Passing null stops later
    // emits.
    onVariablesChangedAndNoDownloadsPendingListener = successHandler;
  }

  public void onVariablesChangedAndNoDownloadsPending() {
    // If no name has been registered, the notification is dropped, not queued.
    if (onVariablesChangedAndNoDownloadsPendingListener != null) {
      getReactApplicationContext()
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit(onVariablesChangedAndNoDownloadsPendingListener, null);
    }
  }

  @ReactMethod
  public void onVariablesChanged(final String successHandler) {
    onVariablesChangedListener = successHandler;
  }

  public void onVariablesChanged() {
    // Emits only when an event name has been registered through the string overload.
    if (onVariablesChangedListener != null) {
      getReactApplicationContext()
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit(onVariablesChangedListener, null);
    }
  }
}
