package com.lanmedor.ui.custommodules.iknowandroidutils.thread;

import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;

/**
 * Utilities for UI execution of a task
 *
 * Provide group task
 */
public final class UiThreadExecutor {

    public static final MainThreadHandler mainExecutor = new MainThreadHandler(Looper.getMainLooper());
    /**
     * Maps each group key to the token its tasks share, and is guarded by locking on itself.
     */
    public static final HashMap<String, TaskToken> pendingTokens = new HashMap<>();

    /**
     * Delete all pending tasks with the provided group key task
     * @param taskGroup Task group, as a key
     */
    public static void cancelAll(String taskGroup) {
        TaskToken taskToken;

        synchronized (pendingTokens){
            // Removing the token under the lock first means a later runTask with this key gets a
            // fresh token that this cancel does not touch.
            taskToken = pendingTokens.remove(taskGroup);
        }

        if(taskToken == null) {
            return;
        }

        // Drops every task that was posted with this token.
        mainExecutor.removeCallbacksAndMessages(taskToken);
    }

    /**
     * Posts a task on the main thread, grouped under the given key so it can be cancelled later
     *
     * @param taskGroup Task group or key; an empty key posts the task without a group
     * @param runnable `Runnable` or action to execute
     * @param delayed Delay in milliseconds before the task runs
     */
    public static void runTask(
            String taskGroup,
            Runnable runnable,
            long delayed) {
        // Ungrouped tasks carry no token, so cancelAll cannot remove them.
        if ("".equals(taskGroup)) {
            mainExecutor.postDelayed(runnable, delayed);
            return;
        }

        // Uses the uptime clock that postAtTime expects, so at 5000 with a delay of 300 the task
        // runs at 5300.
        long execTime = SystemClock.uptimeMillis() + delayed;

        TaskToken currentToken;
        MainThreadHandler mainThreadHandler = mainExecutor;

        synchronized (pendingTokens) {
            currentToken = pendingTokens.get(taskGroup);
            if (currentToken == null) {
                currentToken = new TaskToken(taskGroup);
                pendingTokens.put(taskGroup, currentToken);
            }
            currentToken.count++;
        }

        // Posted outside the lock, and the token is what cancelAll later matches on.
        mainThreadHandler.postAtTime(runnable, currentToken, execTime);
    }
}
