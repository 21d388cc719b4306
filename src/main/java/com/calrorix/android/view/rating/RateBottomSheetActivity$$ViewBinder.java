/*
 * Connects the rate sheet's layout views to RateBottomSheetActivity's fields once the base binder
 * has bound its own, and clears those same fields again on unbind.
 */
package com.calrorix.android.view.rating;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseBottomSheetActivity$$ViewBinder;

public class RateBottomSheetActivity$$ViewBinder<T extends RateBottomSheetActivity> extends BaseBottomSheetActivity$$ViewBinder<T> {
  /**
   * Each lookup fails if its view is missing and puts the quoted field name in the error. Views
   * stored in plain View fields are assigned as found. The others go through castView to the
   * field's TextView or RecyclerView type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.rateBottomSheetAction1, "field 'cancelButton'");
    target.cancelButton = finder.castView(view, R.id.rateBottomSheetAction1, "field 'cancelButton'");
    view = finder.findRequiredView(source, R.id.rateBottomSheetAction2, "field 'submitButton'");
    target.submitButton = finder.castView(view, R.id.rateBottomSheetAction2, "field 'submitButton'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
    target.rootLayout = view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.actionRow, "field 'actionRow'");
    target.actionRow = view;
    view = finder.findRequiredView(source, R.id.dismissSheetView, "field 'dismissSheetView'");
    target.dismissSheetView = view;
  }

  /**
   * Nulls exactly the eight fields that bind sets, after super has cleared the base ones, so the
   * activity keeps no views from a detached layout. A field added to bind needs a matching line
   * here.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.cancelButton = null;
    target.submitButton = null;
    target.recyclerView = null;
    target.rootLayout = null;
    target.title = null;
    target.divider = null;
    target.actionRow = null;
    target.dismissSheetView = null;
  }
}
