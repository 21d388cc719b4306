/*
 * Holds, in final fields, where a parsed deep link should lead: a kind from Type, an identifying
 * slug, the raw link text and the query parameters taken from it.
 */
package com.calrorix.android.utility.deeplink;

import java.util.Map;

public class DeepLinkDestination {

  /**
   * The supported type of destinations for a deep link
   */
  public enum Type {
    TALK,
    TALK_VIDEO,
    PLAYLIST,
    TOPIC,
    LANGUAGE,
    DISCOVER,
    MY_TALKS,
    ALL_TALKS,
    PLAYLISTS,
    RADIO_HOUR,
    WORK_LIFE,
    SINCERELY_X,
    TED_EN_ESPANOL,
    TED_INTERVIEW,
    PODCASTS,
    INDIA,
    SETTINGS,
    SUBTITLE_SETTINGS,
    BROWSER,
    INVALID
  }

  public final Type type;
  /**
   * May be null, as for PODCASTS without a second path segment or for BROWSER; for INVALID built
   * after a parse error it carries the error message instead.
   */
  public final String slug;
  public final String originUri;
  /**
   * Null for INVALID and BROWSER destinations; for parsed destinations it is the live parameter
   * map built during parsing.
   */
  public final Map<String, String> originalParams;

  public DeepLinkDestination(final Type type, final String slug, final String originUri, final Map<String, String> originalParams) {
    this.type = type;
    this.slug = slug;
    this.originUri = originUri;
    this.originalParams = originalParams;
  }
}
