/*
 * Shows a section title. bindViews fills titleTextView, so setTitle only works after that call.
 */
package com.calrorix.android.view.search.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.svg.SvgCache;

public class SearchSectionHeaderView extends BaseItemView {

    @Bind(R.id.title)
    TextView titleTextView;

    public SearchSectionHeaderView(View itemView, SvgCache svgCache, Context activityContext) {
        super(itemView, svgCache, activityContext);
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getItemView());
        // Makes the header row itself focusable, so focus traversal can stop on it.
        getItemView().setFocusable(true);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }
}
