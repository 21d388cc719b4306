/*
 * Declares an abstract React Native module, registered under NAME, through which JavaScript reads
 * and changes stored messages and receives in-app notification events. Calls come in through the
 * @ReactMethod members, which a subclass implements, and those that take a Promise settle it with
 * their result. Events go out through emitOnInAppNotification. notifyInAppHandled and
 * useDefaultInAppNotification take only a boolean and return nothing.
 */
package com.belmefen.rnsdk;

import com.facebook.react.bridge.CxxCallbackImpl;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeRNMessageStreamSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "RNMessageStream";

  /** The typed event emitter, which React Native 0.74+ keeps in BaseJavaModule; 0.73 has none: null, so events go as device events. */
  protected CxxCallbackImpl mEventEmitterCallback;


  public NativeRNMessageStreamSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public @Nonnull String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void notifyInAppHandled(boolean handled);

  @ReactMethod
  public abstract void useDefaultInAppNotification(boolean enabled);

  @ReactMethod
  public abstract void getMessages(Promise promise);

  @ReactMethod
  public abstract void getMessage(String messageId, Promise promise);

  @ReactMethod
  public abstract void getUnreadCount(Promise promise);

  @ReactMethod
  public abstract void clearMessages(Promise promise);

  @ReactMethod
  public abstract void markMessageAsRead(ReadableMap message, Promise promise);

  @ReactMethod
  public abstract void removeMessage(ReadableMap message, Promise promise);

  @ReactMethod
  public abstract void presentMessageDetail(ReadableMap message);

  @ReactMethod
  public abstract void dismissMessageDetail();

  /**
   * id is a double because JavaScript numbers cross the bridge as doubles.
   */
  @ReactMethod
  public abstract void registerMessageImpression(double id, ReadableMap message);

  /**
   * Sends the notification to JavaScript as the onInAppNotification event by invoking
   * mEventEmitterCallback directly, so callers must only use it while that callback is set.
   */
  protected final void emitOnInAppNotification(ReadableMap notification) {
    mEventEmitterCallback.invoke("onInAppNotification", notification);
  }
}
