/*
 * Counts started activities through the lifecycle callbacks it hands out, and notifies listeners
 * when the count drops to zero. isAppInBackground reads the same counter, so it is true before any
 * activity starts as well as after the last one stops.
 */
package com.calrorix.android.utility;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

/**
 * Tracks whether any activity of the app is started. When the last one stops, the app is in the
 * background and the listeners hear of it. ReferenceApplication registers getCallbacks().
 */
public class BackgroundUtil {

    public interface OnMoveToBackgroundListener {
        void onMoveToBackground();
    }

    private final List<OnMoveToBackgroundListener> listeners = new CopyOnWriteArrayList<>();
    private int startedActivities = 0;

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clamped at zero, so a stop without a matching start cannot drive the count negative.
            // This covers an activity that started before these callbacks were registered.
            startedActivities = Math.max(0, startedActivities - 1);
            // Moving between screens does not reach zero, because the next activity starts before
            // the previous one stops. The count goes 1, 2, 1.
            if (startedActivities == 0) {
                for (OnMoveToBackgroundListener listener : listeners) {
                    listener.onMoveToBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    @Inject
    public BackgroundUtil() {
    }

    public Application.ActivityLifecycleCallbacks getCallbacks() {
        return callbacks;
    }

    public boolean isAppInBackground() {
        return startedActivities == 0;
    }

    public void addOnMoveToBackgroundListener(OnMoveToBackgroundListener listener) {
        // Duplicates are ignored, so each listener hears each move to the background once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnMoveToBackgroundListener(OnMoveToBackgroundListener listener) {
        listeners.remove(listener);
    }
}
