package com.lanmedor.core.customscrollview;

/** Whether the user may swipe a {@link DiscreteScrollView}; scrolling from code works either way. */
public enum DSVScrollConfig {
    ENABLED,
    DISABLED;

    boolean isScrollBlocked() {
        return this == DISABLED;
    }
}
