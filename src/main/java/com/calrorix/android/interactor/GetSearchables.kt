/*
 * Searches talks, playlists, tags, speakers and events for a query string. getForDiscoverQuery
 * runs four prefix lookups, gathers each into a list and zips them into one SearchResult. That
 * result is cut to per-group limits, with flags telling which groups were cut. getForQueryTyping
 * trims the input and streams every source one after another, and getForQuerySubmitted returns
 * that same stream.
 */
package com.calrorix.android.interactor

import com.calrorix.android.model.SearchResult
import com.calrorix.android.model.section.Searchable
import javax.inject.Inject
import kotlin.math.max
import rx.Observable

class GetSearchables @Inject constructor(
    private val getPlaylists: GetPlaylists,
    private val getSpeakers: GetSpeakers,
    private val getTalks: GetTalks,
    private val getTags: GetTags,
    private val getEvents: GetEvents,
    ) {

  /**
   * toList makes each lookup emit one list after it completes, so zip emits a single result once
   * all four finish.
   */
  fun getForDiscoverQuery(
      query: String,
      talkLimit: Int,
      playlistLimit: Int,
      tagLimit: Int,
      speakerLimit: Int,
      getAllIfSingleGroup: Boolean,
  ): Observable<SearchResult> =
      Observable.zip(
          getSpeakers.getForQueryNameStart(query).toList(),
          getPlaylists.getForQueryStart(query).toList(),
          getTalks.getForQueryStart(query).toList(),
          getTags.getForQueryStart(query).toList(),
      ) { speakers, playlists, talks, tags ->
        SearchResult(
            talks,
            playlists,
            tags,
            speakers,
            talks.size > talkLimit,
            playlists.size > playlistLimit,
            tags.size > tagLimit,
            speakers.size > speakerLimit,
        )
      }.map { unlimited ->
        if (getAllIfSingleGroup) {
          // With one or no non-empty group, the uncut lists are returned, yet the hasMore flags
          // still compare sizes to limits: 10 talks with talkLimit 3 give all 10 talks and
          // hasMoreTalks true.
          var filledGroups = 0
          if (unlimited.talks.isNotEmpty()) filledGroups++
          if (unlimited.playlists.isNotEmpty()) filledGroups++
          if (unlimited.tags.isNotEmpty()) filledGroups++
          if (unlimited.speakers.isNotEmpty()) filledGroups++

          if (filledGroups <= 1) return@map unlimited
        }
        // take throws on a negative count, so max clamps it: talkLimit -1 gives no talks, with
        // hasMoreTalks true whenever any talk was found.
        SearchResult(
            unlimited.talks.take(max(0, talkLimit)),
            unlimited.playlists.take(max(0, playlistLimit)),
            unlimited.tags.take(max(0, tagLimit)),
            unlimited.speakers.take(max(0, speakerLimit)),
            unlimited.talks.size > talkLimit,
            unlimited.playlists.size > playlistLimit,
            unlimited.tags.size > tagLimit,
            unlimited.speakers.size > speakerLimit,
        )
      }

  fun getForQueryTyping(input: String): Observable<Searchable> {
    // Strip spaces and control characters from both ends
    var start = 0
    // Empty input gives end -1, so the loop is skipped and the query is empty.
    var end = input.length - 1
    var wasNonWhitespace = false

    while (start <= end) {
      // Until a non-whitespace character is found, start moves forward; after that, end moves
      // backward.
      val currentChar = when (wasNonWhitespace) {
        true -> input[end]
        false -> input[start]
      }

      // Any char at or below the space code counts, as in Java's String.trim.
      val isWhitespace = currentChar <= ' '

      if (!wasNonWhitespace) {
        if (!isWhitespace) {
          wasNonWhitespace = true
        } else {
          ++start
        }
      } else {
        if (!isWhitespace) break

        end--
      }
    }

    val trimmedQuery = input.subSequence(start, end + 1).toString()

    // concatWith subscribes to each source only after the previous one completes, so results
    // arrive as speakers, events, playlists, up to 250 talks, then up to 100 tags.
    return getSpeakers.getForQueryName(trimmedQuery)
        .map<Searchable> { it }
        .concatWith(
            getEvents.getForQuery(trimmedQuery)
                .map<Searchable> { it }
                .concatWith(
                    getPlaylists.getForQuery(trimmedQuery)
                        .map { it as Searchable }
                        .concatWith(
                            getTalks.getForQuery(trimmedQuery)
                                .take(250)
                                .map<Searchable> { it }
                        )
                )
        )
        .concatWith(
            getTags.getForQuery(trimmedQuery)
                .take(100)
                .map<Searchable> { it }
        )
  }

  fun getForQuerySubmitted(input: String): Observable<Searchable> =
      getForQueryTyping(input)
}
