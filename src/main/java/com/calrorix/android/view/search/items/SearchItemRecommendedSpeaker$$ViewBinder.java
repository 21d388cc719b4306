/*
 * Binds the name, image and row fields of a SearchItemRecommendedSpeaker to the speaker_name,
 * speaker_img and speaker_row views of the source, and clears them on unbind.
 */
package com.calrorix.android.view.search.items;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.widget.RemoteImageView;

public class SearchItemRecommendedSpeaker$$ViewBinder<T extends SearchItemRecommendedSpeaker> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.speaker_name, "field 'name'");
    // castView checks that the found view fits the field type and fails with the quoted field name
    // when it does not.
    target.name = (TextView) finder.castView(view, R.id.speaker_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.speaker_img, "field 'image'");
    target.image = (RemoteImageView) finder.castView(view, R.id.speaker_img, "field 'image'");
    view = finder.findRequiredView(source, R.id.speaker_row, "field 'row'");
    target.row = (LinearLayout) finder.castView(view, R.id.speaker_row, "field 'row'");
  }

  @Override public void unbind(T target) {
    target.name = null;
    target.image = null;
    target.row = null;
  }
}
