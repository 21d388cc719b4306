/*
 * Process-wide holder of two executors, reached through one lazily created instance: a fixed pool
 * of four background threads and a main-thread executor.
 */
package com.lanmedor.ui.common;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultExecutorSupplier {

    public static DefaultExecutorSupplier instance;
    public final ThreadPoolExecutor lightWeightExecutor;
    public final MainThreadExecutor mainThreadExecutor;

    public DefaultExecutorSupplier() {
        int NUMBER_OF_LIGHT_WEIGHT_CORES = 4;
        PriorityThreadFactory priority = new PriorityThreadFactory();
        // Core and maximum sizes are equal, so the pool stays at four threads. The queue is
        // unbounded, so extra tasks wait rather than being rejected.
        lightWeightExecutor = new ThreadPoolExecutor(
                NUMBER_OF_LIGHT_WEIGHT_CORES,
                NUMBER_OF_LIGHT_WEIGHT_CORES,
                30,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                priority
        );
        mainThreadExecutor = new MainThreadExecutor();
    }

    public static DefaultExecutorSupplier getInstance() {
        if (instance == null) {
            synchronized (DefaultExecutorSupplier.class) {
                if (instance == null) {
                    instance = new DefaultExecutorSupplier();
                }
            }
        }
        return instance;
    }

    public ThreadPoolExecutor forLightWeightBackgroundTasks() {
        return lightWeightExecutor;
    }

    public Executor forMainThreadTasks(long videoStartDuration) {
        // The delay is written on the one shared executor, so each call overwrites the value set
        // by the previous caller.
        mainThreadExecutor.delay = videoStartDuration;
        return mainThreadExecutor;
    }
}
