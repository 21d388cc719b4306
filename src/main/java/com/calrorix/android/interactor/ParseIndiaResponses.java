/*
 * Downloads one series description from a fixed URL and flattens it into one IndiaResponse per
 * episode. Show-level fields are read once and season-level fields once per season.
 * ParseTalkResponses turns each episode's content entries into TalkResponse objects. Each
 * episode's builder gets its own fields, its season's and show's fields, and the talk ids taken
 * from its content, so every emitted IndiaResponse holds everything needed to describe that
 * episode. Nothing is emitted until the whole tree has been walked.
 */
package com.calrorix.android.interactor;

import com.fasterxml.jackson.databind.JsonNode;
import com.calrorix.android.model.IndiaEpisode;
import com.calrorix.android.model.IndiaResponse;
import com.calrorix.android.model.TalkResponse;
import com.calrorix.android.rx.UrlToJsonNodeFunc;
import com.calrorix.android.utility.NodeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class ParseIndiaResponses {
    private final UrlToJsonNodeFunc urlToJsonNodeFunc;
    private final ParseTalkResponses parseTalkResponses;

    @Inject
    public ParseIndiaResponses(UrlToJsonNodeFunc urlToJsonNodeFunc,
                               ParseTalkResponses parseTalkResponses) {
        this.urlToJsonNodeFunc = urlToJsonNodeFunc;
        this.parseTalkResponses = parseTalkResponses;
    }

    public Observable<IndiaResponse> execute() {
        // The base URL is fixed and only the path is appended, so no configuration lookup happens
        // before the download.
        return Observable.just(String.format(Locale.US, "%s/api/v1/tedindia/series/android_v1.json", "https://devices.example"))
                .map(urlToJsonNodeFunc)
                .flatMap(new Func1<JsonNode, Observable<IndiaResponse>>() {
                    @Override
                    public Observable<IndiaResponse> call(JsonNode jsonNode) {
                        // Collects one IndiaResponse per episode across all seasons, in array
                        // order.
                        List<IndiaResponse> test = new ArrayList<>();

                        // jsonNode is used here and below without a null check, so the JSON
                        // function must deliver a non-null node.
                        String indiaName = NodeUtils.nodeToString(jsonNode, "name");
                        String indiaDescription = NodeUtils.nodeToString(jsonNode, "description");
                        String indiaImageUrl = NodeUtils.nodeToString(jsonNode, "image");
                        String indiaStatus = NodeUtils.nodeToString(jsonNode, "status");

                        // Seasons are walked in array order, and the episodes of each season keep
                        // that order in the output.
                        for (JsonNode seasonNode : NodeUtils.nodeToList(jsonNode.get("seasons"))) {
                            String seasonName = NodeUtils.nodeToString(seasonNode, "name");
                            String seasonImageUrl = NodeUtils.nodeToString(seasonNode, "image");
                            String seasonDescription = NodeUtils.nodeToString(seasonNode, "description");
                            String seasonStartDate = NodeUtils.nodeToString(seasonNode, "date_start");
                            String seasonEndDate = NodeUtils.nodeToString(seasonNode, "date_end");
                            String seasonPreviewUrl = NodeUtils.nodeToString(seasonNode, "preview");

                            for (JsonNode episodeNode : NodeUtils.nodeToList(seasonNode.get("episodes"))) {
                                // A new list for each episode keeps talks from one episode out of
                                // the next.
                                List<TalkResponse> talkResponses = new ArrayList<>();

                                for (JsonNode contentNode : NodeUtils.nodeToList(episodeNode.get("content"))) {
                                    // The flag passed here is the same for every content entry;
                                    // each parsed talk is added in content order.
                                    TalkResponse talkResponse = parseTalkResponses.parseTalkResponse(contentNode, true);

                                    talkResponses.add(talkResponse);
                                }

                                IndiaEpisode.Builder builder = new IndiaEpisode.Builder();

                                builder.setName(NodeUtils.nodeToString(episodeNode, "name"));
                                builder.setImage(NodeUtils.nodeToString(episodeNode, "image"));
                                builder.setDescription(NodeUtils.nodeToString(episodeNode, "description"));
                                builder.setPromoMessage(NodeUtils.nodeToString(episodeNode, "promo_message"));
                                builder.setDate(NodeUtils.nodeToString(episodeNode, "date"));
                                // contentIds matches talkResponses index for index, so content
                                // talks with ids 7 and 9 give {7, 9}; each TalkResponse must have
                                // a non-null talk.
                                long[] contentIds = new long[talkResponses.size()];
                                for (int i = 0; i < talkResponses.size(); i++) {
                                    contentIds[i] = talkResponses.get(i).talk.id;
                                }
                                builder.setContentIds(contentIds);

                                // next_talk_ids is optional; when it is absent setNextTalkIds is
                                // never called and the builder keeps whatever it holds by default.
                                JsonNode nextTalkStringNode = NodeUtils.nodeForKeyPath(episodeNode, "next_talk_ids");
                                if (nextTalkStringNode != null) {
                                    // Each element goes through nodeToLong, so an array [12, 34]
                                    // becomes {12, 34}.
                                    long[] nextTalkIds = new long[nextTalkStringNode.size()];
                                    for (int i = 0; i < nextTalkStringNode.size(); i++) {
                                        nextTalkIds[i] = NodeUtils.nodeToLong(nextTalkStringNode.get(i));
                                    }

                                    builder.setNextTalkIds(nextTalkIds);
                                }
                                // The season fields read before the episode loop are repeated on
                                // every episode of that season.
                                builder.setSeasonName(seasonName);
                                builder.setSeasonImage(seasonImageUrl);
                                builder.setSeasonDescription(seasonDescription);
                                builder.setSeasonDateStart(seasonStartDate);
                                builder.setSeasonDateEnd(seasonEndDate);
                                // The season status is filled from the season's "status" value.
                                builder.setSeasonStatus(NodeUtils.nodeToString(seasonNode, "status"));
                                // The show fields read once at the top are likewise repeated on
                                // every episode.
                                builder.setShowName(indiaName);
                                builder.setShowImage(indiaImageUrl);
                                builder.setShowDescription(indiaDescription);
                                builder.setShowStatus(indiaStatus);

                                // Each entry pairs the built IndiaEpisode with the talks parsed
                                // for it.
                                test.add(new IndiaResponse(builder.create(), talkResponses));

                            }
                        }

                        // The list is emitted only after every season and episode has been
                        // processed.
                        return Observable.from(test);
                    }
                });
    }
}
