package com.calrorix.android.model;

import java.io.Serializable;

/**
 * A rating word (the rating table's row): id, display name and how many votes it has.
 */
public class Rating implements Model, Serializable {
    public final long id;
    public final String name;
    public final int count;

    public Rating(long id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((Rating) o).id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "Rating{id=" + id + ", name='" + name + "', count=" + count + '}';
    }
}
