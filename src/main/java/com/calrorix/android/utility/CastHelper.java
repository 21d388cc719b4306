/*
 * Static helpers around a Google Cast session: state queries, ending the session, building media
 * info and playlist custom data for the receiver, reading that data back, and adding a themed cast
 * button to a toolbar. The session queries check CastContextProvider.isAvailable() first, and most
 * of them go through remoteMediaClient. As a result, an unavailable, missing or disconnecting
 * session reads as not connected or not playing instead of throwing. createJSONPlaylist writes the
 * playlistIndex and talkIds keys, and the three custom-data getters read those same keys back. The
 * two public toolbar methods each pick a colour set and share initializeToolbar, which builds the
 * animated cast icon.
 */
package com.calrorix.android.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.calrorix.android.R;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.view.svg.SvgCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
public class CastHelper {

    /**
     * Content type set on every MediaInfo built by buildMediaInfo.
     */
    private static final String CONTENT_TYPE_VIDEO_MP4 = "video/mp4";


    /**
     * Returns true when Cast is unavailable, so callers treat "no cast" as "nothing playing".
     * Otherwise it returns true if the player is idle or the idle reason is finished, and false
     * when there is no remote client.
     */
    public static boolean isFinished(CastContextProvider castContextProvider) {
        if (castContextProvider.isAvailable()) {
            RemoteMediaClient remoteMediaClient = remoteMediaClient(castContextProvider);
            return remoteMediaClient != null
                    && (remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE
                    || remoteMediaClient.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED);
        } else {
            return true;
        }
    }

    /**
     * The && order null-checks the session before isConnected() is read, and reads nothing at all
     * when Cast is unavailable. isConnecting below relies on the same order.
     */
    public static boolean isConnected(CastContextProvider castContextProvider) {
        return castContextProvider.isAvailable()
                && castContextProvider.get().getSessionManager().getCurrentCastSession() != null
                && castContextProvider.get().getSessionManager().getCurrentCastSession().isConnected();
    }

    public static boolean isConnecting(CastContextProvider castContextProvider) {
        return castContextProvider.isAvailable()
                && castContextProvider.get().getSessionManager().getCurrentCastSession() != null
                && castContextProvider.get().getSessionManager().getCurrentCastSession().isConnecting();
    }

    /**
     * Valid means remoteMediaClient found a session that exists and is not disconnecting. It says
     * nothing about whether media is loaded.
     */
    public static boolean isSessionValid(CastContextProvider castContextProvider) {
        return (remoteMediaClient(castContextProvider) != null);
    }

    public static boolean isPlayingRemoteMedia(CastContextProvider castContextProvider) {
        final RemoteMediaClient remoteMediaClient = remoteMediaClient(castContextProvider);
        return remoteMediaClient != null && remoteMediaClient.isPlaying();
    }

    /**
     * Accessor shared by most of the other queries. It returns null when Cast is unavailable, when
     * there is no session, or while the session is disconnecting, so callers must null-check the
     * result.
     */
    public static RemoteMediaClient remoteMediaClient(CastContextProvider castContextProvider) {
        if (castContextProvider.isAvailable()) {
            final CastSession castSession = castContextProvider.get().getSessionManager().getCurrentCastSession();

            if (castSession == null || castSession.isDisconnecting()) {
                Timber.d("Returning null RemoteMediaClient!");
                return null;
            } else {
                return castSession.getRemoteMediaClient();
            }
        } else {
            return null;
        }
    }

    /**
     * Passing true asks the session manager to stop casting on the receiver as the session ends.
     * Nothing happens when Cast is unavailable.
     */
    public static void stop(CastContextProvider castContextProvider) {
        if (castContextProvider.isAvailable()) {
            castContextProvider.get().getSessionManager().endCurrentSession(true);
        }
    }

    /**
     * A missing entry for the app's own package is rethrown as an unchecked RuntimeException, and
     * a null PackageInfo yields an empty string.
     */
    public static String getAppVersionName(@NonNull Context context) {
        PackageInfo pinfo;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }

