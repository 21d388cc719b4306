/*
 * Fills the root view and mini-player fields of a BaseActivity subclass from an inflated layout,
 * and clears them again. BaseActivity.setContentView calls ButterKnife.bind(this) after inflating,
 * and ButterKnife reaches this binder from there. Each view is looked up with findOptionalView, so
 * a layout that lacks an id leaves that field null and does not fail. Fields typed narrower than
 * View also go through castView. unbind nulls exactly the ten fields that bind sets, so the
 * activity stops holding references to those views.
 */
package com.calrorix.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        target.rootContent = (View) finder.findOptionalView(source, R.id.rootContent, null);
        target.mediaContentMiniPlayer = (View) finder.findOptionalView(source, R.id.mediaContentMiniPlayer, null);
        target.mediaContentMiniPlayerShadow = (View) finder.findOptionalView(source, R.id.mediaContentMiniPlayerShadow, null);
        // castView receives the found view together with its id and a field description, which
        // name the field if the view cannot be cast to TextView.
        target.mediaContentMiniPlayerSpeaker = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.mediaContentMiniPlayerSpeaker, null), R.id.mediaContentMiniPlayerSpeaker, "field 'mediaContentMiniPlayerSpeaker'");
        target.mediaContentMiniPlayerTitle = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.mediaContentMiniPlayerTitle, null), R.id.mediaContentMiniPlayerTitle, "field 'mediaContentMiniPlayerTitle'");
        target.mediaContentMiniPlayerPlayPauseIcon = (ImageView) finder.castView((View) finder.findOptionalView(source, R.id.mediaContentMiniPlayerPlayPauseIcon, null), R.id.mediaContentMiniPlayerPlayPauseIcon, "field 'mediaContentMiniPlayerPlayPauseIcon'");
        target.mediaContentMiniPlayerContent = (View) finder.findOptionalView(source, R.id.mediaContentMiniPlayerContent, null);
        target.mediaContentMiniPlayerPlayPause = (View) finder.findOptionalView(source, R.id.mediaContentMiniPlayerPlayPause, null);
        target.mediaContentMiniPlayerDismissContainer = (View) finder.findOptionalView(source, R.id.mediaContentMiniPlayerDismissContainer, null);
        target.mediaContentMiniPlayerProgress = (ProgressBar) finder.castView((View) finder.findOptionalView(source, R.id.mediaContentMiniPlayerProgress, null), R.id.mediaContentMiniPlayerProgress, "field 'mediaContentMiniPlayerProgress'");
    }

    @Override
    public void unbind(final T target) {
        // Clearing order does not matter here, because each field is independent of the others.
        target.rootContent = null;
        target.mediaContentMiniPlayer = null;
        target.mediaContentMiniPlayerShadow = null;
        target.mediaContentMiniPlayerSpeaker = null;
        target.mediaContentMiniPlayerTitle = null;
        target.mediaContentMiniPlayerPlayPauseIcon = null;
        target.mediaContentMiniPlayerContent = null;
        target.mediaContentMiniPlayerPlayPause = null;
        target.mediaContentMiniPlayerDismissContainer = null;
        target.mediaContentMiniPlayerProgress = null;
    }
}
