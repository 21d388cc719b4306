/*
 * Runs tasks on one shared scheduled thread pool, with an optional delay, cancellation by id, and
 * one-at-a-time order among tasks sharing a serial. Tasks with an id or serial are kept in TASKS;
 * a task whose serial is already started only waits there. When a listed task finishes,
 * postExecute() removes it and starts the first listed task of its serial, and cancelAll() does
 * the same for serials it frees. Every access to TASKS holds the class lock.
 */
package com.lanmedor.ui.custommodules.iknowandroidutils.thread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks off the main thread. A task has an id (to cancel a group of tasks together), an
 * optional delay, and an optional serial: tasks with the same serial run one after another.
 */
public final class BackgroundExecutor {

    /**
     * Twice the processor count, e.g. 8 threads with 4 cores; tasks of different serials may run
     * in parallel.
     */
    private static final ScheduledExecutorService EXECUTOR =
            Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors());
    private static final List<Task> TASKS = new ArrayList<>();

    private BackgroundExecutor() {
    }

    public static synchronized void execute(Task task) {
        // A task of a busy serial is listed but not scheduled: its future stays null and
        // executionAsked false, which cancelAll uses to tell it from a started task.
        if (task.serial == null || !hasRunningTaskWithSerial(task.serial)) {
            task.executionAsked = true;
            task.future = schedule(task);
        }
        if (task.id != null || task.serial != null) {
            TASKS.add(task);
        }
    }

    private static Future<?> schedule(Task task) {
        if (task.remainingDelay > 0) {
            return EXECUTOR.schedule(task, task.remainingDelay, TimeUnit.MILLISECONDS);
        }
        return EXECUTOR.submit(task);
    }

    private static boolean hasRunningTaskWithSerial(String serial) {
        for (Task t : TASKS) {
            if (t.executionAsked && serial.equals(t.serial)) return true;
        }
        return false;
    }

    /** Cancels the tasks of this id (running ones are interrupted when mayInterruptIfRunning). */
    public static synchronized void cancelAll(String id, boolean mayInterruptIfRunning) {
        List<String> freedSerials = new ArrayList<>();
        for (Iterator<Task> it = TASKS.iterator(); it.hasNext(); ) {
            Task task = it.next();
            if (id.equals(task.id)) {
                // A cancelled task that never started (managed false) will not reach run() or
                // postExecute(), so it is dropped here and its serial freed; a started one frees
                // its serial itself.
                if (task.future != null) {
                    task.future.cancel(mayInterruptIfRunning);
                    if (!task.managed) {
                        it.remove();
                        if (task.serial != null && !freedSerials.contains(task.serial)) {
                            freedSerials.add(task.serial);
                        }
                    }
                } else if (task.executionAsked) {
                    // running tasks without a future can't be stopped
                } else {
                    it.remove();
                }
            }
        }
        for (String serial : freedSerials) {
            Task next = take(serial);
            if (next != null) {
                if (next.remainingDelay != 0) {
                    // Time spent waiting counts toward the delay: built with 500 ms at time T and
                    // taken at T+300, it gets 200 ms; taken at T+600, 0.
                    next.remainingDelay = Math.max(0L, next.targetTimeMillis - System.currentTimeMillis());
                }
                execute(next);
            }
        }
    }

    private static synchronized Task take(String serial) {
        for (int i = 0; i < TASKS.size(); i++) {
            Task t = TASKS.get(i);
            if (serial.equals(t.serial)) return TASKS.remove(i);
        }
        return null;
    }

    public abstract static class Task implements Runnable {
        private String id;
        private long remainingDelay;
        private long targetTimeMillis;
        private String serial;
        private boolean executionAsked;
        private Future<?> future;
        private boolean managed;

        public Task(String id, long delay, String serial) {
            // An empty id or serial is kept as null, so the task is neither cancellable by id nor
            // serialized.
            if (!"".equals(id)) this.id = id;
            if (delay > 0) {
                remainingDelay = delay;
                targetTimeMillis = System.currentTimeMillis() + delay;
            }
            if (!"".equals(serial)) this.serial = serial;
        }

        @Override
        public void run() {
            // Blocks a second run of the same instance; managed also tells cancelAll that
            // postExecute() will clean up.
            if (managed) return;
            managed = true;
            try {
                execute();
            } finally {
                // In finally so the serial is released even when execute() throws.
                postExecute();
            }
        }

        public abstract void execute();

        private void postExecute() {
            if (id == null && serial == null) return;
            synchronized (BackgroundExecutor.class) {
                TASKS.remove(this);
                if (serial != null) {
                    Task next = take(serial);
                    if (next != null) {
                        if (next.remainingDelay != 0) {
                            next.remainingDelay = Math.max(0L, next.targetTimeMillis - System.currentTimeMillis());
                        }
                        BackgroundExecutor.execute(next);
                    }
                }
            }
        }
    }
}
