/*
 * Holds one language row as a plain serializable bean whose setters store values without checks.
 * getId fulfils the Bucket contract, and compareTo lets lists of languages be sorted by name.
 */
package com.calrorix.android.core.data.model;

import java.io.Serializable;

/**
 * A language of talks or subtitles, with the number of talks in it.
 */
public class Language implements Bucket, Comparable<Language>, Serializable {

    /**
     * Pinned so that serialized copies are not rejected over a computed version mismatch.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String abbreviation;
    private int count;
    /**
     * Kept as text exactly as given; nothing here parses or compares it.
     */
    private String updateTime;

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

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    /** Orders by name, ignoring case; a missing name sorts first. */
    @Override
    public int compareTo(Language other) {
        // Null names become empty strings before comparing, so "english" and "English" give 0, and
        // a null name sorts ahead of "Arabic".
        String a = name == null ? "" : name;
        String b = other.name == null ? "" : other.name;
        return a.compareToIgnoreCase(b);
    }
}
