/*
 * A tag row whose equality and hash use only id. Name and count are ignored, so a tag with an
 * updated count still equals its older copy.
 */
package com.calrorix.android.model;

import com.calrorix.android.model.section.Indexable;
import com.calrorix.android.model.section.RecommendedItem;
import com.calrorix.android.model.section.Searchable;

import java.io.Serializable;

/**
 * A topic: its id, name and the number of talks that carry it (the tag table's row).
 */
public class Tag implements Searchable, RecommendedItem, Indexable, Model, Serializable {
    public final long id;
    public final String name;
    public final int count;

    public Tag(long id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    @Override
    public String indexFrom() {
        // Tags are indexed by their name text; a null name is passed on as is.
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((Tag) o).id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "Tag{id=" + id + ", name='" + name + "', count=" + count + '}';
    }
}