        if (pinfo != null) {
            return pinfo.versionName;
        } else {
            return "";
        }
    }

    //Cast mediaInfo builder. Returns a buffered MP4 movie MediaInfo for the given url.
    public static MediaInfo buildMediaInfo(String url) {
        // The metadata carries only the movie type, with no title or images.
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(CONTENT_TYPE_VIDEO_MP4)
                .setMetadata(movieMetadata)
                .build();
    }

    /**
     * Builds the custom data sent with a cast playlist. Example: three talks with ids 10, 20 and
     * 30, position 1, talkcat "talk", playlistId 0, inspireMins 5 and inspireCat "". The result
     * holds playlistIndex 1, tid, cat "android talk", vma, inspireMins 5 and talkIds [10,20,30].
     */
    public static JSONObject createJSONPlaylist(MediaInfoCustom[] playlist, int position, String talkId,
                                                String isCast, long inspireMins, String inspireCat, long playlistId, String talkcat) {
        JSONObject customData = new JSONObject();
        JSONArray mArray = new JSONArray();

        // A null playlist returns an empty object, so the read-back helpers fall to their defaults
        // of -2, 0 and null.
        if (playlist != null) {
            for (int index = 0; index < playlist.length; index++) {
                // Each item write is caught on its own, so one failing entry is logged and the
                // others are still added.
                try {
                    JSONObject item = new JSONObject();
                    item.put("talkId", playlist[index].getTalkId());
                    mArray.put(index, item);
                } catch (JSONException e) {
                    Timber.w(e, "Failed to add mediaInfo data to the JSON object for a playlist entry");
                }
            }

            try {
                customData.put("playlistIndex", position);
                customData.put("tid", talkId);
                customData.put("cat", "android " + talkcat);
                customData.put("vma", isCast);

                // playlistId and inspireMins are written only when positive, so a value of 0
                // simply leaves the key out.
                if (playlistId > 0) {
                    customData.put("playlistId", playlistId);
                }

                if (inspireMins > 0) {
                    customData.put("inspireMins", inspireMins);
                }

                // An empty inspireCat leaves the key out entirely.
                if (inspireCat.length() > 0) {
                    customData.put("inspireCat", inspireCat);
                }

                // talkIds repeats each playlist entry's id in order. getTalkIdFromCustomData reads
                // the entry at playlistIndex in this array as the current talk.
                JSONArray mArrayIds = new JSONArray();
                for (int index = 0; index < playlist.length; index++) {
                    mArrayIds.put(playlist[index].getTalkId());
                }
                customData.put("talkIds", mArrayIds);
            } catch (JSONException e) {
                Timber.w(e, "Failed to add playlist data to the JSON object");
            }
        }

        return customData;
    }

    /**
     * Returns talkIds[playlistIndex]: with playlistIndex 2 and talkIds [10,20,30] it gives 30. Any
     * failure, such as a missing key or an index past the end, is logged and returns -2.
     */
    public static long getTalkIdFromCustomData(JSONObject customData) {
        long talkId = -2L;
        try {
            int index = customData.getInt("playlistIndex");
            JSONArray mArrayIds = customData.getJSONArray("talkIds");
            talkId = mArrayIds.getLong(index);

            Timber.v("getTalkIdFromCustomData: %d, %d", index, talkId);
        } catch (Exception e) {
            Timber.w(e, "Error parsing talk id from custom data");
        }
        return talkId;
    }

    /**
     * Falls back to 0 when playlistIndex is missing or not an int. That default looks the same as
     * a real first-item index.
     */
    public static int getPlaylistIndexFromCustomData(JSONObject customData) {
        int index = 0;

        try {
            index = customData.getInt("playlistIndex");
        } catch (Exception e) {
            Timber.w(e, "Error parsing index from custom data");
        }

        return index;
    }

    /**
     * Rebuilds the id array from the JSON text: [10,20,30] becomes "10,20,30", which is split and
     * parsed to {10, 20, 30}. Entries that do not parse as a long become 0. An empty talkIds array
     * yields a single 0, because splitting an empty string gives one empty piece. A missing key
     * returns null.
     */
    public static long[] getTalkIdListFromCustomData(JSONObject customData) {
        long[] talkIdArray = null;

        try {
            JSONArray mArrayIds = customData.getJSONArray("talkIds");
            // Split the string list into a list of values
            String idsListWithoutBrackets = mArrayIds.toString().replace("[", "");
            String idsList = idsListWithoutBrackets.replace("]", "");
            String[] stringArray = idsList.split(",");

            talkIdArray = new long[stringArray.length];

            for (int index = 0; index < stringArray.length; index++) {
                try {
                    talkIdArray[index] = Long.parseLong(stringArray[index].trim());
                } catch (NumberFormatException nfe) {
                    talkIdArray[index] = 0;
                }
            }
        } catch (Exception e) {
            Timber.w(e, "Error parsing talk id list from custom data");
        }
        return talkIdArray;
    }

    /**
     * White colour set for dark backgrounds. When Cast is unavailable, the toolbar gets no cast
     * menu at all.
     */
    public static void initializeDarkToolbar(CastContextProvider castContextProvider,
                                             Context applicationContext,
                                             Toolbar toolbar,
                                             SvgCache svgCache) {

        if (castContextProvider.isAvailable()) {
            initializeToolbar(applicationContext,
                    toolbar,
                    svgCache,
                    R.color.white,
                    R.color.white_25,
                    R.color.white);
        }
    }

    /**
     * Same wiring with black colour resources for light backgrounds, again skipped when Cast is
     * unavailable.
     */
    public static void initializeLightToolbar(CastContextProvider castContextProvider,
                                              Context applicationContext,
                                              Toolbar toolbar,
                                              SvgCache svgCache) {

        if (castContextProvider.isAvailable()) {
            initializeToolbar(applicationContext,
                    toolbar,
                    svgCache,
                    R.color.black_54,
                    R.color.black_26,
                    R.color.black_54);
        }
    }

    /**
     * Order matters here. The provider and its dialog factory are built first. The menu is then
     * inflated so that findItem can find R.id.cast and attach the provider. Finally,
     * CastButtonFactory binds that same item to the Cast framework.
     */
    private static void initializeToolbar(Context applicationContext,
                                          Toolbar toolbar,
                                          SvgCache svgCache,
                                          int activeColor,
                                          int inactiveColor,
                                          int colorForNonConnectedState) {

        // Subclassed so that every button the provider creates gets the custom state-based icon
        // instead of the default indicator.
        MediaRouteActionProvider mediaRouteActionProvider = new MediaRouteActionProvider(applicationContext) {
            @Override
            public MediaRouteButton onCreateMediaRouteButton() {
                MediaRouteButton mediaRouteButton = super.onCreateMediaRouteButton();

                int activeColorResolved = getContext().getResources().getColor(activeColor);
                int inactiveColorResolved = getContext().getResources().getColor(inactiveColor);
                // Second colour array passed, unchanged, with each four-slot ic_cast drawable.
                int[] dasherColors = new int[]{
                        0xff231f20,
                        0xff231f21,
                        0xff231f22,
                        0xff231f23
                };

                // All three connecting frames keep the first colour slot active and move the other
                // active slot from position 2 to 3 to 4.
                Drawable connectingState = svgCache.getDrawableForId(R.raw.ic_cast,
                        new int[]{activeColorResolved, activeColorResolved, inactiveColorResolved, inactiveColorResolved},
                        dasherColors);

                Drawable connectingState2 = svgCache.getDrawableForId(R.raw.ic_cast,
                        new int[]{activeColorResolved, inactiveColorResolved, activeColorResolved, inactiveColorResolved},
                        dasherColors);

                Drawable connectingState3 = svgCache.getDrawableForId(R.raw.ic_cast,
                        new int[]{activeColorResolved, inactiveColorResolved, inactiveColorResolved, activeColorResolved},
                        dasherColors);

                // The frames play 1, 2, 3, 2 at 500 ms each, a 2-second cycle that repeats because
                // one-shot is off.
                AnimationDrawable connectingAnimation = new AnimationDrawable();
                connectingAnimation.setOneShot(false);
                int duration = 500;
                connectingAnimation.addFrame(connectingState, duration);
                connectingAnimation.addFrame(connectingState2, duration);
                connectingAnimation.addFrame(connectingState3, duration);
                connectingAnimation.addFrame(connectingState2, duration);

                // Colour for the enabled, not-connected icon; all four slots use it.
                int color = getContext().getResources().getColor(colorForNonConnectedState);
                // StateListDrawable uses the first entry whose states all match, so order matters.
                // The entries are: checked+enabled gives the connected icon, checkable+enabled
                // gives the animation, enabled gives the idle icon, and the empty set matches
                // anything, so it must stay last as the catch-all.
                StateListDrawable stateList = new StateListDrawable();
                stateList.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled},
                        svgCache.getDrawableForId(R.raw.ic_cast_connected,
                                new int[]{activeColorResolved},
                                new int[]{0xff231f20}));
                stateList.addState(new int[]{android.R.attr.state_checkable, android.R.attr.state_enabled}, connectingAnimation);
                stateList.addState(new int[]{android.R.attr.state_enabled}, svgCache.getDrawableForId(R.raw.ic_cast,
                        new int[]{color, color, color, color},
                        dasherColors));
                stateList.addState(new int[]{}, svgCache.getDrawableForId(R.raw.ic_cast,
                        new int[]{inactiveColorResolved, inactiveColorResolved, inactiveColorResolved, inactiveColorResolved},
                        dasherColors));
                mediaRouteButton.setRemoteIndicatorDrawable(stateList);
                return mediaRouteButton;
            }
        };

        // Supplies dialog fragments whose dialogs wrap the context in AppTheme.
        mediaRouteActionProvider.setDialogFactory(new MediaRouteDialogFactory() {
            @Override
            public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
                return new CustomMediaRouteChooserDialogFragment();
            }

            @Override
            public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
                return new CustomMediaRouteControllerDialogFragment();
            }
        });

        toolbar.inflateMenu(R.menu.toolbar_cast);

        MenuItemCompat.setActionProvider(
                toolbar.getMenu().findItem(R.id.cast), mediaRouteActionProvider);

        CastButtonFactory.setUpMediaRouteButton(
                applicationContext,
                toolbar.getMenu(),
                R.id.cast);
    }

    /**
     * Builds the chooser dialog with R.style.AppTheme through a ContextThemeWrapper;
     * savedInstanceState is not used.
     */
    public static class CustomMediaRouteChooserDialogFragment extends MediaRouteChooserDialogFragment {
        @Override
        public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
            return new MediaRouteChooserDialog(new ContextThemeWrapper(context, R.style.AppTheme));
        }
    }

    /**
     * Controller dialog, themed the same way as the chooser.
     */
    public static class CustomMediaRouteControllerDialogFragment extends MediaRouteControllerDialogFragment {
        @Override
        public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
            return new MediaRouteControllerDialog(new ContextThemeWrapper(context, R.style.AppTheme));
        }
    }
}
