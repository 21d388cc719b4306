/*
 * Wraps a list row that holds a single header TextView: bindViews fills the field from the item
 * view, and setHeaderText then shows a string resource in it.
 */
package com.calrorix.android.view.home.myted;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.svg.SvgCache;

public class CategoryHeaderView extends BaseItemView{
  @Bind(R.id.sortHeaderTextView) TextView sortHeaderTextView;

  public CategoryHeaderView(View itemView, SvgCache svgCache, Context context) {
    super(itemView, svgCache, context);
  }

  @Override
  public void bindViews() {
    ButterKnife.bind(this, getItemView());
  }

  /**
   * text is a string resource id, not the text itself, resolved through the item view's context;
   * sortHeaderTextView must already have been filled by bindViews.
   */
  public void setHeaderText(int text) {
    sortHeaderTextView.setText(getItemView().getContext().getResources().getString(text));
  }
}
