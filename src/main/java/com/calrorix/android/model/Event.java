/*
 * An event whose equality and hash use only id, indexed by year, so two Event objects with the
 * same id but different names count as equal.
 */
package com.calrorix.android.model;

import com.calrorix.android.model.section.Indexable;
import com.calrorix.android.model.section.RecommendedItem;
import com.calrorix.android.model.section.Searchable;

import java.io.Serializable;

/**
 * An event at which talks were recorded (the event table's row): name, id and year.
 */
public class Event implements Searchable, RecommendedItem, Indexable, Model, Serializable {
    public final String name;
    public final long id;
    public final int year;

    public Event(String name, long id, int year) {
        this.name = name;
        this.id = id;
        this.year = year;
    }

    @Override
    public String indexFrom() {
        // The index text is the year as a string, so 2019 gives "2019" and events group by year
        // rather than by name.
        return String.valueOf(year);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((Event) o).id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int as Long.hashCode does, matching equals, which compares
        // id only.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "Event{name='" + name + "', id=" + id + ", year=" + year + '}';
    }
}
