/*
 * Item view for a divider row. bindViews fills the two fields through ButterKnife, and initView
 * then sizes, colours and pads the divider, so bindViews must run before initView.
 */
package com.calrorix.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.svg.SvgCache;

public class ListDividerItemView extends BaseItemView {

    @Bind(R.id.dividerView)
    View dividerView;

    @Bind(R.id.dividerWrapper)
    ViewGroup dividerWrapper;

    public ListDividerItemView(View itemView, SvgCache svgCache, Context context) {
        super(itemView, svgCache, context);
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getItemView());
    }

    /**
     * height is in pixels and the divider spans the full width. The FrameLayout params assume its
     * parent is a FrameLayout. Side padding comes from the talk_list_item_margin dimension.
     */
    public void initView(int height, int sidePadding, int color) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height);
        dividerView.setLayoutParams(params);
        dividerView.setBackgroundColor(color);
        dividerWrapper.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.talk_list_item_margin), 0, context.getResources().getDimensionPixelOffset(R.dimen.talk_list_item_margin), 0);
    }
}
