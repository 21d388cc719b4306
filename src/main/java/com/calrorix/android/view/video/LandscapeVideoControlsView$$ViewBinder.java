/*
 * Wires the views of the landscape video layout into the package-private fields of
 * LandscapeVideoControlsView and clears them again. bind looks up each view by resource id through
 * the ButterKnife Finder on the given source, which the controls view passes as its activity.
 * Where the field type is narrower than View, bind also checks the view's class through castView.
 * unbind sets every one of those fields back to null. The controls view calls bind from its
 * constructor before it touches any field, and calls unbind from detach. Between those two calls
 * the fields hold the views, and after unbind the null checks in the controls view guard late
 * callbacks.
 */
package com.calrorix.android.view.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.widget.RemoteImageView;

/**
 * Generic over T, so the same binder serves LandscapeVideoControlsView or a subclass of it. It
 * writes the fields directly, which works only because they are package-private and this class is
 * in the same package.
 */
public class LandscapeVideoControlsView$$ViewBinder<T extends LandscapeVideoControlsView>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is required: findRequiredView raises an error that names the field description
     * when the id is absent from source. A layout missing any of these ids therefore fails here at
     * bind time, not later with a null. The lookups run in field order, and the first failure ends
     * the method with the later fields still unset.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        // The description string is passed twice because findRequiredView and castView each use it
        // in their own error. The first covers a missing view, the second a view of the wrong
        // class, such as this id pointing at a widget that is not a Toolbar.
        target.toolbar = (Toolbar) finder
                .castView((View) finder.findRequiredView(
                        source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar,
                        "field 'toolbar'");
        target.progressSeekBar = (SeekBar) finder.castView((View) finder
                .findRequiredView(source, R.id.progressSeekBar,
                        "field 'progressSeekBar'"), R.id.progressSeekBar,
                "field 'progressSeekBar'");
        // Fields typed as plain View skip castView, since findRequiredView already returns a View
        // and there is no narrowing that could fail.
        target.videoViewWrapper = (View) finder.findRequiredView(source,
                R.id.videoViewWrapper,
                "field 'videoViewWrapper'");
        target.landscapeVideoWrapper = (View) finder.findRequiredView(
                source, R.id.landscapeVideoWrapper,
                "field 'landscapeVideoWrapper'");
        target.loadingIndicator = (View) finder.findRequiredView(source,
                R.id.loadingIndicator,
                "field 'loadingIndicator'");
        // playPauseIndicator is the image whose drawable and tag the controls view swaps.
        // playPauseIndicatorClick, bound next as a plain View, is the view that receives the click
        // listener and the enabled state.
        target.playPauseIndicator = (ImageView) finder.castView((View) finder
                .findRequiredView(source, R.id.playPauseIndicator,
                        "field 'playPauseIndicator'"),
                R.id.playPauseIndicator,
                "field 'playPauseIndicator'");
        target.playPauseIndicatorClick = (View) finder.findRequiredView(
                source, R.id.playPauseIndicatorClick,
                "field 'playPauseIndicatorClick'");
        target.skipBackIndicator = (ImageView) finder.castView((View) finder
                .findRequiredView(source, R.id.skipBackIndicator,
                        "field 'skipBackIndicator'"), R.id.skipBackIndicator,
                "field 'skipBackIndicator'");
        target.skipForwardIndicator = (ImageView) finder.castView((View) finder
                        .findRequiredView(source, R.id.skipForwardIndicator,
                                "field 'skipForwardIndicator'"),
                R.id.skipForwardIndicator,
                "field 'skipForwardIndicator'");
        target.playPreviousIndicator = (ImageView) finder.castView((View) finder
                        .findRequiredView(source, R.id.playPreviousIndicator,
                                "field 'playPreviousIndicator'"),
                R.id.playPreviousIndicator,
                "field 'playPreviousIndicator'");
        target.playNextIndicator = (ImageView) finder.castView((View) finder
                .findRequiredView(source, R.id.playNextIndicator,
                        "field 'playNextIndicator'"),
                R.id.playNextIndicator,
                "field 'playNextIndicator'");
        target.progressPreTime = (TextView) finder.castView((View) finder
                .findRequiredView(source, R.id.progressPreTime,
                        "field 'progressPreTime'"),
                R.id.progressPreTime,
                "field 'progressPreTime'");
        target.progressPostTime = (TextView) finder.castView((View) finder
                .findRequiredView(source, R.id.progressPostTime,
                        "field 'progressPostTime'"),
                R.id.progressPostTime,
                "field 'progressPostTime'");
        target.closedCaptionIndicator = (ImageView) finder.castView((View) finder
                        .findRequiredView(source,
                                R.id.closedCaptionIndicator,
                                "field 'closedCaptionIndicator'"),
                R.id.closedCaptionIndicator,
                "field 'closedCaptionIndicator'");
        target.playbackSpeedIndicator = (TextView) finder.castView((View) finder
                        .findRequiredView(source,
                                R.id.playbackSpeedIndicator,
                                "field 'playbackSpeedIndicator'"),
                R.id.playbackSpeedIndicator,
                "field 'playbackSpeedIndicator'");
        target.playbackQualityIndicator = (TextView) finder.castView((View) finder
                        .findRequiredView(source,
                                R.id.playbackQualityIndicator,
                                "field 'playbackQualityIndicator'"),
                R.id.playbackQualityIndicator,
                "field 'playbackQualityIndicator'");
        target.shareIndicator = (ImageView) finder.castView((View) finder
                .findRequiredView(source, R.id.shareIndicator,
                        "field 'shareIndicator'"), R.id.shareIndicator,
                "field 'shareIndicator'");
        target.fullscreenIndicator = (ImageView) finder.castView((View) finder
                        .findRequiredView(source, R.id.fullscreenIndicator,
                                "field 'fullscreenIndicator'"),
                R.id.fullscreenIndicator,
                "field 'fullscreenIndicator'");
        target.videoCaptionTextPrimary = (TextView) finder.castView((View) finder
                        .findRequiredView(source,
                                R.id.videoCaptionTextPrimary,
                                "field 'videoCaptionTextPrimary'"),
                R.id.videoCaptionTextPrimary,
                "field 'videoCaptionTextPrimary'");
        target.videoCaptionTextSecondary = (TextView) finder.castView((View) finder
                        .findRequiredView(source,
                                R.id.videoCaptionTextSecondary,
                                "field 'videoCaptionTextSecondary'"
                        ),
                R.id.videoCaptionTextSecondary,
                "field 'videoCaptionTextSecondary'");
        // Besides being a LinearLayout, this container has its layout params cast to
        // RelativeLayout.LayoutParams by the controls view when captions move, so its parent in
        // the layout has to be a RelativeLayout.
        target.videoCaptionContainer = (LinearLayout) finder.castView((View) finder
                        .findRequiredView(source,
                                R.id.videoCaptionContainer,
                                "field 'videoCaptionContainer'"),
                R.id.videoCaptionContainer,
                "field 'videoCaptionContainer'");
        // The controls view reads this view's visibility as the shown or hidden state of the whole
        // panel. It also casts this view's params to RelativeLayout.LayoutParams when the panel's
        // bottom margin moves.
        target.controlsWrapperLandscape = (View) finder.findRequiredView(
                source, R.id.controlsWrapperLandscape,
                "field 'controlsWrapperLandscape'");
        target.imageOverlayGradient = (View) finder.findRequiredView(
                source, R.id.imageOverlayGradient,
                "field 'imageOverlayGradient'");
        target.imageOverlay = (RemoteImageView) finder.castView((View) finder
                .findRequiredView(source, R.id.imageOverlay,
                        "field 'imageOverlay'"), R.id.imageOverlay,
                "field 'imageOverlay'");
        // The field name differs from the resource id here: podcastImageOverlay is read from
        // R.id.podcast_image. The description uses the field name, so errors point at the Java
        // field, not at the id.
        target.podcastImageOverlay = (RemoteImageView) finder.castView((View) finder
                        .findRequiredView(source,
                                R.id.podcast_image,
                                "field 'podcastImageOverlay'"),
                R.id.podcast_image,
                "field 'podcastImageOverlay'");
        target.podcastImageLayout = (View) finder.findRequiredView(
                source, R.id.podcast_image_layout,
                "field 'podcastImageLayout'");
        // A second name mismatch: playingOnText comes from R.id.playingOnOverlay. Renaming either
        // side means changing both this call and the @Bind annotation on the field.
        target.playingOnText = (TextView) finder.castView((View) finder
                        .findRequiredView(source,
                                R.id.playingOnOverlay,
                                "field 'playingOnText'"),
                R.id.playingOnOverlay,
                "field 'playingOnText'");
        target.videoAdOverlay = (RemoteImageView) finder.castView((View) finder
                .findRequiredView(source, R.id.videoAdOverlay,
                        "field 'videoAdOverlay'"), R.id.videoAdOverlay,
                "field 'videoAdOverlay'");
        target.landscapeVideoClickInterceptor = (View) finder.findRequiredView(
                source,
                R.id.landscapeVideoClickInterceptor,
                "field 'landscapeVideoClickInterceptor'");
        // Narrowed to ViewGroup because the ad wrapper attaches its UI into this container, and
        // the controls view empties it with removeAllViews.
        target.adUiContainer = (ViewGroup) finder.castView((View) finder
                        .findRequiredView(source, R.id.adUiContainer,
                                "field 'adUiContainer'"), R.id.adUiContainer,
                "field 'adUiContainer'");
        target.upNextCountdownWrapper = (View) finder.findRequiredView(
                source, R.id.upNextCountdownWrapper,
                "field 'upNextCountdownWrapper'"
        );
        target.upNextDetailsSpeaker = (TextView) finder.castView((View) finder
                        .findRequiredView(source,
                                R.id.upNextDetailsSpeaker,
                                "field 'upNextDetailsSpeaker'"),
                R.id.upNextDetailsSpeaker,
                "field 'upNextDetailsSpeaker'");
        target.upNextDetailsTitle = (TextView) finder.castView((View) finder
                        .findRequiredView(source,
                                R.id.upNextDetailsTitle,
                                "field 'upNextDetailsTitle'"),
                R.id.upNextDetailsTitle,
                "field 'upNextDetailsTitle'");
        target.upNextCancelButton = (View) finder.findRequiredView(
                source, R.id.upNextCancelButton,
                "field 'upNextCancelButton'");
        target.upNextCounter = (TextView) finder.castView((View) finder
                .findRequiredView(source, R.id.upNextCounter,
                        "field 'upNextCounter'"), R.id.upNextCounter,
                "field 'upNextCounter'");
        target.upNextDetailsWrapper = (View) finder.findRequiredView(
                source, R.id.upNextDetailsWrapper,
                "field 'upNextDetailsWrapper'");
        // The controls view gives this overlay a click listener that forwards to the click
        // interceptor bound above.
        target.upNextCountdownImageOverlay = (View) finder
                .findRequiredView(source,
                        R.id.upNextCountdownImageOverlay,
                        "field 'upNextCountdownImageOverlay'");
    }

    /**
     * Clears every field that bind assigns, in the same order, so the views are no longer held
     * through these fields. The controls view calls this from detach after it removes the ad UI.
     * Its later callbacks then test fields such as controlsWrapperLandscape,
     * videoCaptionTextPrimary and upNextCounter for null instead of using released views.
     */
    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.progressSeekBar = null;
        target.videoViewWrapper = null;
        target.landscapeVideoWrapper = null;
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
        target.videoCaptionTextPrimary = null;
        target.videoCaptionTextSecondary = null;
        target.videoCaptionContainer = null;
        target.controlsWrapperLandscape = null;
        target.imageOverlayGradient = null;
        target.imageOverlay = null;
        target.podcastImageOverlay = null;
        target.podcastImageLayout = null;
        target.playingOnText = null;
        target.videoAdOverlay = null;
        target.landscapeVideoClickInterceptor = null;
        target.adUiContainer = null;
        target.upNextCountdownWrapper = null;
        target.upNextDetailsSpeaker = null;
        target.upNextDetailsTitle = null;
        target.upNextCancelButton = null;
        target.upNextCounter = null;
        target.upNextDetailsWrapper = null;
        target.upNextCountdownImageOverlay = null;
    }
}
