/*
 * Maps each comment media kind to a fixed integer code and back, using a table filled once from
 * values() when the enum class loads.
 */
package com.lanmedor.ui.core.enums;

import java.util.HashMap;

public enum CommentFileType {
    VIDEO(1),
    AUDIO(2),
    TEXT(3);

    public final static HashMap<Integer, CommentFileType> typeByValue = new HashMap<Integer, CommentFileType>();
    static {
        for (CommentFileType type : CommentFileType.values()) {
            typeByValue.put(type.getValue(), type);
        }
    }

    public final int value;

    CommentFileType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Looks the code up in that table, so valueOf(2) gives AUDIO while an unknown code such as 4
     * gives null.
     */
    public static CommentFileType valueOf(int fieldType) {
        return typeByValue.get(fieldType);
    }
}
