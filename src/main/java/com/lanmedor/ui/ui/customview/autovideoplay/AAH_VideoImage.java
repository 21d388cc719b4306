/*
 * Stacks a PlayerView with no controller under a full-size CENTER_CROP ImageView, so the image
 * covers the video until something hides it. setVideoPlayer stores the ExoPlayer and attaches it
 * to the PlayerView in one step, keeping both on the same player. This view never creates or
 * releases a player itself.
 */
package com.lanmedor.ui.ui.customview.autovideoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

/**
 * A video tile: the player's surface with the thumbnail over it. The thumbnail shows until the
 * video plays.
 */
public class AAH_VideoImage extends FrameLayout {

    private final PlayerView playerView;
    private final ImageView imageView;
    private ExoPlayer videoPlayer;

    public AAH_VideoImage(Context context) {
        this(context, null);
    }

    public AAH_VideoImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        playerView = new PlayerView(context);
        // No on-screen controls; playback is driven only through calls on the ExoPlayer.
        playerView.setUseController(false);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Add order is draw order: the player view goes first, so the image added next is drawn on
        // top of it.
        addView(playerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    /** The player's surface view. */
    public PlayerView getCustomVideoView() {
        // Returns the same instance as getPlayerView.
        return playerView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ExoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public void setVideoPlayer(ExoPlayer player) {
        videoPlayer = player;
        playerView.setPlayer(player);
    }

    /** Forgets the player without releasing it (its owner releases it). */
    public void setVideoPlayerNull() {
        // Passing null through setVideoPlayer also detaches the player from the PlayerView's
        // surface.
        setVideoPlayer(null);
    }
}
