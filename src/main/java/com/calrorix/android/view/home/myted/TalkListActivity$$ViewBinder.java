/*
 * Connects TalkListActivity's view fields to the views in its layout. `bind` first lets the base
 * binder fill inherited fields, then looks up each id in `source` and assigns the view to the
 * matching field. `unbind` clears the same six fields after the base class clears its own.
 */
package com.calrorix.android.view.home.myted;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseActivity$$ViewBinder;

public class TalkListActivity$$ViewBinder<T extends TalkListActivity> extends BaseActivity$$ViewBinder<T> {
  /**
   * Each lookup uses `findRequiredView`, so a missing id fails binding, and the quoted field name
   * goes into the error message. The loading and emptyState fields are plain View, so they are
   * assigned without `castView`.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.activityTalkListToolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.activityTalkListToolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.activityTalkListRecyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.activityTalkListRecyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.my_ted_main, "field 'loading'");
    target.loading = view;
    view = finder.findRequiredView(source, R.id.emptyState, "field 'emptyState'");
    target.emptyState = view;
    view = finder.findRequiredView(source, R.id.talkListEmptyStateImageView, "field 'emptyStateIconImageView'");
    target.emptyStateIconImageView = finder.castView(view, R.id.talkListEmptyStateImageView, "field 'emptyStateIconImageView'");
    view = finder.findRequiredView(source, R.id.talkListEmptyStateTextView, "field 'emptyStateTextView'");
    target.emptyStateTextView = finder.castView(view, R.id.talkListEmptyStateTextView, "field 'emptyStateTextView'");
  }

  /**
   * Nulls exactly the fields set in `bind`, so the activity stops holding its views once unbound.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.toolbar = null;
    target.recyclerView = null;
    target.loading = null;
    target.emptyState = null;
    target.emptyStateIconImageView = null;
    target.emptyStateTextView = null;
  }
}
