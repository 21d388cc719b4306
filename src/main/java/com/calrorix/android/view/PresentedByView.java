/*
 * Item view wrapper that gets its image view filled in through ButterKnife from the item view the
 * base class holds.
 */
package com.calrorix.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.svg.SvgCache;

public class PresentedByView extends BaseItemView {

    @Bind(R.id.presentedByImageView) ImageView presentedByImageView;

    public PresentedByView(View view, SvgCache svgCache, Context context) {
        super(view, svgCache, context);
    }

    /**
     * Must run before presentedByImageView is read, or that field stays null.
     */
    @Override public void bindViews() {
        ButterKnife.bind(this, getItemView());
    }
}
