/*
 * Sets up an IndexLabel for a FeaturedItem. It shows the featured icon, or otherwise the first
 * letter of indexFrom in upper case, and hides the label when the item asks for no label.
 */
package com.calrorix.android.view;

import android.text.TextUtils;
import android.view.View;

import com.calrorix.android.R;
import com.calrorix.android.model.FeaturedItem;
import com.calrorix.android.view.svg.SvgCache;

public class IndexableUiHelper {
    public static void shouldDisplayItemIndex(SvgCache svgCache, IndexLabel indexLabel, FeaturedItem featuredItem) {
        if (featuredItem.showLabel()) {
            indexLabel.setVisibility(View.VISIBLE);
            if (featuredItem.isFeatured()) {
                indexLabel.setDrawable(svgCache.getDrawableForId(R.raw.ic_list_featured, R.color.key_color));
            } else if (!TextUtils.isEmpty(featuredItem.indexFrom())) {
                // Only the first character is used. For example, "apple" shows "A".
                indexLabel.setText(featuredItem.indexFrom().substring(0, 1).toUpperCase());
            }
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so rows line up whether or not
            // they show an index.
            indexLabel.setVisibility(View.INVISIBLE);
        }
    }
}
