package com.lanmedor.ui.custommodules.iknowandroidutils.thread;

/** A group of UiThreadExecutor tasks (by id) and how many of them are still waiting to run. */
public final class TaskToken {
    public final String id;
    public int count;

    public TaskToken(String id) {
        this.id = id;
    }
}
