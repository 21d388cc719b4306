/*
 * Row model carrying a single subheader string, set at construction and read back unchanged.
 */
package com.calrorix.android.view.detail;

public class DetailSubheader {
    private String subheader;

    public DetailSubheader(String subheader) {
        this.subheader = subheader;
    }

    public String getSubheader() {
        return subheader;
    }
}
