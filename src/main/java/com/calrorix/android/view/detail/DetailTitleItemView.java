/*
 * Detail row that shows a single title in one TextView, bound through ButterKnife in bindViews.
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

public class DetailTitleItemView extends BaseItemView {

  @Bind(R.id.detailTitle)
  TextView titleTextView;

  public DetailTitleItemView(View itemView, SvgCache svgCache, Context context) {
    super(itemView, svgCache, context);
  }

  @Override
  public void bindViews() {
    ButterKnife.bind(this, getItemView());
  }

  /**
   * titleTextView is set only once bindViews has run, so calling this earlier dereferences null.
   */
  public void setTitle (String title) {
    titleTextView.setText(title);
  }

}
