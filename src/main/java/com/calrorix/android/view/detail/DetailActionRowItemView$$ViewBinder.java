/*
 * Implements ButterKnife.ViewBinder for DetailActionRowItemView. bind finds the six action-row
 * views by id, namely four icons, the progress view and the download wrapper, and assigns them to
 * the target. unbind clears the same six fields. Every lookup uses findRequiredView, so each id
 * must exist in the layout.
 */
package com.calrorix.android.view.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class DetailActionRowItemView$$ViewBinder<T extends DetailActionRowItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detailActionAddToMyList, "field 'addToMyListImageView'");
    target.addToMyListImageView = finder.castView(view, R.id.detailActionAddToMyList, "field 'addToMyListImageView'");
    view = finder.findRequiredView(source, R.id.detailActionFavorite, "field 'favoriteImageView'");
    target.favoriteImageView = finder.castView(view, R.id.detailActionFavorite, "field 'favoriteImageView'");
    view = finder.findRequiredView(source, R.id.detailActionDownload, "field 'downloadImageView'");
    target.downloadImageView = finder.castView(view, R.id.detailActionDownload, "field 'downloadImageView'");
    view = finder.findRequiredView(source, R.id.detailActionShare, "field 'shareImageView'");
    target.shareImageView = finder.castView(view, R.id.detailActionShare, "field 'shareImageView'");
    view = finder.findRequiredView(source, R.id.downloadPercent, "field 'downloadPercent'");
    // downloadPercent is declared as a plain View, so the found view is assigned directly without
    // castView.
    target.downloadPercent = view;
    view = finder.findRequiredView(source, R.id.downloadIconWrapperFrameLayout, "field 'downloadIconWrapperFrameLayout'");
    target.downloadIconWrapperFrameLayout = finder.castView(view, R.id.downloadIconWrapperFrameLayout, "field 'downloadIconWrapperFrameLayout'");
  }

  /**
   * Mirrors bind by resetting all six fields to null.
   */
  @Override public void unbind(T target) {
    target.addToMyListImageView = null;
    target.favoriteImageView = null;
    target.downloadImageView = null;
    target.shareImageView = null;
    target.downloadPercent = null;
    target.downloadIconWrapperFrameLayout = null;
  }
}
