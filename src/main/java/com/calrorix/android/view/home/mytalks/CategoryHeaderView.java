/*
 * List item view for a section header that shows a single text label; the label's view is found by
 * ButterKnife when bindViews runs.
 */
package com.calrorix.android.view.home.mytalks;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.svg.SvgCache;

public class CategoryHeaderView extends BaseItemView {

    @Bind(R.id.sortHeaderTextView)
    TextView sortHeaderTextView;

    public CategoryHeaderView(View itemView, SvgCache svgCache, Context activityContext) {
        super(itemView, svgCache, activityContext);
    }

    @Override
    public void bindViews() {
        // Must run before setHeaderText, because sortHeaderTextView stays null until ButterKnife
        // binds it.
        ButterKnife.bind(this, getItemView());
    }

    public void setHeaderText(int labelRes) {
        // labelRes is a string resource id, resolved through the context of the item view itself.
        sortHeaderTextView.setText(getItemView().getContext().getResources().getString(labelRes));
    }
}
