/*
 * A list card that shows one line of text: bindViews lets ButterKnife fill textView from the item
 * view, and setMessage writes the given string into it.
 */
package com.calrorix.android.view.home.talks;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.svg.SvgCache;

public class StickyBottomMessageCard extends BaseItemView {

  @Bind(R.id.messageLine) TextView textView;

  public StickyBottomMessageCard(View layout, SvgCache svgCache, Context context) {
    super(layout, svgCache, context);
  }

  @Override public void bindViews() {
    ButterKnife.bind(this, getItemView());
  }

  /**
   * Needs textView bound first, or it is still null.
   */
  public void setMessage(String message) {
    textView.setText(message);
  }
}
