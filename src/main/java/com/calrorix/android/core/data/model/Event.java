package com.calrorix.android.core.data.model;

import java.io.Serializable;

/**
 * An event that talks were recorded at, with the number of talks it holds.
 */
public class Event implements Bucket, Comparable<Event>, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private int count;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
    /** Orders by name, ignoring case; a missing name sorts first. */
    @Override
    public int compareTo(Event other) {
        String a = name == null ? "" : name;
        String b = other.name == null ? "" : other.name;
        return a.compareToIgnoreCase(b);
    }
}
