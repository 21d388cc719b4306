/*
 * Connects the detail screen's fields to the views in its inflated layout, then clears them again.
 * bind looks up each view id in source, casts it to the field's type where that type is narrower
 * than View, and stores it on the target activity. unbind sets the same fields back to null so the
 * activity no longer holds its views. Each of these steps runs after the base activity's binder,
 * so fields declared on the base class are handled first.
 */
package com.calrorix.android.view.detail;

import android.view.View;

import butterknife.ButterKnife;

public class DetailActivity$$ViewBinder<T extends com.calrorix.android.view.detail.DetailActivity> extends com.calrorix.android.view.BaseActivity$$ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first so that base-class fields are bound before this class adds its
    // own.
    super.bind(finder, target, source);


    View view;
    // A required lookup fails with the quoted field description if the layout has no view with
    // this id; castView then checks the view against the field's declared type.
    view = finder.findRequiredView(source, com.calrorix.android.R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, com.calrorix.android.R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, com.calrorix.android.R.id.toolbarWrapper, "field 'toolbarWrapper'");
    // The field is typed as a plain View, so no cast is needed and the found view is stored
    // directly.
    target.toolbarWrapper = view;
    view = finder.findRequiredView(source, com.calrorix.android.R.id.toolbarShadow, "field 'toolbarShadow'");
    target.toolbarShadow = view;
    view = finder.findRequiredView(source, com.calrorix.android.R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, com.calrorix.android.R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, com.calrorix.android.R.id.aspectImageView, "field 'backdropImage'");
    target.backdropImage = finder.castView(view, com.calrorix.android.R.id.aspectImageView, "field 'backdropImage'");
    // The blur image is optional, so it is looked up without a description and the field stays
    // null when the layout has no such view; the activity checks it for null before use.
    view = finder.findOptionalView(source, com.calrorix.android.R.id.activityDetailBackdropImageBlur, null);
    target.backdropImageBlur = finder.castView(view, com.calrorix.android.R.id.activityDetailBackdropImageBlur, "field 'backdropImageBlur'");
    view = finder.findRequiredView(source, com.calrorix.android.R.id.activityDetailFloatingActionButton, "field 'floatingActionButton'");
    target.floatingActionButton = finder.castView(view, com.calrorix.android.R.id.activityDetailFloatingActionButton, "field 'floatingActionButton'");
    view = finder.findRequiredView(source, com.calrorix.android.R.id.rootRelativeLayout, "field 'rootRelativeLayout'");
    target.rootRelativeLayout = finder.castView(view, com.calrorix.android.R.id.rootRelativeLayout, "field 'rootRelativeLayout'");
    view = finder.findRequiredView(source, com.calrorix.android.R.id.activityDetailFloatingActionButtonWrapper, "field 'floatingActionButtonWrapper'");
    target.floatingActionButtonWrapper = finder.castView(view, com.calrorix.android.R.id.activityDetailFloatingActionButtonWrapper, "field 'floatingActionButtonWrapper'");
    view = finder.findRequiredView(source, com.calrorix.android.R.id.progressBar, "field 'loading'");
    target.loading = view;
    view = finder.findRequiredView(source, com.calrorix.android.R.id.kenBurnsView, "field 'kenBurnsView'");
    target.kenBurnsView = finder.castView(view, com.calrorix.android.R.id.kenBurnsView, "field 'kenBurnsView'");
    view = finder.findRequiredView(source, com.calrorix.android.R.id.activityDetailBackdropImageAspectWrapper, "field 'backgroundWrapper'");
    target.backgroundWrapper = finder.castView(view, com.calrorix.android.R.id.activityDetailBackdropImageAspectWrapper, "field 'backgroundWrapper'");
    view = finder.findRequiredView(source, com.calrorix.android.R.id.toolbarGradientSkrim, "field 'toolbarGradientSkrim'");
    target.toolbarGradientSkrim = view;
    view = finder.findRequiredView(source, com.calrorix.android.R.id.dismissSnackView, "field 'dismissSnackView'");
    target.dismissSnackView = view;
  }

  @Override
  public void unbind(T target) {
    // The base fields are released first, and then each field this binder set is nulled in the
    // same order as in bind.
    super.unbind(target);

    target.toolbar = null;
    target.toolbarWrapper = null;
    target.toolbarShadow = null;
    target.recyclerView = null;
    target.backdropImage = null;
    target.backdropImageBlur = null;
    target.floatingActionButton = null;
    target.rootRelativeLayout = null;
    target.floatingActionButtonWrapper = null;
    target.loading = null;
    target.kenBurnsView = null;
    target.backgroundWrapper = null;
    target.toolbarGradientSkrim = null;
    target.dismissSnackView = null;
  }
}
