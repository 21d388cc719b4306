/*
 * Fetches talks from a paged catalog endpoint and turns each JSON entry into a TalkResponse
 * holding a built Talk plus its speaker ids, next-talk ids and tags. execute waits for the dynamic
 * configuration, whose base URL feeds getUrl. Inside flatMap it requests pages one after another
 * through urlToJsonNodeFunc, parses each with parseTalkResponses, and stops at the first empty
 * page or after LOAD_COUNT pages. Results are emitted only after the loop ends, so subscribers get
 * nothing until every page has been fetched and parsed. parseTalkResponse is package-visible and
 * takes a hideClips flag; the paging path here passes false.
 */
package com.calrorix.android.interactor;

import com.fasterxml.jackson.databind.JsonNode;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.TalkResponse;
import com.calrorix.android.model.configuration.DynamicConfiguration;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;
import com.calrorix.android.utility.NodeUtils;
import com.calrorix.android.utility.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class ParseTalkResponses {
    private final GetDynamicConfiguration getDynamicConfiguration;
    private final StaticConfiguration staticConfiguration;
    private final UrlToJsonNodeFunc urlToJsonNodeFunc;

    /**
     * Upper bound on pages per execute call; with LOAD_INCREMENT at 400 one run reads at most 10 ×
     * 400 = 4000 talks.
     */
    private static final int LOAD_COUNT = 10;
    /**
     * Page size, sent as limit and also used as the offset step (page × 400).
     */
    private static final long LOAD_INCREMENT = 400;

    @Inject
    public ParseTalkResponses(GetDynamicConfiguration getDynamicConfiguration,
                              StaticConfiguration staticConfiguration,
                              UrlToJsonNodeFunc urlToJsonNodeFunc) {

        this.getDynamicConfiguration = getDynamicConfiguration;
        this.staticConfiguration = staticConfiguration;
        this.urlToJsonNodeFunc = urlToJsonNodeFunc;
    }

    /**
     * The updated value goes after a '>' in the updated_at filter, so only talks changed after it
     * are asked for. The page requests are blocking calls made inside flatMap, on the thread that
     * delivers the configuration.
     */
    public Observable<TalkResponse> execute(final String updated) {
        return getDynamicConfiguration.execute()
                .flatMap(new Func1<DynamicConfiguration, Observable<TalkResponse>>() {
            @Override
            public Observable<TalkResponse> call(DynamicConfiguration dynamicConfiguration) {

                // Collects talks across all pages so they can be emitted together at the end.
                List<TalkResponse> responses = new ArrayList<>();

                // Page i maps to offset 400 × i, so pages 0 through 9 cover offsets 0 through
                // 3600.
                for (int i = 0; i < LOAD_COUNT; i++) {
                    String url = ParseTalkResponses.this.getUrl(dynamicConfiguration, i, updated);
                    JsonNode jsonNode = urlToJsonNodeFunc.call(url);
                    List<TalkResponse> talkResponsesPage = parseTalkResponses(jsonNode);

                    // An empty page ends paging early. For example, if page 2 yields nothing,
                    // pages 3 to 9 are never requested. A null JSON root also lands here, because
                    // parseTalkResponses returns an empty list for it.
                    if (talkResponsesPage.isEmpty()) {
                        break;
                    } else {
                        responses.addAll(talkResponsesPage);
                    }
                }

                // Emits in page order, then in array order within each page.
                return Observable.from(responses);
            }
        });
    }

    /**
     * Builds the URL for one page. For page 2 the query has limit=400 and offset=800. Locale.US
     * keeps the numbers in ASCII digits whatever the device locale. The filter value '>'+updated
     * is form-encoded, so '>' becomes %3E, colons become %3A and spaces become '+'.
     */
    private String getUrl(DynamicConfiguration dynamicConfiguration, int page, String updated) {
        try {
            return String.format(Locale.US, "%s/talk_catalogs/android_v1.json" +
                            "?api-key=%s&limit=%d&offset=%d&externals=false&fields=duration_in_seconds,short_url&filter=updated_at:%s",
                    dynamicConfiguration.getTedApiUrl(), staticConfiguration.getTedApiKey(),
                    LOAD_INCREMENT, LOAD_INCREMENT * page, URLEncoder.encode(">"+updated, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // This should never happen b/c "UTF-8" is a supported encoding
            throw new AssertionError(e);
        }
    }

    /**
     * Treats the root as an array of talk objects and parses each element in order. A null root
     * gives an empty list, which execute takes as the end of paging.
     */
    private List<TalkResponse> parseTalkResponses(JsonNode jsonNode) {
        List<TalkResponse> talkResponses = new ArrayList<>();

        if (jsonNode != null) {
            for (int i = 0; i < jsonNode.size(); i++) {
                TalkResponse talkResponse = parseTalkResponse((jsonNode.get(i)), false);

                if (talkResponse != null) {
                    talkResponses.add(talkResponse);
                }
            }
        }

        return talkResponses;
    }

    /**
     * Maps one talk object to a TalkResponse, always building a new one. Scalar fields pass
     * through NodeUtils converters on children that may be absent. hideClips only sets the Talk's
     * hidden flag.
     */
    TalkResponse parseTalkResponse(JsonNode talkNode, boolean hideClips) {
        Talk.Builder talkBuilder = new Talk.Builder();
        talkBuilder.setId(NodeUtils.nodeToLong(talkNode.get("id")));
        talkBuilder.setTitle(NodeUtils.nodeToString(talkNode.get("name")));
        talkBuilder.setDescription(NodeUtils.nodeToString(talkNode.get("description")));
        talkBuilder.setSlug(NodeUtils.nodeToString(talkNode.get("slug")));
        talkBuilder.setNativeLanguage(NodeUtils.nodeToString(talkNode.get("native_language_code")));
        talkBuilder.setVideoPrerollId(NodeUtils.nodeToInt(talkNode.get("video_preroll_id")));
        talkBuilder.setRecordedAt(NodeUtils.nodeToString(talkNode.get("recorded_at")));
        talkBuilder.setPublishedAt(NodeUtils.nodeToString(talkNode.get("published_at")));
        talkBuilder.setUpdatedAt(NodeUtils.nodeToString(talkNode.get("updated_at")));
        talkBuilder.setReleasedAt(NodeUtils.nodeToString(talkNode.get("released_at")));
        talkBuilder.setDurationInSeconds(NodeUtils.nodeToInt(talkNode.get("duration_in_seconds")));
        talkBuilder.setEventId(NodeUtils.nodeToInt(talkNode.get("event_id")));
        talkBuilder.setShortUrl(NodeUtils.nodeToString(talkNode.get("short_url")));
        talkBuilder.setHidden(hideClips);

        // Media is optional; when it is absent no video, audio or stream URL is set on the
        // builder.
        JsonNode mediaNode = talkNode.get("media");

        if (mediaNode != null) {
            JsonNode internalNode = mediaNode.get("internal");
            JsonNode streamsNode = mediaNode.get("streams");

            // Each progressive URL prefers the internal podcast rendition and falls back to a
            // stream only when the internal lookup gives null: high falls back to 950k, regular to
            // 450k, light to 64k. These fallbacks run only inside this block, so with streams but
            // no internal node these three URLs stay unset.
            if (internalNode != null) {
                String videoHighUrl = NodeUtils.nodeToString(internalNode, "podcast-high.uri");
                if (videoHighUrl == null && streamsNode != null) {
                    videoHighUrl = NodeUtils.nodeToString(streamsNode, "950k.uri");
                }
                talkBuilder.setVideoHighUrl(videoHighUrl);

                String videoRegularUrl = NodeUtils.nodeToString(internalNode, "podcast-regular.uri");
                if (videoRegularUrl == null && streamsNode != null) {
                    videoRegularUrl = NodeUtils.nodeToString(streamsNode, "450k.uri");
                }
                talkBuilder.setVideoRegularUrl(videoRegularUrl);

                String videoLowUrl = NodeUtils.nodeToString(internalNode, "podcast-light.uri");
                if (videoLowUrl == null && streamsNode != null) {
                    videoLowUrl = NodeUtils.nodeToString(streamsNode, "64k.uri");
                }
                talkBuilder.setVideoLowUrl(videoLowUrl);

                // Audio has no stream fallback.
                talkBuilder.setAudioUrl(NodeUtils.nodeToString(internalNode, "audio-podcast.uri"));
            }

            // Stream URLs are set whenever streams exist, whether or not internal was present.
            if (streamsNode != null) {
                talkBuilder.setVideoStream1500kUrl(NodeUtils.nodeToString(streamsNode, "1500k.uri"));
                talkBuilder.setVideoStream950kUrl(NodeUtils.nodeToString(streamsNode, "950k.uri"));
                talkBuilder.setVideoStream450kUrl(NodeUtils.nodeToString(streamsNode, "450k.uri"));
                talkBuilder.setVideoStream64kUrl(NodeUtils.nodeToString(streamsNode, "64k.uri"));
                talkBuilder.setVideoHls(NodeUtils.nodeToString(streamsNode, "video-hls.uri"));
            }
        }

        // The large image is the photo with the greatest width, read from the part of size before
        // 'x'. For example, sizes 240x180, 1200x900 and 640x480 give widths 240, 1200 and 640, so
        // the 1200-wide url wins.
        JsonNode photosNode = talkNode.get("photo_urls");
        if (photosNode != null) {
            int maxWidth = 0;
            // Stays empty when no photo is wider than 0, including an empty array, and is still
            // passed to setLargeImageUrl.
            String largeImageUrl = "";

            for (int i = 0; i < photosNode.size(); i++) {
                JsonNode photoNode = photosNode.get(i);

                int width = Integer.valueOf(NodeUtils.nodeToString(photoNode, "size").split("x")[0]);
                // The strict comparison means that on equal widths the earlier photo is kept.
                if (width > maxWidth) {
                    maxWidth = width;
                    largeImageUrl = NodeUtils.nodeToString(photoNode, "url");
                }

                // The thumbnail is the entry whose size is exactly 240x180. If there are several,
                // the last one wins because each match overwrites the one before.
                if ("240x180".equals(NodeUtils.nodeToString(photoNode, "size"))) {
                    talkBuilder.setThumbnailImageUrl(NodeUtils.nodeToString(photoNode, "url"));
                }
            }
            talkBuilder.setLargeImageUrl(largeImageUrl);
        }

        // Keeps only positive speaker ids, in array order; duplicates are kept.
        List<Long> speakerIds = new ArrayList<>();
        JsonNode speakerIdsNode = talkNode.get("speaker_ids");
        if (speakerIdsNode != null) {
            for (int i = 0; i < speakerIdsNode.size(); i++) {
                long speakerId = NodeUtils.nodeToLong(speakerIdsNode.get(i));

                if (speakerId > 0) {
                    speakerIds.add(speakerId);
                }
            }
        }

        // Same rule as the speaker ids: only positive next-talk ids, in order, duplicates kept.
        List<Long> nextTalkIds = new ArrayList<>();
        JsonNode nextTalkIdsNode = talkNode.get("next_talk_ids");
        if (nextTalkIdsNode != null) {
            for (int i = 0; i < nextTalkIdsNode.size(); i++) {
                long nextTalkId = NodeUtils.nodeToLong(nextTalkIdsNode.get(i));

                if (nextTalkId > 0) {
                    nextTalkIds.add(nextTalkId);
                }
            }
        }

        // Null tags are skipped. The others are turned to initial caps and then trimmed, so
        // surrounding whitespace is removed after the case change.
        List<String> tags = new ArrayList<>();
        JsonNode tagsNode = talkNode.get("tags");
        if (tagsNode != null) {
            for (int i = 0; i < tagsNode.size(); i++) {
                String tag = NodeUtils.nodeToString(tagsNode.get(i));

                if (tag != null) {
                    tag = StringUtils.stringToInitialCaps(tag);
                    tags.add(tag.trim());
                }
            }
        }

        // The three lists are new per call, so each TalkResponse gets its own lists.
        return new TalkResponse(talkBuilder.create(), speakerIds, nextTalkIds, tags);
    }

}
