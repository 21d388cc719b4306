/*
 * Connects a HomeMyTedFragment's view fields to the views of its inflated layout and disconnects
 * them again. bind looks up each view id in the source view and assigns the result, cast to the
 * field's type, to the matching field of the target. unbind sets every one of those same fields
 * back to null. Each field must be handled in both methods, and each id must exist in the layout,
 * or binding fails.
 */
package com.calrorix.android.view.home.myted;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.home.TipLineView;
import com.calrorix.android.view.widget.RemoteImageView;

/**
 * The class name is built from the target class name plus "$$ViewBinder", and the fragment's
 * ButterKnife.bind and ButterKnife.unbind calls dispatch to it. T is bounded to the fragment so
 * that its package-private fields can be written directly.
 */
public class HomeMyTedFragment$$ViewBinder<T extends com.calrorix.android.view.home.myted.HomeMyTedFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws when the id is absent from source. The quoted "field '...'" text
    // only names the field in that error message.
    target.loading = (View) finder.findRequiredView(source, 2131362100, "field 'loading'");
    target.myTalksContent = (View) finder.findRequiredView(source, R.id.myTalksContent, "field 'myTalksContent'");
    // For typed fields, castView casts the found view to the field's type and reports a type
    // mismatch using the same description. Plain View fields such as loading and myTalksContent
    // skip this step because no narrowing is needed.
    target.nestedScrollView = (NestedScrollView) finder.castView((View) finder.findRequiredView(source, R.id.myTalksNestedScrollView, "field 'nestedScrollView'"), R.id.myTalksNestedScrollView, "field 'nestedScrollView'");
    target.rootRelativeLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rootRelativeLayout, "field 'rootRelativeLayout'"), R.id.rootRelativeLayout, "field 'rootRelativeLayout'");
    target.myTalksMyListImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.myTalksMyListImageView, "field 'myTalksMyListImageView'"), R.id.myTalksMyListImageView, "field 'myTalksMyListImageView'");
    target.myTalksFavoritesImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.myTalksFavoritesImageView, "field 'myTalksFavoritesImageView'"), R.id.myTalksFavoritesImageView, "field 'myTalksFavoritesImageView'");
    target.myTalksDownloadsImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.myTalksDownloadsImageView, "field 'myTalksDownloadsImageView'"), R.id.myTalksDownloadsImageView, "field 'myTalksDownloadsImageView'");
    target.myTalksHistoryImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.myTalksHistoryImageView, "field 'myTalksHistoryImageView'"), R.id.myTalksHistoryImageView, "field 'myTalksHistoryImageView'");
    target.myListRow = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.myTalksMyListRow, "field 'myListRow'"), R.id.myTalksMyListRow, "field 'myListRow'");
    target.favoritesRow = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.myTalksFavoritesRow, "field 'favoritesRow'"), R.id.myTalksFavoritesRow, "field 'favoritesRow'");
    target.downloadsRow = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.myTalksDownloadsRow, "field 'downloadsRow'"), R.id.myTalksDownloadsRow, "field 'downloadsRow'");
    target.historyRow = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.myTalksHistoryRow, "field 'historyRow'"), R.id.myTalksHistoryRow, "field 'historyRow'");
    target.myTalksLoggedOutIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.myTalksLoggedOutIcon, "field 'myTalksLoggedOutIcon'"), R.id.myTalksLoggedOutIcon, "field 'myTalksLoggedOutIcon'");
    target.myListRowCounts = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.myTalksMyListCounts, "field 'myListRowCounts'"), R.id.myTalksMyListCounts, "field 'myListRowCounts'");
    target.favoritesRowCounts = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.myTalksFavoritesCounts, "field 'favoritesRowCounts'"), R.id.myTalksFavoritesCounts, "field 'favoritesRowCounts'");
    target.downloadsRowCounts = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.myTalksDownloadsCounts, "field 'downloadsRowCounts'"), R.id.myTalksDownloadsCounts, "field 'downloadsRowCounts'");
    target.historyRowCounts = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.myTalksHistoryCounts, "field 'historyRowCounts'"), R.id.myTalksHistoryCounts, "field 'historyRowCounts'");
    target.userWrapper = (View) finder.findRequiredView(source, R.id.myTalksUserWrapper, "field 'userWrapper'");
    target.loggedOutWrapper = (View) finder.findRequiredView(source, R.id.myTalksLoggedOutWrapper, "field 'loggedOutWrapper'");
    // The layout's logged-in icon must be a RemoteImageView, or the cast here fails at bind time.
    target.profileImageView = (RemoteImageView) finder.castView((View) finder.findRequiredView(source, R.id.myTalksLoggedInIcon, "field 'profileImageView'"), R.id.myTalksLoggedInIcon, "field 'profileImageView'");
    target.noProfileView = (View) finder.findRequiredView(source, R.id.myTalksLoggedInNoIcon, "field 'noProfileView'");
    target.noProfileViewText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.myTalksLoggedInNoIconText, "field 'noProfileViewText'"), R.id.myTalksLoggedInNoIconText, "field 'noProfileViewText'");
    target.userName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.myTalksLoggedInTitle, "field 'userName'"), R.id.myTalksLoggedInTitle, "field 'userName'");
    target.loginAction = (View) finder.findRequiredView(source, R.id.myTalksLoggedOutActionLogin, "field 'loginAction'");
    // The tip line is bound like any other view. The fragment then pairs it with its shadow view
    // by a separate lookup that does not go through this binder.
    target.tipLineView = (TipLineView) finder.castView((View) finder.findRequiredView(source, R.id.tipLine, "field 'tipLineView'"), R.id.tipLine, "field 'tipLineView'");
  }

  /**
   * Clears the same 25 fields that bind sets, so the fragment holds no views after its view is
   * destroyed. Fragment code that runs later must treat these fields as possibly null.
   */
  @Override
  public void unbind(T target) {
    // The order matches bind field for field, which makes it easy to check that a new binding is
    // cleared here too.
    target.loading = null;
    target.myTalksContent = null;
    target.nestedScrollView = null;
    target.rootRelativeLayout = null;
    target.myTalksMyListImageView = null;
    target.myTalksFavoritesImageView = null;
    target.myTalksDownloadsImageView = null;
    target.myTalksHistoryImageView = null;
    target.myListRow = null;
    target.favoritesRow = null;
    target.downloadsRow = null;
    target.historyRow = null;
    target.myTalksLoggedOutIcon = null;
    target.myListRowCounts = null;
    target.favoritesRowCounts = null;
    target.downloadsRowCounts = null;
    target.historyRowCounts = null;
    target.userWrapper = null;
    target.loggedOutWrapper = null;
    target.profileImageView = null;
    target.noProfileView = null;
    target.noProfileViewText = null;
    target.userName = null;
    target.loginAction = null;
    target.tipLineView = null;
  }
}
