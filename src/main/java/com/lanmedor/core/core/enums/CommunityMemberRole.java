/*
 * Maps each community member role to a fixed integer code and back, using a map that is filled
 * once when the enum class initializes.
 */
package com.lanmedor.core.core.enums;

import java.util.HashMap;

public enum CommunityMemberRole {
    LEADER(1),
    MEMBER(2),
    MODERATOR(3),
    NONE(0);

    public static final HashMap lookupByValue = new HashMap();

    static {
        for (CommunityMemberRole communityMemberRole : CommunityMemberRole.values())
            lookupByValue.put(communityMemberRole.getValue(), communityMemberRole);
    }

    public final int value;
    CommunityMemberRole(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * An unknown code such as 7 returns null, while 0 maps to NONE.
     */
    public static CommunityMemberRole valueOf(int value) {
        return (CommunityMemberRole) lookupByValue.get(value);
    }

}
