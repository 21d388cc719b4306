package com.calrorix.android.view;

/**
 * Marker item: ParallaxHeaderAdapter maps any instance to the HEADER view type.
 */
public class ListHeader {

    public ListHeader() {
        //nothing to do
    }

}
