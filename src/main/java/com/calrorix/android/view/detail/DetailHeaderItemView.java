/*
 * An item view with no fields of its own; bindViews still runs ButterKnife on its item view.
 */
package com.calrorix.android.view.detail;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.svg.SvgCache;

public class DetailHeaderItemView extends BaseItemView {

    public DetailHeaderItemView(final View itemView, final SvgCache svgCache, final Context context) {
        super(itemView, svgCache, context);
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getItemView());
    }

}
