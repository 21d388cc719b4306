/*
 * Holder for the section footer row, which has no fields to fill, so bindViews binds nothing.
 */
package com.calrorix.android.view.search.items;

import android.content.Context;
import android.view.View;

import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.svg.SvgCache;

public class SearchSectionFooterView extends BaseItemView {
    public SearchSectionFooterView(View itemView, SvgCache svgCache, Context activityContext) {
        super(itemView, svgCache, activityContext);
    }

    @Override
    public void bindViews() {

    }
}
