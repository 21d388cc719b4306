/*
 * One shared instance receives the activity lifecycle events and keeps three pieces of state from
 * them. A resume sets foreground at once and cancels any pending check; a pause posts a delayed
 * check on the main looper that clears foreground only if no resume came in between. Listeners
 * hear only changes, never repeats. init registers the instance with the Application, and get
 * creates it lazily when the context's application context is an Application.
 */
package com.calrorix.android.core.utility;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app comes to the foreground (an activity resumes after none was) and
 * when it goes to the background (no activity resumed again within CHECK_DELAY ms of the last
 * pause, so moving between two screens is not reported).
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    public static final long CHECK_DELAY = 500;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static Foreground instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write so a listener can add or remove listeners while a notification loop is running
     * without breaking the iteration.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private boolean foreground;
    private boolean paused = true;
    /**
     * The one pending background check, kept so the next pause or resume can cancel it; each pause
     * removes the old one before posting, so at most one is queued.
     */
    private Runnable check;

    /**
     * Synchronized so two callers can't both create and register an instance; later calls return
     * the first instance and ignore their argument.
     */
    public static synchronized Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
            // Activity events reach only the process's Application; a wrapper passes it on.
            Context app = application.getApplicationContext();
            (app instanceof Application ? (Application) app : application).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static Foreground get(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            if (app instanceof Application) {
                return init((Application) app);
            }
            throw new IllegalStateException("Foreground is not initialised");
        }
        return instance;
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isBackground() {
        return !foreground;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Read before the flag is set so listeners are told only on a background-to-foreground
        // change; resuming a second screen while already foreground notifies nobody.
        boolean wasBackground = !foreground;
        foreground = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        if (wasBackground) {
            for (Listener l : listeners) {
                l.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        // Example: screen A pauses at 0 ms and B resumes at 200 ms, so the resume cancels this
        // check before 500 ms and no background event fires; with no resume, it runs at 500 ms and
        // reports background.
        handler.postDelayed(check = new Runnable() {
            @Override
            public void run() {
                if (foreground && paused) {
                    foreground = false;
                    for (Listener l : listeners) {
                        l.onBecameBackground();
                    }
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
