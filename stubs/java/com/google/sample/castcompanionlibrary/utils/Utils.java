// Stand-in for the cast helper library v1 (not published): the helpers its callers use.
package com.google.sample.castcompanionlibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;

import java.util.Locale;

public final class Utils {
    private static final String KEY_URL = "movie-urls";
    private static final String KEY_CONTENT_TYPE = "content-type";
    private static final String KEY_STREAM_TYPE = "stream-type";
    private static final String KEY_MEDIA_TYPE = "media-type";

    private Utils() {
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void saveFloatToPreference(Context context, String key, float value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(key, value).apply();
    }

    public static float getFloatFromPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, Float.MIN_VALUE);
    }

    /** h:mm:ss, or mm:ss under an hour. */
    public static String formatMillis(int millis) {
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        int minutes = (seconds / 60) % 60;
        seconds %= 60;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.ROOT, "%02d:%02d", minutes, seconds);
    }

    public static Bundle fromMediaInfo(MediaInfo info) {
        if (info == null) return null;
        Bundle wrapper = new Bundle();
        wrapper.putString(KEY_URL, info.getContentId());
        wrapper.putString(KEY_CONTENT_TYPE, info.getContentType());
        wrapper.putInt(KEY_STREAM_TYPE, info.getStreamType());
        MediaMetadata md = info.getMetadata();
        wrapper.putInt(KEY_MEDIA_TYPE, md == null ? MediaMetadata.MEDIA_TYPE_GENERIC : md.getMediaType());
        if (md != null) {
            wrapper.putString(MediaMetadata.KEY_TITLE, md.getString(MediaMetadata.KEY_TITLE));
            wrapper.putString(MediaMetadata.KEY_SUBTITLE, md.getString(MediaMetadata.KEY_SUBTITLE));
            wrapper.putString(MediaMetadata.KEY_STUDIO, md.getString(MediaMetadata.KEY_STUDIO));
        }
        return wrapper;
    }

    public static MediaInfo toMediaInfo(Bundle wrapper) {
        if (wrapper == null || wrapper.getString(KEY_URL) == null) return null;
        MediaMetadata md = new MediaMetadata(wrapper.getInt(KEY_MEDIA_TYPE));
        md.putString(MediaMetadata.KEY_TITLE, wrapper.getString(MediaMetadata.KEY_TITLE));
        md.putString(MediaMetadata.KEY_SUBTITLE, wrapper.getString(MediaMetadata.KEY_SUBTITLE));
        md.putString(MediaMetadata.KEY_STUDIO, wrapper.getString(MediaMetadata.KEY_STUDIO));
        return new MediaInfo.Builder(wrapper.getString(KEY_URL))
                .setStreamType(wrapper.getInt(KEY_STREAM_TYPE))
                .setContentType(wrapper.getString(KEY_CONTENT_TYPE))
                .setMetadata(md)
                .build();
    }
}
