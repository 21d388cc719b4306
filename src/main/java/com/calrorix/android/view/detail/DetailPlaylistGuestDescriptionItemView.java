/*
 * Item view holder for a playlist guest description, holding one TextView. The field is filled
 * only when bindViews runs ButterKnife against the item view, so the view must be bound before
 * setDescription sets its text.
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

public class DetailPlaylistGuestDescriptionItemView extends BaseItemView {

  @Bind(R.id.detailPlaylistGuestDescription) TextView descriptionTextView;

  public DetailPlaylistGuestDescriptionItemView(View itemView, SvgCache svgCache, Context context) {
    super(itemView, svgCache, context);
  }

  @Override public void bindViews() {
    // Binding goes through the generated $$ViewBinder, which looks up
    // detailPlaylistGuestDescription within the item view.
    ButterKnife.bind(this, getItemView());
  }

  public void setDescription(String description){
    descriptionTextView.setText(description);
  }
}
