/*
 * Keeps one shared state value and pushes it to registered listeners through the injected Handler,
 * so callbacks run on that Handler's thread. Setting a state or adding a listener each posts one
 * pass that reads the state only when the pass runs, so listeners get the latest value, possibly
 * more than once.
 */
package com.calrorix.android.database;

import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ForegroundUpdateManager {

    private final Handler handler;

    private final List<ContentUpdateListener> listeners = new CopyOnWriteArrayList<>();

    private volatile State currentState = State.UNKNOWN;

    @Inject
    public ForegroundUpdateManager(Handler handler) {
        this.handler = handler;
    }

    public void addListener(ContentUpdateListener listener) {
        listeners.add(listener);
        // Also notifies every listener already registered, not just the new one.
        updateListeners();
    }

    public void removeListener(ContentUpdateListener listener) {
        listeners.remove(listener);
    }

    public void setState(State state) {
        this.currentState = state;
        updateListeners();
    }

    private void updateListeners() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ContentUpdateListener listener : listeners) {
                    listener.onStateChanged(currentState);
                }
            }
        });
    }

    public interface ContentUpdateListener {
        void onStateChanged(State state);
    }

    public enum State {
         RUNNING, STOPPED, UNKNOWN
    }
}
