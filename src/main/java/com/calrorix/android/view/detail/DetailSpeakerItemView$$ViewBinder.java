/*
 * Binds the speaker row: bind finds the required detailSpeaker view and casts it into
 * speakerTextView, failing with that field name if the id is absent; unbind clears the field
 * again.
 */
package com.calrorix.android.view.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class DetailSpeakerItemView$$ViewBinder<T extends DetailSpeakerItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detailSpeaker, "field 'speakerTextView'");
    target.speakerTextView = finder.castView(view, R.id.detailSpeaker, "field 'speakerTextView'");
  }

  @Override public void unbind(T target) {
    target.speakerTextView = null;
  }
}
