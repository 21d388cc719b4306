/*
 * Gives each video conversation kind an integer code from 1 to 6. A map filled at class load turns
 * a code back into its constant.
 */
package com.lanmedor.core.core.enums;

import java.util.HashMap;

public enum VideoConvType {
    REACTION(1),
    DIRECT(2),
    GROUP(3),
    LOOP(4),
    PUBLIC_VIDEO(5),
    COMMENT(6);

    public static final HashMap lookupByValue = new HashMap();

    static {
        for (VideoConvType convType : VideoConvType.values())
            lookupByValue.put(convType.getValue(), convType);
    }

    public final int value;
    VideoConvType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Any other code, including 0, returns null.
     */
    public static VideoConvType valueOf(int value) {
        return (VideoConvType) lookupByValue.get(value);
    }

}
