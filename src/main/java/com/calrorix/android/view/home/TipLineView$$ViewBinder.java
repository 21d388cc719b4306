/*
 * Attaches to a TipLineView the four child views it uses and later detaches them. bind looks each
 * view up by resource id in the given source, casts it to the field's type and stores it on the
 * target. unbind sets the same four fields back to null.
 */
package com.calrorix.android.view.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class TipLineView$$ViewBinder<T extends com.calrorix.android.view.home.TipLineView> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if an id is missing from source, and castView fails if the found view
   * is not of the field's type. The quoted text names the field in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mainContent, "field 'content'");
    target.content = (RelativeLayout) finder.castView(view, R.id.mainContent, "field 'content'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = (ImageView) finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.contentText, "field 'contentText'");
    target.contentText = (TextView) finder.castView(view, R.id.contentText, "field 'contentText'");
    view = finder.findRequiredView(source, R.id.closeButton, "field 'closeButton'");
    target.closeButton = (ImageView) finder.castView(view, R.id.closeButton, "field 'closeButton'");
  }

  /**
   * Clears exactly the four fields that bind sets and touches nothing else on the target.
   */
  @Override public void unbind(T target) {
    target.content = null;
    target.icon = null;
    target.contentText = null;
    target.closeButton = null;
  }
}
