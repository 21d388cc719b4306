package com.google.android.libraries.internal.iambored.client;

import android.content.Context;
import android.content.Intent;

/**
 * Model object used to register content with IAmBored.
 * 
 * All setter methods return this instance, so they can be chained to each other.
 */
public class ContentRegistration {
  static final int DEFAULT_DELAY = 0;
  static final int DEFAULT_EXPIRY = 0;
  static final boolean DEFAULT_REQUIRES_HEADPHONES = false;
  static final boolean DEFAULT_DYNAMIC = false;
  public static final String BORED_ACTION_STRING = "com.google.android.apps.internal.iambored.intent." +
      "action.USER_BORED";
  public static final String UPDATE_CONTENT_ACTION_STRING = "com.google.android.apps.internal" +
      ".iambored.intent.action.UPDATE_CONTENT";
  public static final String CLEAR_CONTENT_ACTION_STRING = "com.google.android.apps.internal" +
      ".iambored.intent.action.CLEAR_CONTENT";
  public static final String INTENT_SOURCE_NAME = "source";
  /**
   * This key has the same "action" value as ACTION_FIELD. The two are used on different intents
   * (the bored signal and the content update).
   */
  public static final String INTENT_ACTION_NAME = "action";
  public static final String TITLE_FIELD = "title";
  public static final String TEXT_FIELD = "text";
  public static final String NETWORK_ACCESS_FIELD = "network_access";
  public static final String ACTION_FIELD = "action";
  public static final String URI_FIELD = "uri";
  public static final String DELAY_FIELD = "delay";
  public static final String EXPIRY_FIELD = "expiry";
  static final String EMPTY_STRING = "";
  static final String DEFAULT_ACTION = Intent.ACTION_VIEW;
  /**
   * The package name travels under this key in both update and clear intents, whatever the
   * constant's name.
   */
  public static final String PACKAGE_FIELD = "launch_intent";
  public static final String HEADPHONES_FIELD = "headphones";
  public static final String DYNAMIC_FIELD = "dynamic";
  public static final String UNUSED_BID_FIELD = "bid";
  public static final String PRIORITY_FIELD = "priority";

  public static final BoredNetworkAccess WIFI_NETWORK_ACCESS = BoredNetworkAccess.WIFI;
  public static final BoredNetworkAccess CELL_NETWORK_ACCESS = BoredNetworkAccess.CELL;
  public static final BoredNetworkAccess NO_NETWORK_ACCESS = BoredNetworkAccess.NONE;
  /**
   * Content that never sets network access is sent as WIFI.
   */
  public static final BoredNetworkAccess DEFAULT_NETWORK_ACCESS = WIFI_NETWORK_ACCESS;
  
  public static final ContentPriority NORMAL_PRIORITY = ContentPriority.NORMAL;
  public static final ContentPriority LOW_PRIORITY    = ContentPriority.LOW;
  public static final ContentPriority DEFAULT_PRIORITY = NORMAL_PRIORITY;

  /**
   * Possible kinds of network access
   */
  public enum BoredNetworkAccess {
    /**
     * createIntent sends these names as strings via toString(), so renaming a constant changes the
     * value receivers see.
     */
    NONE,
    CELL,
    WIFI,
  }
  
  /**
   * This is also sent by name via toString(), so renaming NORMAL or LOW changes the sent value.
   */
  public enum ContentPriority {
    NORMAL,
    LOW,
  }

  /**
   * The string fields start as empty strings, but the setters store whatever they get, including
   * null.
   */
  private String title = EMPTY_STRING;
  private String text = EMPTY_STRING;
  private BoredNetworkAccess networkAccess = DEFAULT_NETWORK_ACCESS;

  private String action = DEFAULT_ACTION;
  private String uri = EMPTY_STRING;
  /**
   * Delay and expiry are in seconds and both default to 0.
   */
  private int delay = DEFAULT_DELAY;
  private int expiry = DEFAULT_EXPIRY;
  private boolean requiresHeadphones = DEFAULT_REQUIRES_HEADPHONES;
  private boolean dynamic = DEFAULT_DYNAMIC;
  /**
   * The constructor fills this from the context, and setPackageName overrides it.
   */
  private String packageName;
  private ContentPriority priority = DEFAULT_PRIORITY;

  public ContentRegistration(Context context) {
    packageName = context.getPackageName();
  }

  /**
   * The title to present to the user.
   */
  public ContentRegistration setTitle(String title) {
    this.title = title;
    return this;
  }

  public ContentRegistration setText(String text) {
    this.text = text;
    return this;
  }

  /**
   * Sets an additional uri parameter sent along with the content.
   */
  public ContentRegistration setUri(String uri) {
    this.uri = uri;
    return this;
  }

  public ContentRegistration setAction(String action) {
    this.action = action;
    return this;
  }

  /**
   * The package name that the content should belong to.
   * 
   * @param packageName
   * @return the same ContentRegistration instance, with the new package name set.
   */
  public ContentRegistration setPackageName(String packageName) {
    this.packageName = packageName;
    return this;
  }

  public ContentRegistration setNetworkAccess(BoredNetworkAccess networkAccess) {
    this.networkAccess = networkAccess;
    return this;
  }

  /**
   * The amount of seconds for IAmBored to wait before showing your content.
   */
  public ContentRegistration setDelay(int delay) {
    this.delay = delay;
    return this;
  }

  /**
   * The amount of seconds that content lasts for.
   */
  public ContentRegistration setExpiry(int expiry) {
    this.expiry = expiry;
    return this;
  }

  /**
   * Marks whether the content requires headphones (uses audio).
   */
  public ContentRegistration setHasAudio(boolean requiresHeadphones) {
    this.requiresHeadphones = requiresHeadphones;
    return this;
  }

  /**
   * Marks whether the content is dynamic.
   */
  public ContentRegistration setDynamic(boolean dynamic) {
    this.dynamic = dynamic;
    return this;
  }
  
  /**
   * Sets the priority of the content. The default is normal.
   */
  public ContentRegistration setPriority(ContentPriority priority) {
    this.priority = priority;
    return this;
  }

  /**
   * Create the Intent that can be used to push in the desired content.
   */
  public Intent createIntent() {
    // Field values are read when this runs, so all setters must be called first. If networkAccess
    // or priority has been set to null, toString() throws NullPointerException.
    return new Intent()
        .setAction(UPDATE_CONTENT_ACTION_STRING)
        .putExtra(TITLE_FIELD, title)
        .putExtra(NETWORK_ACCESS_FIELD, networkAccess.toString())
        .putExtra(TEXT_FIELD, text)
        .putExtra(ACTION_FIELD, action)
        .putExtra(URI_FIELD, uri)
        .putExtra(DELAY_FIELD, delay)
        .putExtra(EXPIRY_FIELD, expiry)
        .putExtra(PACKAGE_FIELD, packageName)
        .putExtra(HEADPHONES_FIELD, requiresHeadphones)
        .putExtra(DYNAMIC_FIELD, dynamic)
        .putExtra(PRIORITY_FIELD, priority.toString());
  }
}
