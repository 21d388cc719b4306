/*
 * Connects the eleven row views of a list item to the matching fields of a BaseListItem, and
 * clears them again. bind looks up each view by resource id through the Finder and casts it to the
 * declared type of its field. unbind sets the same fields back to null so the row no longer refers
 * to its views. Binding again after unbind fills the fields anew.
 */
package com.calrorix.android.view.home.myted.listitems;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class BaseListItem$$ViewBinder<T extends BaseListItem> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first finds a view that must be present, using the quoted field name in the
   * error if it is missing, then casts it to the type of the matching field on target. The lookups
   * do not depend on each other, so their order does not matter; a missing id stops binding at
   * that view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.talkListItemRow, "field 'itemRow'");
    target.itemRow = finder.castView(view, R.id.talkListItemRow, "field 'itemRow'");
    view = finder.findRequiredView(source, R.id.talkListImageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.talkListImageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.talkListSpeakerTextView, "field 'speakerTextView'");
    target.speakerTextView = finder.castView(view, R.id.talkListSpeakerTextView, "field 'speakerTextView'");
    view = finder.findRequiredView(source, R.id.talkListTitleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.talkListTitleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.talkListOptionSecondaryTextView, "field 'listOptionSecondaryTextView'");
    target.listOptionSecondaryTextView = finder.castView(view, R.id.talkListOptionSecondaryTextView, "field 'listOptionSecondaryTextView'");
    view = finder.findRequiredView(source, R.id.talksListTimeTextView, "field 'timeTextView'");
    target.timeTextView = finder.castView(view, R.id.talksListTimeTextView, "field 'timeTextView'");
    view = finder.findRequiredView(source, R.id.talksListWatchedImageView, "field 'watchedImageView'");
    target.watchedImageView = finder.castView(view, R.id.talksListWatchedImageView, "field 'watchedImageView'");
    view = finder.findRequiredView(source, R.id.talksListOverflowImageView, "field 'overflowImageView'");
    target.overflowImageView = finder.castView(view, R.id.talksListOverflowImageView, "field 'overflowImageView'");
    view = finder.findRequiredView(source, R.id.talkListCoverImage, "field 'coverImage'");
    target.coverImage = finder.castView(view, R.id.talkListCoverImage, "field 'coverImage'");
    view = finder.findRequiredView(source, R.id.talkListSurpriseMeSegmentCover, "field 'surpriseMeSegmentCover'");
    target.surpriseMeSegmentCover = finder.castView(view, R.id.talkListSurpriseMeSegmentCover, "field 'surpriseMeSegmentCover'");
    view = finder.findRequiredView(source, R.id.talkListPlaylistCoverImage, "field 'playlistCoverImage'");
    target.playlistCoverImage = finder.castView(view, R.id.talkListPlaylistCoverImage, "field 'playlistCoverImage'");
  }

  /**
   * Nulls exactly the fields that bind filled, in the same order, so no reference to the row's
   * views is left on the target.
   */
  @Override public void unbind(T target) {
    target.itemRow = null;
    target.imageView = null;
    target.speakerTextView = null;
    target.titleTextView = null;
    target.listOptionSecondaryTextView = null;
    target.timeTextView = null;
    target.watchedImageView = null;
    target.overflowImageView = null;
    target.coverImage = null;
    target.surpriseMeSegmentCover = null;
    target.playlistCoverImage = null;
  }
}
