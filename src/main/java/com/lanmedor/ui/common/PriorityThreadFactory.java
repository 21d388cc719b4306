package com.lanmedor.ui.common;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the light-weight pool's threads: named, and run at background priority so they don't compete with the UI.
 */
public class PriorityThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(() -> {
            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            } catch (Throwable ignored) {
                // not on a device (plain JVM): keep the default priority
            }
            runnable.run();
        }, "ui-light-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
