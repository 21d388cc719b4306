/*
 * Builds Cast media descriptions and the JSON custom data for talk playlists, and reads talk ids
 * back from the custom data a receiver reports. buildMediaInfoTED wraps the MediaInfo from
 * buildMediaInfo together with a talk id. createJSONPlaylist writes the "playlistIndex" and
 * "talkIds" keys, and getTalkIdFromCustomData and getTalkIdListFromCustomData read those same keys
 * back. A first-time-use flag is kept in the default SharedPreferences. sendAnalyticsCastMessage
 * sends a one-key JSON message on a custom namespace through the shared VideoCastManager's API
 * client.
 */
package com.calrorix.android.cast.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.calrorix.android.R;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.di.TedContainer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CastHelper {
    /**
     * Shared logger used by the error paths in createJSONPlaylist and by the result callback in
     * sendAnalyticsCastMessage.
     */
    @SuppressWarnings("unused")
    private static final Logging           LOG                = Logging.getInstance();
    private static final String            TAG                = CastHelper.class.getSimpleName();
    public static final String             CONTENT_TYPE_VIDEO_MP4 = "video/mp4";
    /**
     * Preference key for the first-time-use flag; isFtuShown reads false until setFtuShown has
     * stored true.
     */
    private static final String            FTU_SHOWN_KEY      = "ftu_shown";
    private static final String            STUDIO_TED         = "TED";
    /**
     * Namespace passed to Cast.CastApi.sendMessage; a receiver sees the message only if it listens
     * on this exact string.
     */
    private static final String CAST_GENERAL_NS = "urn:x-cast:com.calrorix.cast.general";

    /**
     * Builds media info for the given talk.
     */
    public static MediaInfoCustom buildMediaInfoTED(String title, String subTitle, Long talkId, String imgUrl, String bigImageUrl) {

        // Pairs the built MediaInfo with the talk id, so playlist code can read ids without
        // parsing the Cast metadata.
        MediaInfoCustom mediaInfoCustom = new MediaInfoCustom();

        String streamUrl = "http://stream.example/i/sample/master.m3u8";

        // Every item built here carries STUDIO_TED as its studio value; only title, subtitle,
        // images and talk id vary per call.
        MediaInfo mediaInfo = buildMediaInfo(title, subTitle, STUDIO_TED, streamUrl, imgUrl, bigImageUrl);

        mediaInfoCustom.setTalkId(talkId);
        mediaInfoCustom.setMediaInfo(mediaInfo);

        return mediaInfoCustom;
    }

    /**
     * Builds the MediaInfo for the specified stream url
     */
    private static MediaInfo buildMediaInfo(String title,
                                            String subTitle,
                                            String studio,
                                            String url,
                                            String imgUrl,
                                            String bigImageUrl) {

        // MEDIA_TYPE_MOVIE is the metadata type whose title, subtitle and studio keys are filled
        // in below.
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, subTitle);
        movieMetadata.putString(MediaMetadata.KEY_STUDIO, studio);
        // Images are added in order, so imgUrl lands at index 0 and bigImageUrl after it; if
        // imgUrl is null, the big image becomes index 0. Null URLs are skipped, so Uri.parse is
        // never given null.
        if (imgUrl != null) {
            movieMetadata.addImage(new WebImage(Uri.parse(imgUrl)));
        }
        if (bigImageUrl != null) {
            movieMetadata.addImage(new WebImage(Uri.parse(bigImageUrl)));
        }

        // Each item is marked as a buffered stream with the CONTENT_TYPE_VIDEO_MP4 content type.
        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(CONTENT_TYPE_VIDEO_MP4)
                .setMetadata(movieMetadata)
                .build();
    }

    public static boolean isFtuShown(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(FTU_SHOWN_KEY, false);
    }

    public static void setFtuShown(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // commit() writes synchronously on the calling thread; its boolean result is not checked.
        sharedPref.edit().putBoolean(FTU_SHOWN_KEY, true).commit();
    }

    /**
     * A null array yields an empty JSON object. For ids 5 and 9 with startPosition 1, the result
     * holds playlistIndex 1, talkIds [5,9], tid, vma and cat set to "android " plus versionName,
     * plus the optional keys below.
     */
    public static JSONObject createJSONPlaylist(MediaInfoCustom[] mediaInfoCustom, int startPosition,
                                                 String tid, String vma, long inspireMins, String inspireCat,
                                                long playlistId, String versionName) {
        JSONObject mediaInfoJSON = new JSONObject();
        JSONArray mediaInfoJSONArray = new JSONArray();

        if (mediaInfoCustom != null) {
            for (int i = 0; i < mediaInfoCustom.length ; i++) {
                try {
                    JSONObject jsonTemp = new JSONObject();
                    jsonTemp.put("talkId", mediaInfoCustom[i].getTalkId());

                    mediaInfoJSONArray.put(i, jsonTemp);
                } catch (JSONException e) {
                    LOG.e(TAG, "Failed to add mediaInfo data to the JSON object for a playlist entry", e);
                }
            }

            // All keys share one try block, so a JSONException stops the remaining puts but keeps
            // the keys already written.
            try {
                mediaInfoJSON.put("playlistIndex", startPosition);
                mediaInfoJSON.put("tid", tid);
                mediaInfoJSON.put("cat", "android "+ versionName);
                mediaInfoJSON.put("vma", vma);

                // A playlistId or inspireMins of zero or less is treated as absent, and its key is
                // left out.
                if (playlistId > 0) {
                    mediaInfoJSON.put("playlistId", playlistId);
                }

                if (inspireMins > 0) {
                    mediaInfoJSON.put("inspireMins", inspireMins);
                }

                // inspireCat must be non-null because length() is called on it; an empty string
                // leaves the key out.
                if (inspireCat.length() > 0) {
                    mediaInfoJSON.put("inspireCat", inspireCat);
                }
                JSONArray trackInfoJSONArray = new JSONArray();
                // Ids keep array order, so position playlistIndex in talkIds is the starting talk
                // that getTalkIdFromCustomData looks up. Each array element must be non-null.
                for (int i = 0; i < mediaInfoCustom.length ; i++) {
                    trackInfoJSONArray.put(mediaInfoCustom[i].getTalkId());
                }
                mediaInfoJSON.put("talkIds", trackInfoJSONArray);
            } catch (JSONException e) {
                LOG.e(TAG, "Failed to add playlist data to the JSON object", e);
            }
        }

        return  mediaInfoJSON;
    }

    /**
     * A toast helper to display a consistent media load failure toast
     */
    public static void toastMediaLoadFailure(Context context) {
        Toast.makeText(context, R.string.cast_media_load_failure_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Gets the TED Talk ID from the custom chromecast data
     * @param remoteCustomData JSONObject of custom data from the chromecast
     * @return TED talk id
     */
    public static long getTalkIdFromCustomData(JSONObject remoteCustomData)  {
        // -2 is the fallback when the object is null, a key is missing or the index is out of
        // range, since the catch swallows every exception. For playlistIndex 1 with talkIds [5,9],
        // the result is 9.
        long remoteTalkId = -2;
        try {
            int playlistIndex = remoteCustomData.getInt("playlistIndex");
            JSONArray playlist = remoteCustomData.getJSONArray("talkIds");
            remoteTalkId = playlist.getLong(playlistIndex);
        } catch (Exception e) {
            //Do nothing cuz we are just doing our best to get the value
        }
        return remoteTalkId;
    }

    public static String getTalkIdListFromCustomData(JSONObject remoteCustomData) {
        String talkIDList = "";
        try {
            JSONArray playlist = remoteCustomData.getJSONArray("talkIds");
            // Stripping the brackets from the array text turns [5,9] into "5,9"; an empty array
            // gives "", and so does any failure.
            talkIDList = playlist.toString().replace("[", "").replace("]", "");
        } catch (Exception e) {
            Log.e(TAG, "Exception getting list from chromecast: " + e.toString());
        }
        return talkIDList;
    }

    public static void sendAnalyticsCastMessage(final String versionName) {
        final JSONObject payload = new JSONObject();
        try {
            // JSONObject.put fails only for a null name, so an exception here is treated as
            // impossible and rethrown as an AssertionError.
            payload.put("cat", "android "+ versionName);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        // Uses the cast manager held by the app container; the send result is only logged, never
        // retried or reported to the caller.
        final VideoCastManager castManager = TedContainer.getInstance().getCastManager();
        Cast.CastApi.sendMessage(castManager.getApiClient(),
                CAST_GENERAL_NS, payload.toString())
                .setResultCallback(
                        new ResultCallback<Status>() {

                            @Override
                            public void onResult(Status result) {
                                LOG.d(TAG, "sendAnalyticsCastMessage.onResult("+""+result+")");
                            }
                        });
    }


}
