package com.lanmedor.ui.custommodules.iknowandroidutils.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The main-thread handler of UiThreadExecutor. A task posted with a TaskToken counts down its
 * token when it runs; the last one of a group removes the group's token.
 */
public final class MainThreadHandler extends Handler {

    public MainThreadHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        Runnable callback = msg.getCallback();
        if (callback != null) {
            callback.run();
            if (msg.obj instanceof TaskToken) {
                decrement((TaskToken) msg.obj);
            }
        } else {
            super.dispatchMessage(msg);
        }
    }

    private static void decrement(TaskToken token) {
        synchronized (UiThreadExecutor.pendingTokens) {
            token.count--;
            if (token.count <= 0) {
                UiThreadExecutor.pendingTokens.remove(token.id);
            }
        }
    }
}
