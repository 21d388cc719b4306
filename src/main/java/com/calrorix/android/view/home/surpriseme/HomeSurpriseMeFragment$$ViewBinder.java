/*
 * Fills the three view fields of a HomeSurpriseMeFragment from its layout and clears them again.
 * bind finds each required id through the finder and casts it where the field has a specific type.
 * unbind nulls every field.
 */
package com.calrorix.android.view.home.surpriseme;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.home.TipLineView;

public class HomeSurpriseMeFragment$$ViewBinder<T extends HomeSurpriseMeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // loading is a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = view;
    view = finder.findRequiredView(source, R.id.surpriseMeView, "field 'surpriseMeView'");
    target.surpriseMeView = (SurpriseMeView) finder.castView(view, R.id.surpriseMeView, "field 'surpriseMeView'");
    view = finder.findRequiredView(source, R.id.tipLine, "field 'tipLineView'");
    target.tipLineView = (TipLineView) finder.castView(view, R.id.tipLine, "field 'tipLineView'");
  }

  @Override public void unbind(T target) {
    target.loading = null;
    target.surpriseMeView = null;
    target.tipLineView = null;
  }
}
