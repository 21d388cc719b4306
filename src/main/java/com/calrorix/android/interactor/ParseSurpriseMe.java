/*
 * Requests a playlist for a rating word id and a number of minutes, then turns the JSON reply into
 * a DetailSurpriseMeResponse. execute() builds a form POST from the dynamic configuration and
 * sends it through the injected PostRequestToJsonNodeFunc. It then reads the reply twice:
 * getTalksFromNode() extracts the talk ids in order, and buildPlaylistFromNode() copies the
 * playlist fields and attaches those same ids.
 */
package com.calrorix.android.interactor;

import com.fasterxml.jackson.databind.JsonNode;
import com.calrorix.android.model.DetailSurpriseMeResponse;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.configuration.DynamicConfiguration;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.PostRequestToJsonNodeFunc;
import com.calrorix.android.utility.NodeUtils;

import java.util.Locale;

import javax.inject.Inject;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func1;

public class ParseSurpriseMe {
	private final GetDynamicConfiguration getDynamicConfiguration;
	private final StaticConfiguration staticConfiguration;
	private final PostRequestToJsonNodeFunc postRequestToJsonNodeFunc;

	@Inject
	public ParseSurpriseMe(final GetDynamicConfiguration getDynamicConfiguration, final StaticConfiguration staticConfiguration, final PostRequestToJsonNodeFunc postRequestToJsonNodeFunc) {
		this.getDynamicConfiguration = getDynamicConfiguration;
		this.staticConfiguration = staticConfiguration;
		this.postRequestToJsonNodeFunc = postRequestToJsonNodeFunc;
	}

	/**
	 * With id 7 and time 15, the form sends playlist[rating_word_id]=7 and playlist[minutes]=15 to
	 * "<api url>/playlists.json?api-key=<key>". Both numbers are written in decimal by string
	 * concatenation.
	 */
	public Observable<DetailSurpriseMeResponse> execute(final long id, final int time) {
		return getDynamicConfiguration.execute()
				.map(new Func1<DynamicConfiguration, PostRequest>() {
					@Override
					public PostRequest call(final DynamicConfiguration dynamicConfiguration) {
						String url = String.format(Locale.US, "%s/playlists.json?api-key=%s",
								dynamicConfiguration.getTedApiUrl(), staticConfiguration.getTedApiKey());
						FormBody.Builder formBodyBuilder = new FormBody.Builder();
						formBodyBuilder.add("playlist[rating_word_id]", id + "").add("playlist[minutes]", time + "");
						return new PostRequest(url, formBodyBuilder.build());
					}
				})
				.map(postRequestToJsonNodeFunc)
				.map(new Func1<JsonNode, DetailSurpriseMeResponse>() {
					@Override
					public DetailSurpriseMeResponse call(JsonNode rootNode) {
						// The ids are read first because the same array goes into both the
						// playlist builder and the response.
						long[] talks = getTalksFromNode(rootNode);
						return new DetailSurpriseMeResponse(buildPlaylistFromNode(rootNode, talks), talks, null);
					}
				});
	}

	/**
	 * Requires the reply to contain playlist.talks. If either node is missing, Jackson's get()
	 * returns null, the next call throws, and map() reports the exception as a stream error. The
	 * result keeps the reply's order, with one id per entry taken from that entry's talk.id.
	 */
	private long[] getTalksFromNode(final JsonNode rootNode) {
		final JsonNode talksNode = rootNode.get("playlist").get("talks");
		final long[] talkIds = new long[talksNode.size()];
		for (int i = 0; i < talksNode.size(); ++i) {
			JsonNode talk = NodeUtils.nodeForKeyPath(talksNode.get(i), "talk");
			long id = NodeUtils.nodeToLong(talk.get("id"));
			talkIds[i] = id;
		}
		return talkIds;
	}

	private Playlist buildPlaylistFromNode(final JsonNode rootNode, long[] talks) {
		final JsonNode playlistNode = NodeUtils.nodeForKeyPath(rootNode, "playlist");

		Playlist.Builder builder = new Playlist.Builder();
		// If there is no playlist node, the builder is created with no fields set.
		if (playlistNode != null) {
			builder.setId(NodeUtils.nodeToLong(playlistNode.get("id")));
			builder.setName(NodeUtils.nodeToString(playlistNode.get("title"))).setDescription(NodeUtils.nodeToString(playlistNode.get("description")));
			builder.setSlug(NodeUtils.nodeToString(playlistNode.get("slug"))).setCreatedDate(NodeUtils.nodeToString(playlistNode.get("created_at")));
			builder.setUpdatedDate(NodeUtils.nodeToString(playlistNode.get("updated_at"))).setImage(NodeUtils.nodeToString(playlistNode.get("original_image")));
			builder.setGuestCurated(NodeUtils.nodeToBoolean(playlistNode.get("guest_curated")));
			builder.setDuration(NodeUtils.nodeToInt(playlistNode.get("duration")));

			final JsonNode attributionNode = playlistNode.get("attribution");
			// Attribution is optional; when it is absent, the three attribution fields stay unset.
			if (attributionNode != null) {
				builder.setAttributionName(NodeUtils.nodeToString(attributionNode.get("name"))).
						setAttributionUrl(NodeUtils.nodeToString(attributionNode.get("url"))).
						setAttributionImage(NodeUtils.nodeToString(attributionNode.get("image")));
			}
			// The ids passed in are attached here, so the playlist and the response's talk array
			// hold the same ids.
			builder.setTalkIds(talks);
			builder.setSurpriseMe(true);
		}
		return builder.create();
	}
}
