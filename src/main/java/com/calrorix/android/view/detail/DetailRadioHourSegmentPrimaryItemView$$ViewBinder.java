/*
 * Connects a segment row's layout to its item view. bind looks up the root layout, image, title
 * and time views by id in the given source and stores each, cast to its field type, on the target.
 * Every lookup is required, so a layout missing any of these ids makes bind fail with the quoted
 * field name. The root must be bound before setSegment attaches its click listener.
 */
package com.calrorix.android.view.detail;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.widget.RemoteImageView;

public class DetailRadioHourSegmentPrimaryItemView$$ViewBinder<T extends DetailRadioHourSegmentPrimaryItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rootRelativeLayout, "field 'rootRelativeLayout'");
    target.rootRelativeLayout = finder.castView(view, R.id.rootRelativeLayout, "field 'rootRelativeLayout'");
    view = finder.findRequiredView(source, R.id.radioHourSegmentPrimaryImageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.radioHourSegmentPrimaryImageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.radioHourSegmentPrimaryTextView, "field 'textView'");
    target.textView = finder.castView(view, R.id.radioHourSegmentPrimaryTextView, "field 'textView'");
    view = finder.findRequiredView(source, R.id.radioHourSegmentPrimaryTimeTextView, "field 'timeTextView'");
    target.timeTextView = finder.castView(view, R.id.radioHourSegmentPrimaryTimeTextView, "field 'timeTextView'");
  }

  /**
   * Clears the same four fields that bind set, so the target stops holding those views.
   */
  @Override public void unbind(T target) {
    target.rootRelativeLayout = null;
    target.imageView = null;
    target.textView = null;
    target.timeTextView = null;
  }
}
