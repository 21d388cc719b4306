package com.calrorix.android.view.home;

/**
 * Two list items shown side by side in one row (a DoubleCard) on wide screens.
 */
public class DoubleItem {
    private final Object object1;
    private final Object object2;

    public DoubleItem(Object object1, Object object2) {
        this.object1 = object1;
        this.object2 = object2;
    }

    public Object getObject1() {
        return object1;
    }

    public Object getObject2() {
        return object2;
    }
}
