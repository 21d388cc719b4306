/*
 * Connects a PortraitVideoControlsView to the views of its layout and later releases them. bind
 * looks up each resource id in the given source through the Finder and stores the result in the
 * matching field of the target, casting it where the field is narrower than View. unbind sets each
 * of those fields back to null. The controls view's constructor calls ButterKnife.bind with its
 * activity as the source, which runs bind here, and its detach method runs unbind, so the fields
 * can only be used between those two calls.
 */
package com.calrorix.android.view.video;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;

/**
 * The type bound limits this binder to PortraitVideoControlsView and its subclasses. Because it
 * writes the target's fields directly, those fields cannot be private and must keep the names used
 * here.
 */
public class PortraitVideoControlsView$$ViewBinder<T extends com.calrorix.android.view.video.PortraitVideoControlsView> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs the lookups one after another. The first id that is absent from the source, or whose view
   * has the wrong class, fails with an error that quotes the description string. Fields assigned
   * before that failure keep their values.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup and holds each view only until it is cast and stored.
    View view;
    view = finder.findRequiredView(source, R.id.contentBelowVideo, "field 'contentBelowVideo'");
    // castView takes its target type from the field being assigned, so changing a field's declared
    // class changes the check made at bind time.
    target.contentBelowVideo = finder.castView(view, R.id.contentBelowVideo, "field 'contentBelowVideo'");
    view = finder.findRequiredView(source, R.id.portraitVideoWrapper, "field 'portraitVideoWrapper'");
    // Fields declared as plain View need no cast, so the found view is stored as it is.
    target.portraitVideoWrapper = view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.progressSeekBar, "field 'progressSeekBar'");
    target.progressSeekBar = finder.castView(view, R.id.progressSeekBar, "field 'progressSeekBar'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.recentEmptyState, "field 'recentEmptyState'");
    target.recentEmptyState = finder.castView(view, R.id.recentEmptyState, "field 'recentEmptyState'");
    view = finder.findRequiredView(source, R.id.loadingIndicator, "field 'loadingIndicator'");
    target.loadingIndicator = view;
    view = finder.findRequiredView(source, R.id.playPauseIndicator, "field 'playPauseIndicator'");
    target.playPauseIndicator = finder.castView(view, R.id.playPauseIndicator, "field 'playPauseIndicator'");
    view = finder.findRequiredView(source, R.id.playPauseIndicatorClick, "field 'playPauseIndicatorClick'");
    target.playPauseIndicatorClick = view;
    view = finder.findRequiredView(source, R.id.skipBackIndicator, "field 'skipBackIndicator'");
    target.skipBackIndicator = finder.castView(view, R.id.skipBackIndicator, "field 'skipBackIndicator'");
    view = finder.findRequiredView(source, R.id.skipForwardIndicator, "field 'skipForwardIndicator'");
    target.skipForwardIndicator = finder.castView(view, R.id.skipForwardIndicator, "field 'skipForwardIndicator'");
    view = finder.findRequiredView(source, R.id.playPreviousIndicator, "field 'playPreviousIndicator'");
    target.playPreviousIndicator = finder.castView(view, R.id.playPreviousIndicator, "field 'playPreviousIndicator'");
    view = finder.findRequiredView(source, R.id.playNextIndicator, "field 'playNextIndicator'");
    target.playNextIndicator = finder.castView(view, R.id.playNextIndicator, "field 'playNextIndicator'");
    view = finder.findRequiredView(source, R.id.progressPreTime, "field 'progressPreTime'");
    target.progressPreTime = finder.castView(view, R.id.progressPreTime, "field 'progressPreTime'");
    view = finder.findRequiredView(source, R.id.progressPostTime, "field 'progressPostTime'");
    target.progressPostTime = finder.castView(view, R.id.progressPostTime, "field 'progressPostTime'");
    view = finder.findRequiredView(source, R.id.closedCaptionIndicator, "field 'closedCaptionIndicator'");
    target.closedCaptionIndicator = finder.castView(view, R.id.closedCaptionIndicator, "field 'closedCaptionIndicator'");
    view = finder.findRequiredView(source, R.id.playbackSpeedIndicator, "field 'playbackSpeedIndicator'");
    target.playbackSpeedIndicator = finder.castView(view, R.id.playbackSpeedIndicator, "field 'playbackSpeedIndicator'");
    view = finder.findRequiredView(source, R.id.playbackQualityIndicator, "field 'playbackQualityIndicator'");
    target.playbackQualityIndicator = finder.castView(view, R.id.playbackQualityIndicator, "field 'playbackQualityIndicator'");
    view = finder.findRequiredView(source, R.id.shareIndicator, "field 'shareIndicator'");
    target.shareIndicator = finder.castView(view, R.id.shareIndicator, "field 'shareIndicator'");
    view = finder.findRequiredView(source, R.id.fullscreenIndicator, "field 'fullscreenIndicator'");
    target.fullscreenIndicator = finder.castView(view, R.id.fullscreenIndicator, "field 'fullscreenIndicator'");
    view = finder.findRequiredView(source, R.id.speakerView, "field 'speakerView'");
    target.speakerView = finder.castView(view, R.id.speakerView, "field 'speakerView'");
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.imageOverlayGradient, "field 'imageOverlayGradient'");
    target.imageOverlayGradient = view;
    view = finder.findRequiredView(source, R.id.imageOverlay, "field 'imageOverlay'");
    target.imageOverlay = finder.castView(view, R.id.imageOverlay, "field 'imageOverlay'");
    // Resource ids and field names need not match. The view with id podcast_image goes into
    // podcastImageOverlay, and the description string names the field, not the id.
    view = finder.findRequiredView(source, R.id.podcast_image, "field 'podcastImageOverlay'");
    target.podcastImageOverlay = finder.castView(view, R.id.podcast_image, "field 'podcastImageOverlay'");
    view = finder.findRequiredView(source, R.id.podcast_image_layout, "field 'podcastImageLayout'");
    target.podcastImageLayout = view;
    // Here the id playingOnOverlay fills the field playingOnText.
    view = finder.findRequiredView(source, R.id.playingOnOverlay, "field 'playingOnText'");
    target.playingOnText = finder.castView(view, R.id.playingOnOverlay, "field 'playingOnText'");
    view = finder.findRequiredView(source, R.id.upNextEmptyState, "field 'upNextEmptyState'");
    target.upNextEmptyState = view;
    view = finder.findRequiredView(source, R.id.videoCaptionTextPrimary, "field 'videoCaptionTextPrimary'");
    target.videoCaptionTextPrimary = finder.castView(view, R.id.videoCaptionTextPrimary, "field 'videoCaptionTextPrimary'");
    view = finder.findRequiredView(source, R.id.videoCaptionTextSecondary, "field 'videoCaptionTextSecondary'");
    target.videoCaptionTextSecondary = finder.castView(view, R.id.videoCaptionTextSecondary, "field 'videoCaptionTextSecondary'");
    view = finder.findRequiredView(source, R.id.videoAdOverlay, "field 'videoAdOverlay'");
    target.videoAdOverlay = finder.castView(view, R.id.videoAdOverlay, "field 'videoAdOverlay'");
    view = finder.findRequiredView(source, R.id.aspectRadioPortraitDisplay, "field 'aspectRadioPortraitDisplay'");
    target.aspectRadioPortraitDisplay = view;
    view = finder.findRequiredView(source, R.id.upNextCountdownWrapper, "field 'upNextCountdownWrapper'");
    target.upNextCountdownWrapper = view;
    view = finder.findRequiredView(source, R.id.upNextCancelButton, "field 'upNextCancelButton'");
    target.upNextCancelButton = view;
    view = finder.findRequiredView(source, R.id.upNextCounter, "field 'upNextCounter'");
    target.upNextCounter = finder.castView(view, R.id.upNextCounter, "field 'upNextCounter'");
    view = finder.findRequiredView(source, R.id.upNextCountdownImageOverlay, "field 'upNextCountdownImageOverlay'");
    target.upNextCountdownImageOverlay = view;
    // The layout must provide a ViewGroup under this id, because the controls view attaches ad
    // views into it and clears it on detach.
    view = finder.findRequiredView(source, R.id.adUiContainer, "field 'adUiContainer'");
    target.adUiContainer = finder.castView(view, R.id.adUiContainer, "field 'adUiContainer'");
  }

  /**
   * Nulls the same fields that bind set, dropping the target's references to the layout's views.
   * Callbacks that the target posted earlier can still run afterwards and will then see null
   * fields, which is why several of them test for null first. Any field added to bind needs a
   * matching line here.
   */
  @Override
  public void unbind(T target) {
    target.contentBelowVideo = null;
    target.portraitVideoWrapper = null;
    target.toolbar = null;
    target.progressSeekBar = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.recentEmptyState = null;
    target.loadingIndicator = null;
    target.playPauseIndicator = null;
    target.playPauseIndicatorClick = null;
    target.skipBackIndicator = null;
    target.skipForwardIndicator = null;
    target.playPreviousIndicator = null;
    target.playNextIndicator = null;
    target.progressPreTime = null;
    target.progressPostTime = null;
    target.closedCaptionIndicator = null;
    target.playbackSpeedIndicator = null;
    target.playbackQualityIndicator = null;
    target.shareIndicator = null;
    target.fullscreenIndicator = null;
    target.speakerView = null;
    target.titleView = null;
    target.imageOverlayGradient = null;
    target.imageOverlay = null;
    target.podcastImageOverlay = null;
    target.podcastImageLayout = null;
    target.playingOnText = null;
    target.upNextEmptyState = null;
    target.videoCaptionTextPrimary = null;
    target.videoCaptionTextSecondary = null;
    target.videoAdOverlay = null;
    target.aspectRadioPortraitDisplay = null;
    target.upNextCountdownWrapper = null;
    target.upNextCancelButton = null;
    target.upNextCounter = null;
    target.upNextCountdownImageOverlay = null;
    target.adUiContainer = null;
  }
}
