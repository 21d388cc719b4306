package com.calrorix.android.view;

/**
 * Row model for a divider line in a list: its height in pixels, its side padding in pixels and its
 * colour (-1 for none).
 */
public class ListDivider {
    private final int height;
    private final int sidePadding;
    private final int color;

    public ListDivider(int height, int sidePadding, int color) {
        this.height = height;
        this.sidePadding = sidePadding;
        this.color = color;
    }

    public int getHeight() {
        return height;
    }

    public int getSidePadding() {
        return sidePadding;
    }

    public int getColor() {
        return color;
    }
}
