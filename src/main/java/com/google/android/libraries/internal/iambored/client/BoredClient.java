package com.google.android.libraries.internal.iambored.client;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * A utility class to send "Is your user bored?" signals and to register
 * content to present to the user.
 */
public class BoredClient {
  private static final String LOG_TAG = "BoredClient";

  /** Intent string literal for is_bored broadcasts */
  public static final String IS_BORED_INTENT_FIELD = "is_bored";

  /**
   * Causes the "Is your users bored?" signal to be sent.
   *
   * @param action A simple string describing the bored action.
   * @param context application context
   */
  public static void sendBoredSignal(String action, Context context) {
    // The intent names no receiver component, so it goes to whichever registered receivers match
    // this action.
    Intent boredIntent = new Intent();

    boredIntent.setAction(ContentRegistration.BORED_ACTION_STRING)
        .putExtra(ContentRegistration.INTENT_ACTION_NAME, action)
        .putExtra(ContentRegistration.INTENT_SOURCE_NAME, context.getPackageName());
    // The extras tell the receiver which action happened and which package sent it.
    sendBroadcastIfReceivable(boredIntent, context);
  }

  /**
   * Registers content to show to the user when the next "Is your user bored?" signal is sent.
   *
   * @param title title to present to the user
   * @param text text to present to the user
   * @param context application context
   */
  public static void registerContent(String title, String text, Context context) {
    ContentRegistration contentRegistration = new ContentRegistration(context)
        .setTitle(title)
        .setText(text)
        .setAction(Intent.ACTION_MAIN);

    // This sets ACTION_MAIN in place of the ContentRegistration default of ACTION_VIEW.
    registerContent(contentRegistration, context);
  }

  /**
   * Registers final content to show to the user when the next "Is your user bored?"
   * signal is send.
   */
  static void registerContent(String title, String text, String packageName,
      ContentRegistration.BoredNetworkAccess networkAccess,
      int delayInSeconds, int expiryInSeconds, Context context) {

    // No action is set here, so the default ACTION_VIEW is sent, and packageName replaces the one
    // taken from the context.
    ContentRegistration contentRegistration = new ContentRegistration(context)
        .setTitle(title)
        .setText(text)
        .setPackageName(packageName)
        .setNetworkAccess(networkAccess)
        .setDelay(delayInSeconds)
        .setExpiry(expiryInSeconds);

    registerContent(contentRegistration, context);
  }

  /**
   * Registers final content to show to the user when the next "Is your user bored?"
   * signal is send.
   *
   *   @param contentRegistration the fully-built ContentRegistration object to send to IAmBored.
   */
  public static void registerContent(ContentRegistration contentRegistration, Context context) {
    sendBroadcastIfReceivable(contentRegistration.createIntent(), context);
  }

  /**
   * Returns true if this intent should be handled by the app, i.e. the is_bored boolean
   * extra is set.
   *
   * @param intent Intent to evaluate
   */
  public static boolean isBoredIntent(Intent intent) {
    // A null intent, or one without the is_bored extra, counts as not bored.
    if (intent == null) {
      return false;
    }
    return intent.getBooleanExtra(IS_BORED_INTENT_FIELD, false);
  }

  /**
   * Asks IAmBored to clear the content registered for this package.
   */
  public static void clearContent(Context context) {
    // The clear request carries only this package's name, under the same key that update intents
    // use for the package.
    sendBroadcastIfReceivable(new Intent(ContentRegistration.CLEAR_CONTENT_ACTION_STRING)
        .putExtra(ContentRegistration.PACKAGE_FIELD, context.getPackageName()), context);
  }

  /**
   * Checks if any broadcast receiver on the device is able to receive the provided intent.
   *
   * @param boredIntent
   * @return boolean boredIntentReceivable
   */
  static boolean isIntentReceivable(Intent boredIntent, Context context) {
    // An empty result means no installed receiver matches the intent.
    return context.getPackageManager().queryBroadcastReceivers(boredIntent, 32).size() > 0;
  }

  /**
   * When nothing can receive the intent, the broadcast is skipped with only a debug log, so
   * callers get no error or return value.
   */
  static void sendBroadcastIfReceivable(Intent boredIntent, Context context) {
    if (!isIntentReceivable(boredIntent, context)) {
      Log.d(LOG_TAG, "Bored Client unavailable, broadcast not sent.");
      return;
    }
    context.sendBroadcast(boredIntent);
  }
}
