/*
 * Caches whether a removable external storage volume is mounted and its path, and tells registered
 * listeners when that changes. The constructor scans once. mediaMounted rescans and mediaUnmounted
 * clears the path, and each then sends the resulting flag to every listener. Callers read the
 * cached values through the two getters without touching storage again.
 */
package com.calrorix.android.peripheral;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class ExternalMediaStateCache {

    private final Context context;
    private boolean mountedSDCard = false;
    private String externalPath;

    /**
     * A HashSet, so registering an equal listener twice keeps one entry and that listener is
     * notified once.
     */
    private Set<MediaMountChangeListener> listeners;

    @Inject
    public ExternalMediaStateCache(Context context) {
        this.context = context;
        listeners = new HashSet<>();
        updateExternalPath();
    }

    public void mediaMounted() {
        // The rescan below can reset this to false when no mounted removable directory turns up,
        // so listeners receive the scanned result.
        mountedSDCard = true;
        updateExternalPath();
        sendMountStatusChange();
    }

    public void mediaUnmounted() {
        mountedSDCard = false;
        externalPath = null;
        sendMountStatusChange();
    }

    public String getExternalMediaPath() {
        return externalPath;
    }

    public boolean hasExternalMedia() {
        return mountedSDCard;
    }

    public void registerMediaMountChangeListener(MediaMountChangeListener listener) {
        listeners.add(listener);
    }

    public void unregisterMediaMountChangeListener(MediaMountChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Looks for a mounted, removable external storage directory and records its path.
     */
    private void updateExternalPath() {
        try {
            // Below KitKat nothing here runs, so the flag and path keep their previous values.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The first app files directory that is both mounted and removable wins. For
                    // example, with internal storage listed first and an SD card second, the SD
                    // card path is stored.
                    for (File directory : context.getExternalFilesDirs(null)) {
                        if (TextUtils.equals(Environment.getExternalStorageState(directory), Environment.MEDIA_MOUNTED)) {
                            if (Environment.isExternalStorageRemovable(directory)) {
                                externalPath = directory.getPath();
                                mountedSDCard = true;
                                return;
                            }
                        }
                    }
                    // Reached only when no directory matched. The path keeps its earlier value.
                    mountedSDCard = false;
                } else {
                    // Before Lollipop only the primary external storage is checked, and it counts
                    // only when it is both mounted and removable.
                    mountedSDCard = TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED) && Environment.isExternalStorageRemovable();
                    if (mountedSDCard) {
                        File directory = Environment.getExternalStorageDirectory();
                        if (directory != null) {
                            externalPath = directory.getPath();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during the scan counts as no card.
            mountedSDCard = false;
            Timber.w(e, "Failed to get SD card directory");
        }
    }

    private void sendMountStatusChange() {
        for (MediaMountChangeListener listener : listeners) {
            listener.mountStatusChange(mountedSDCard);
        }
    }

    public interface MediaMountChangeListener {
        void mountStatusChange(boolean mounted);
    }
}
