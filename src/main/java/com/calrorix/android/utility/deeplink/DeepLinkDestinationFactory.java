/*
 * Parses a deep-link string into a DeepLinkDestination through a chain of RxJava map steps. The
 * steps strip everything up to the first "//", split the rest on "/", peel a query string off the
 * last segment into a parameter map, and drop a leading segment that contains a dot. They then
 * switch on the first remaining segment. Each step mutates and hands on one DeepLinkBuildingBlock,
 * so the steps depend on running in this order. Any exception thrown in a step is turned by
 * onErrorReturn into an INVALID destination that carries the error text.
 */
package com.calrorix.android.utility.deeplink;

import com.calrorix.android.utility.StringUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class DeepLinkDestinationFactory {

  /**
   * Matched by exact, case-sensitive string equality against the first path segment left after
   * host removal.
   */
  private static final String HOST_TALK = "talks";
  private static final String HOST_TALK_VIDEO = "talk_video";
  private static final String HOST_PLAYLISTS = "playlists";
  private static final String HOST_TOPICS = "topics";
  private static final String HOST_LANGUAGES = "languages";
  private static final String HOST_DISCOVER = "discover";
  private static final String HOST_MYTALKS = "mytalks";
  private static final String HOST_ALL_TALKS = "alltalks";
  private static final String HOST_RADIO_HOUR = "radiohour";
  private static final String HOST_WORK_LIFE = "worklife";
  private static final String HOST_SINCERELY_X = "sincerelyx";
  private static final String HOST_TED_EN_ESPANOL = "tedenespanol";
  private static final String HOST_TED_INTERVIEW = "tedinterview";
  private static final String HOST_PODCASTS = "podcasts";
  private static final String HOST_INDIA = "india";
  private static final String HOST_SETTINGS = "settings";
  private static final String HOST_SUBTITLE_SETTINGS = "subtitles";

  @Inject
  public DeepLinkDestinationFactory() {
  }

  /**
   * Builds a DeepLinkDestination out of a predefined/magic uri or an invalid<BR>
   * destination if the uri is invalid for parsing
   *
   * @param string The predefined/magic uri to parse
   */
  public Observable<DeepLinkDestination> build(final String string) {

    // The untouched input string is captured and stored as originUri in every destination built
    // below, valid or not.
    return Observable.just(string)
        //Validate the uri
        .map(new Func1<String, String>() {
          @Override
          public String call(final String uri) {

            //Null or Empty
            if (StringUtils.isEmpty(uri)) {
              throw new IllegalStateException("Given an empty starting Uri");
            }

            int startPos = uri.indexOf("//");
            if (startPos == -1) {
              throw new IllegalStateException("Invalid Uri: Missing scheme separator");
            }

            return uri.substring(startPos + 2, uri.length());
          }
        })
            //Initial Creation of the building block
        .map(new Func1<String, DeepLinkBuildingBlock>() {
          @Override
          public DeepLinkBuildingBlock call(final String uri) {
            return new DeepLinkBuildingBlock(uri.split("/"));
          }
        })
            //Extract the path parameters and add them to the block collection
        .map(new Func1<DeepLinkBuildingBlock, DeepLinkBuildingBlock>() {
          @Override
          public DeepLinkBuildingBlock call(final DeepLinkBuildingBlock block) {

            List<String> source = block.parts;

            //No Segments in path
            if (source.size() < 1) {
              throw new IllegalStateException("Invalid Uri: contains no path segments");
            }

            //Query String detected
            if (source.get(source.size() - 1).contains("?")) {

              String lastSegment = source.get(source.size() - 1);
              //Remove the parameter section of the string
              source.remove(source.size() - 1);
              //Split the parameters from the path
              String[] split = lastSegment.split("\\?");
              //Add the last path segment back to the path
              source.add(split[0]);

              //Split the key/val(s) into separate string
              if (split.length > 1) {

                // "a=1&b" gives ["a=1", "b"]; a query made only of ampersands such as "&&" splits
                // to an empty array.
                String[] keyValues = split[1].split("&");

                // In that case the whole query text becomes a single key, so "&&" is stored as key
                // "&&" with value "".
                if (keyValues.length == 0) {
                  keyValues = new String[]{
                      split[1]
                  };
                }

                for (String keyVal : keyValues) {

                  //Break up the key and val if available
                  String[] map = keyVal.split("=");

                  //Add the key (and optional value)
                  if (map.length >= 1) {
                    if (map.length == 2) {
                      block.parameters.put(map[0], map[1]);
                    } else {
                      block.parameters.put(map[0], "");
                    }
                  }
                }
              }
            }

            return block;
          }
        })
            //Remove the host from the path
        .map(new Func1<DeepLinkBuildingBlock, DeepLinkBuildingBlock>() {
          @Override
          public DeepLinkBuildingBlock call(final DeepLinkBuildingBlock block) {
            if (block.parts.size() < 1) {
              throw new IllegalStateException("Invalid Uri: can't remove host from empty path");
            }

            if (block.parts.get(0).contains(".")) {
              block.parts.remove(0);
            }
            return block;
          }
        })
            //Select the destination and extract the IDs
        .map(new Func1<DeepLinkBuildingBlock, DeepLinkDestination>() {
          @Override
          public DeepLinkDestination call(final DeepLinkBuildingBlock block) {

            if (block.parts.size() <= 0) {
              throw new IllegalStateException("Invalid Uri: no paths found for parsing section");
            }

            switch (block.parts.get(0)) {
              case HOST_TALK:
                if (block.parts.size() > 1) {
                  // replace removes every ".html" in the segment, not just a trailing one:
                  // "my_talk.html" becomes slug "my_talk".
                  if (block.parts.get(1).endsWith(".html")) {
                    block.parts.set(1, block.parts.get(1).replace(".html", ""));
                  }
                  // The destination shares the block's parameter map rather than receiving a copy.
                  return new DeepLinkDestination(DeepLinkDestination.Type.TALK, block.parts.get(1), string, block.parameters);
                } else {
                  throw new IllegalStateException("Invalid talk Uri: missing slug");
                }
              case HOST_TALK_VIDEO:
                if (block.parts.size() > 1) {
                  return new DeepLinkDestination(DeepLinkDestination.Type.TALK_VIDEO, block.parts.get(1), string, block.parameters);
                } else {
                  throw new IllegalStateException("Invalid talk video Uri: missing slug");
                }
              case HOST_PLAYLISTS:
                // "playlists/12/name" gives PLAYLIST with the third segment "name" as slug, and
                // bare "playlists" gives the PLAYLISTS list with slug "playlists". Exactly two
                // segments, such as "playlists/12", throws.
                if (block.parts.size() > 2) {
                  return new DeepLinkDestination(DeepLinkDestination.Type.PLAYLIST, block.parts.get(2), string, block.parameters);
                } else if (block.parts.size() == 1) {
                  return new DeepLinkDestination(DeepLinkDestination.Type.PLAYLISTS, block.parts.get(0), string, block.parameters);
                } else {
                  throw new IllegalStateException("Invalid playlist Uri: missing slug");
                }
              case HOST_TOPICS:
                if (block.parts.size() > 1) {
                  return new DeepLinkDestination(DeepLinkDestination.Type.TOPIC, block.parts.get(1), string, block.parameters);
                } else {
                  throw new IllegalStateException("Invalid topic Uri: missing slug");
                }
              case HOST_LANGUAGES:
                // The slug comes from the query, not the path: "languages?language=fr" gives slug
                // "fr", and "language=" gives slug "", which is still accepted.
                String param = block.parameters.get("language");
                if (param != null) {
                  return new DeepLinkDestination(DeepLinkDestination.Type.LANGUAGE, param, string, block.parameters);
                } else {
                  throw new IllegalStateException("Invalid languages Uri: missing language parameter");
                }
              case HOST_DISCOVER:
                // For section destinations without an id, the slug is just the matched segment
                // word.
                return new DeepLinkDestination(DeepLinkDestination.Type.DISCOVER, block.parts.get(0), string, block.parameters);
              case HOST_MYTALKS:
                return new DeepLinkDestination(DeepLinkDestination.Type.MY_TALKS, block.parts.get(0), string, block.parameters);
              case HOST_ALL_TALKS:
                return new DeepLinkDestination(DeepLinkDestination.Type.ALL_TALKS, block.parts.get(0), string, block.parameters);
              case HOST_RADIO_HOUR:
                return new DeepLinkDestination(DeepLinkDestination.Type.RADIO_HOUR, block.parts.get(0), string, block.parameters);
              case HOST_SINCERELY_X:
                return new DeepLinkDestination(DeepLinkDestination.Type.SINCERELY_X, block.parts.get(0), string, block.parameters);
              case HOST_WORK_LIFE:
                return new DeepLinkDestination(DeepLinkDestination.Type.WORK_LIFE, block.parts.get(0), string, block.parameters);
              case HOST_TED_EN_ESPANOL:
                return new DeepLinkDestination(DeepLinkDestination.Type.TED_EN_ESPANOL, block.parts.get(0), string, block.parameters);
              case HOST_TED_INTERVIEW:
                return new DeepLinkDestination(DeepLinkDestination.Type.TED_INTERVIEW, block.parts.get(0), string, block.parameters);
              case HOST_PODCASTS:
                // A missing second segment is not an error here, unlike talks and topics; the slug
                // stays null.
                if (block.parts.size() > 1) {
                  return new DeepLinkDestination(DeepLinkDestination.Type.PODCASTS, block.parts.get(1), string, block.parameters);
                } else {
                  // slug is unknown, show generic podcast section in home.
                  return new DeepLinkDestination(DeepLinkDestination.Type.PODCASTS, null, string, block.parameters);
                }
              case HOST_INDIA:
                return new DeepLinkDestination(DeepLinkDestination.Type.INDIA, block.parts.get(0), string, block.parameters);
              case HOST_SETTINGS:
                return new DeepLinkDestination(DeepLinkDestination.Type.SETTINGS, block.parts.get(0), string, block.parameters);
              case HOST_SUBTITLE_SETTINGS:
                return new DeepLinkDestination(DeepLinkDestination.Type.SUBTITLE_SETTINGS, block.parts.get(0), string, block.parameters);
              default:
                throw new IllegalStateException("Invalid Uri: unknown destination content");
            }
          }
        })
            //Catch any errors and return an invalid-destination deeplink
        .onErrorReturn(new Func1<Throwable, DeepLinkDestination>() {
          @Override
          public DeepLinkDestination call(final Throwable throwable) {

            // The combined text becomes the INVALID destination's slug, and its parameters are
            // null, unlike every destination produced by the switch.
            String msg = throwable.getCause().getMessage() + " - " + throwable.getMessage();
            Timber.v(throwable, msg); // There was an error building the uri, noop and Timber log

            return new DeepLinkDestination(DeepLinkDestination.Type.INVALID, msg, string, null);
          }
        });
  }

  /**
   * Building block to hold current state of path data and parameters
   */
  private class DeepLinkBuildingBlock {
    /**
     * Copied into a LinkedList because the list from Arrays.asList is fixed-size, and the steps
     * above call remove and add on it.
     */
    List<String> parts;
    Map<String, String> parameters;

    DeepLinkBuildingBlock(final String[] parts) {
      this.parts = new LinkedList<>(Arrays.asList(parts));
      // Insertion order is kept, so query parameters later reach the intent extras in the order
      // they appeared in the link.
      this.parameters = new LinkedHashMap<>();
    }
  }
}
