/*
 * Language entry with a trimmed name, an abbreviation, an update time, an id and a count. Equality
 * and hashing use only the id, and indexFrom returns the name.
 */
package com.calrorix.android.model;

import com.calrorix.android.model.section.Indexable;
import com.calrorix.android.model.section.RecommendedItem;

public class Language implements RecommendedItem, Indexable {
    public static final int OFF = -1;

    public final String name;
    public final String abbreviation;
    public final String updateTime;
    public final long id;
    public final int count;

    public Language(String name, String abbreviation, String updateTime, long id, int count) {
        // Trimming here means indexFrom returns the name without surrounding whitespace; a null
        // name stays null.
        this.name = name != null ? name.trim() : null;
        this.abbreviation = abbreviation;
        this.updateTime = updateTime;
        this.id = id;
        this.count = count;
    }

    @Override
    public String indexFrom() {
        return name;
    }

    /**
     * Uses the id, matching {@link #equals(Object)}.
     */
    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the same way Long.hashCode does. For example, id 5
        // gives 5, and id 1L << 32 gives 0x100000001, which casts to 1.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Language)) {
            return false;
        }
        // Two languages with the same id are equal even if their name, abbreviation or count
        // differ.
        return ((Language) o).id == this.id;
    }
}
