package com.lanmedor.ui.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the main thread, each after {@link #delay} milliseconds (0 runs it on the next loop turn).
 * DefaultExecutorSupplier.forMainThreadTasks sets the delay before handing this executor out.
 */
public class MainThreadExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Milliseconds each task waits before it runs. */
    public long delay = 0;

    @Override
    public void execute(Runnable command) {
        handler.postDelayed(command, Math.max(0, delay));
    }
}
