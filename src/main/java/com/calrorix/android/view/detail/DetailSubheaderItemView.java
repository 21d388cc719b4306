/*
 * Row that shows a subheader line. bindViews attaches its one text view, and setText, valid only
 * after bindViews, copies the given string into it.
 */
package com.calrorix.android.view.detail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.svg.SvgCache;

public class DetailSubheaderItemView extends BaseItemView {
    @Bind(R.id.detailSubheaderTextView)
    TextView subheaderTextView;

    public DetailSubheaderItemView(View itemView, SvgCache svgCache, Context context) {
        super(itemView, svgCache, context);
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getItemView());
    }

    public void setText(String text) {
        subheaderTextView.setText(text);
    }
}
