/*
 * Holds one speaker row as a plain serializable bean whose setters store values without checks.
 * getId fulfils the Bucket contract, and compareTo sorts speakers by the single name field.
 */
package com.calrorix.android.core.data.model;

import java.io.Serializable;

/**
 * A speaker with the text shown on the speaker's page.
 */
public class Speaker implements Bucket, Comparable<Speaker>, Serializable {

    /**
     * Pinned so that serialized copies are not rejected over a computed version mismatch.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    /**
     * Stored apart from firstName, middleInitial and lastName; nothing here builds it from them,
     * and it is the only name field used for sorting.
     */
    private String name;
    private String firstName;
    private String lastName;
    private String middleInitial;
    private String slug;
    private String description;
    private String whoTheyAre;
    private String whyListen;
    /**
     * Stored as given; nothing here counts anything to derive it.
     */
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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMiddleInitial() {
        return middleInitial;
    }

    public void setMiddleInitial(String middleInitial) {
        this.middleInitial = middleInitial;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWhoTheyAre() {
        return whoTheyAre;
    }

    public void setWhoTheyAre(String whoTheyAre) {
        this.whoTheyAre = whoTheyAre;
    }

    public String getWhyListen() {
        return whyListen;
    }

    public void setWhyListen(String whyListen) {
        this.whyListen = whyListen;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
    /** Orders by name, ignoring case; a missing name sorts first. */
    @Override
    public int compareTo(Speaker other) {
        // Null names become empty strings, so "ada lee" and "Ada Lee" give 0, and a speaker with
        // no name sorts before "Aaron".
        String a = name == null ? "" : name;
        String b = other.name == null ? "" : other.name;
        return a.compareToIgnoreCase(b);
    }
}
