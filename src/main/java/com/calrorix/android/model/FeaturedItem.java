/*
 * Indexable item that can also carry another Indexable and a label flag that can be switched.
 */
package com.calrorix.android.model;

import com.calrorix.android.model.section.Indexable;

public interface FeaturedItem extends Indexable {
    void setIndexable(Indexable indexable);
    boolean showLabel();
    boolean isFeatured();
    void setShowLabel(boolean showLabel);
}
