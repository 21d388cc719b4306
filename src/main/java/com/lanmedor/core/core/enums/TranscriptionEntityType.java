/*
 * Gives each kind of entity that can carry a transcription an integer code. A static map built at
 * class initialization turns a code back into its constant.
 */
package com.lanmedor.core.core.enums;

import java.util.HashMap;

public enum TranscriptionEntityType {
    PUBLIC_VIDEO(1),
    CONVERSATION_VIDEO(2),
    COMMENT(3);

    public static final HashMap lookupByValue = new HashMap();

    static {
        for (TranscriptionEntityType entityType : TranscriptionEntityType.values())
            lookupByValue.put(entityType.getValue(), entityType);
    }

    public final int value;
    TranscriptionEntityType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Any code outside 1 to 3 returns null.
     */
    public static TranscriptionEntityType valueOf(int value) {
        return (TranscriptionEntityType) lookupByValue.get(value);
    }

}
