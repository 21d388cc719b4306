/*
 * Serializable data holder for one theme: an id, name, slug, image URL, several text fields and a
 * count, each set and read through plain accessors with no checks.
 */
package com.calrorix.android.data.model;

import java.io.Serializable;

/**
 * A theme: a curated group of talks with its own page text and image.
 */
public class Theme implements Serializable {

    /**
     * Fixed version number, so a Theme written by Java serialization still reads back after
     * recompiling as long as the fields keep their types.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 until setId is called; nothing is validated, so 0 and negative ids are accepted.
     */
    private long id;
    /**
     * Every String field stays null until it is set; the getters return null, not a default.
     */
    private String name;
    private String slug;
    private String imageUrl;
    private String description;
    private String shortSummary;
    private String speakersDescription;
    private String talksDescription;
    /**
     * Defaults to 0 and isn't tied to any list here; callers set it.
     */
    private int count;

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

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShortSummary() {
        return shortSummary;
    }

    public void setShortSummary(String shortSummary) {
        this.shortSummary = shortSummary;
    }

    public String getSpeakersDescription() {
        return speakersDescription;
    }

    public void setSpeakersDescription(String speakersDescription) {
        this.speakersDescription = speakersDescription;
    }

    public String getTalksDescription() {
        return talksDescription;
    }

    public void setTalksDescription(String talksDescription) {
        this.talksDescription = talksDescription;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
