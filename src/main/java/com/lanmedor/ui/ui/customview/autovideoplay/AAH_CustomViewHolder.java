package com.lanmedor.ui.ui.customview.autovideoplay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.ui.R;
import com.lanmedor.ui.ui.customview.squareprogress.SquareProgressView;

/**
 * A list row that plays a video in place (AAH_CustomRecyclerView decides which rows play). The
 * row's layout holds an AAH_VideoImage with the id aah_vi. shouldPlay says the row wants to play
 * when visible; paused says the user stopped it.
 */
public class AAH_CustomViewHolder extends RecyclerView.ViewHolder {

    private final AAH_VideoImage aah_vi;
    public ProgressBar progressBarVideo;
    public SquareProgressView squareProgressView;
    private String videoUrl = "";
    private String videoM3U8URL = "";
    private boolean shouldPlay = false;
    private boolean paused = false;
    private long seekPos = 0;
    private String imageUrl = "";
    private boolean looping = false;
    private Runnable onVideoComplete;
    /** The screen the row plays in (the comments list sets it when binding). */
    public android.app.Activity activity;

    public AAH_CustomViewHolder(@NonNull View itemView) {
        super(itemView);
        aah_vi = itemView.findViewById(R.id.aah_vi);
    }

    public AAH_VideoImage getAah_vi() {
        return aah_vi;
    }

    public ImageView getAAH_ImageView() {
        return aah_vi == null ? null : aah_vi.getImageView();
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl == null ? "" : videoUrl;
    }

    public String getVideoM3U8URL() {
        return videoM3U8URL;
    }

    public void setVideoM3U8URL(String url) {
        this.videoM3U8URL = url == null ? "" : url;
    }

    public boolean getShouldPlay() {
        return shouldPlay;
    }

    public void setShouldPlay(boolean shouldPlay) {
        this.shouldPlay = shouldPlay;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Same as isPaused(), for callers that name it "paused". */
    public boolean getPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** The thumbnail shown until the video plays (a remote url or a local file path). */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl == null ? "" : imageUrl;
    }

    /** Whether the row's video starts over at its end (off: it ends and the completion listener runs). */
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (aah_vi != null && aah_vi.getVideoPlayer() != null) {
            aah_vi.getVideoPlayer().setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        }
    }

    /** Runs when the row's video plays to its end (not while looping). */
    public void setOnVideoCompleteListener(Runnable listener) {
        this.onVideoComplete = listener;
    }

    public long getSeekPos() {
        return seekPos;
    }

    public void setSeekPos(long seekPos) {
        this.seekPos = seekPos;
    }

    /** Makes the player for the row (the stream url when given, else the file url). */
    public void initVideoView(String url, String m3u8Url, Context context) {
        if (aah_vi == null) return;
        String source = !TextUtils.isEmpty(m3u8Url) ? m3u8Url : url;
        if (TextUtils.isEmpty(source)) return;
        ExoPlayer player = new ExoPlayer.Builder(context).build();
        player.setMediaItem(MediaItem.fromUri(source));
        player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        player.prepare();
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying) aah_vi.getImageView().setVisibility(View.GONE);
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_ENDED && onVideoComplete != null) onVideoComplete.run();
            }
        });
        aah_vi.setVideoPlayer(player);
    }

    public void playVideo() {
        if (aah_vi == null) return;
        if (aah_vi.getVideoPlayer() == null) initVideoView(videoUrl, videoM3U8URL, itemView.getContext());
        ExoPlayer player = aah_vi.getVideoPlayer();
        if (player == null) return;
        if (seekPos > 0) player.seekTo(seekPos);
        player.setPlayWhenReady(true);
        paused = false;
    }

    public void pauseVideo() {
        if (aah_vi == null || aah_vi.getVideoPlayer() == null) return;
        ExoPlayer player = aah_vi.getVideoPlayer();
        seekPos = player.getCurrentPosition();
        player.setPlayWhenReady(false);
        paused = true;
    }

    /** Frees the player (row scrolled away or recycled); the thumbnail shows again. */
    public void releaseVideo() {
        if (aah_vi == null || aah_vi.getVideoPlayer() == null) return;
        aah_vi.getVideoPlayer().release();
        aah_vi.setVideoPlayer(null);
        aah_vi.getImageView().setVisibility(View.VISIBLE);
    }
}
