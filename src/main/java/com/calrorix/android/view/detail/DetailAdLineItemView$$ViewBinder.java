/*
 * Finds this ad row's header text, container and ad frame by id and assigns them to the view's
 * fields; unbind clears all three.
 */
package com.calrorix.android.view.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class DetailAdLineItemView$$ViewBinder<T extends DetailAdLineItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout, and castView throws on a type
    // mismatch, each naming the field in the message.
    view = (View) finder.findRequiredView(source, R.id.detailAdLineHeaderTextView, "field 'headerTextView'");
    target.headerTextView = (TextView) finder.castView(view, R.id.detailAdLineHeaderTextView, "field 'headerTextView'");
    view = (View) finder.findRequiredView(source, R.id.detailAdContainer, "field 'root'");
    // root is kept as a plain View, so no cast check is needed.
    target.root = view;
    view = (View) finder.findRequiredView(source, R.id.detailAdFrame, "field 'adView'");
    target.adView = (FrameLayout) finder.castView(view, R.id.detailAdFrame, "field 'adView'");
  }

  @Override public void unbind(T target) {
    target.headerTextView = null;
    target.root = null;
    target.adView = null;
  }
}
