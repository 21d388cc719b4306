/*
 * Binds TalkCard's eight view fields for ButterKnife. bind looks up each required view by id in
 * the source, casts it to the field's type and stores it on the target. findRequiredView is the
 * required variant, so a layout lacking one of these ids fails binding rather than leaving a null
 * field. unbind nulls all eight fields so the card no longer holds its views.
 */
package com.calrorix.android.view.home.talks;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.widget.RemoteImageView;

public class TalkCard$$ViewBinder<T extends TalkCard> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backgroundImageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.backgroundImageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'title'");
    target.title = finder.castView(view, R.id.titleTextView, "field 'title'");
    view = finder.findRequiredView(source, R.id.speakerTextView, "field 'speaker'");
    target.speaker = finder.castView(view, R.id.speakerTextView, "field 'speaker'");
    view = finder.findRequiredView(source, R.id.lengthTextView, "field 'talkLength'");
    target.talkLength = finder.castView(view, R.id.lengthTextView, "field 'talkLength'");
    // todaysTalkFlag is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.todaysTalkFlag, "field 'todaysTalkFlag'");
    target.todaysTalkFlag = view;
    view = finder.findRequiredView(source, R.id.watchedImageView, "field 'watchedImageView'");
    target.watchedImageView = finder.castView(view, R.id.watchedImageView, "field 'watchedImageView'");
    view = finder.findRequiredView(source, R.id.overflowImageView, "field 'overflowImageView'");
    target.overflowImageView = finder.castView(view, R.id.overflowImageView, "field 'overflowImageView'");
    view = finder.findRequiredView(source, R.id.talkCardContent, "field 'talkContentRelativeLayout'");
    target.talkContentRelativeLayout = finder.castView(view, R.id.talkCardContent, "field 'talkContentRelativeLayout'");
  }

  /**
   * Clears the same fields that bind set; listeners already set on those views are not touched
   * here.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.title = null;
    target.speaker = null;
    target.talkLength = null;
    target.todaysTalkFlag = null;
    target.watchedImageView = null;
    target.overflowImageView = null;
    target.talkContentRelativeLayout = null;
  }
}
