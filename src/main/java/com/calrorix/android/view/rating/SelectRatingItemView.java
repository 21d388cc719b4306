/*
 * Holds one rating row. On construction it binds checkBox from itemView. setRating then copies a
 * SelectRatingItem's name, Rating and checked state into the checkbox while raising onBind.
 */
package com.calrorix.android.view.rating;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;

public class SelectRatingItemView {

  private View itemView;
  @Bind(R.id.checkbox) CheckBox checkBox;
  private RateSheetPresenter.RatingCheckStateListener listener;
  private boolean onBind;

  public SelectRatingItemView(View itemView, RateSheetPresenter.RatingCheckStateListener listener) {
    this.itemView = itemView;
    this.listener = listener;
    // itemView must be assigned before this call, since bindViews reads it through getItemView.
    bindViews();
  }

  private void bindViews() {
    ButterKnife.bind(this, getItemView());
  }

  public void setRating(SelectRatingItem ratingItem) {
    // onBind is true only while these values are pushed, so isOnBind lets a checkbox listener tell
    // these changes apart from user taps.
    onBind = true;
    checkBox.setText(ratingItem.getRating().name);
    // The tag carries the Rating object itself, so it can be read back from the checkbox.
    checkBox.setTag(ratingItem.getRating());
    checkBox.setChecked(ratingItem.isChecked());
    onBind = false;
  }

  public RateSheetPresenter.RatingCheckStateListener getListener() {
    return listener;
  }

  public View getItemView() {
    return itemView;
  }

  public CheckBox getCheckBox() {
    return checkBox;
  }

  public boolean isOnBind() {
    return onBind;
  }
}
