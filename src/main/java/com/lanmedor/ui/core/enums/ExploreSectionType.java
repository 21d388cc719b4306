/*
 * Numbers the five section kinds from one to five and turns a number back into its section through
 * a static table built from values() at class load.
 */
package com.lanmedor.ui.core.enums;

import java.util.HashMap;

public enum ExploreSectionType {
    TRENDING_CATEGORIES(1),
    TRENDING_AROUND_YOU(2),
    COMMUNITIES(3),
    LOOPS(4),
    PEOPLE(5);

    public final static HashMap<Integer, ExploreSectionType> typeByValue = new HashMap<Integer, ExploreSectionType>();
    static {
        for (ExploreSectionType type : ExploreSectionType.values()) {
            typeByValue.put(type.getValue(), type);
        }
    }

    public final int value;

    ExploreSectionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any number outside 1 to 5, such as 0, yields null rather than an exception, so callers must
     * check the result.
     */
    public static ExploreSectionType valueOf(int fieldType) {
        return typeByValue.get(fieldType);
    }
}
