/*
 * Base for video control screens: the constructor rebuilds the activity's root view from a layout
 * and moves a video player view into it, either reusing the existing one with its surface texture
 * or inflating a new one. Reuse works by installing a texture listener that keeps the
 * SurfaceTexture alive while the view is detached, then giving that texture back to the
 * re-parented view. The nested adapter greys out chosen rows of a wrapped list, and the final
 * helpers build quality labels, text with a trailing image and the subtitle-language dialog title.
 */
package com.calrorix.android.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calrorix.android.R;
import com.calrorix.android.view.widget.CenteredPaddedImageSpan;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class BaseVideoControlsView implements VideoPresenter.VideoControlsView {

    /**
     * Layout inflated whenever a fresh player view is needed; its root must be a PlayerView,
     * because the constructor and findTextureView cast to it.
     */
    public static final int VIDEO_ID = R.layout.video_player;

    /**
     * Passes count, items and ids through to the wrapped adapter, but disables rows whose
     * positions are in missingItems; the wrapped adapter's views must be TextViews because getView
     * casts them.
     */
    static class MissingItemAdapter extends BaseAdapter {
        private final ListAdapter wrappedAdapter;
        private List<Integer> missingItems = new ArrayList<>();

        public MissingItemAdapter(ListAdapter adapter) {
            this.wrappedAdapter = adapter;
        }

        public void setMissingItems(Integer... missingItems) {
            // Arrays.asList gives a fixed-size list over the given array; calling with no
            // arguments yields an empty list, which enables every row again.
            this.missingItems = Arrays.asList(missingItems);
        }

        @Override
        public int getCount() {
            return wrappedAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return wrappedAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return wrappedAdapter.getItemId(position);
        }

        @Override
        public boolean isEnabled(int position) {
            // position is boxed to Integer for contains, so listing 2 disables row 2; positions
            // outside the list stay enabled.
            return !missingItems.contains(position);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The convertView passed in already had its enabled state set for an earlier row, so
            // both branches set it explicitly instead of only disabling.
            TextView view = (TextView) wrappedAdapter.getView(position, convertView, parent);
            if (missingItems.contains(position)) {
                view.setEnabled(false);
            } else {
                view.setEnabled(true);
            }
            return view;
        }
    }

    /**
     * Needs R.id.root in the activity, and a layout containing R.id.videoViewWrapper; either
     * lookup missing ends in a NullPointerException.
     */
    BaseVideoControlsView(Activity activity, int layoutId, boolean videoPresent) {
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.root);

        View videoView = root.findViewById(R.id.videoView);
        SurfaceTexture surfaceTexture = null;
        // Three cases: a view exists and videoPresent asks for a new one, so the old view is
        // detached and a fresh one inflated; no view exists, so one is inflated; a view exists
        // otherwise, so it is kept with its surface texture.
        if (videoView != null && videoPresent) {
            ViewGroup parent = (ViewGroup) videoView.getParent();
            if (parent != null) {
                // Detached so the old view no longer sits in the tree that removeAllViews is about
                // to clear.
                parent.removeView(videoView);
            }
            videoView = View.inflate(activity, VIDEO_ID, null);
        } else if (videoView == null) {
            videoView = View.inflate(activity, VIDEO_ID, null);
        } else {
            // Read before detaching: the listener installed there keeps the texture from being
            // released when the view leaves the window.
            surfaceTexture = getSurfaceTexture(videoView);
            ViewGroup parent = (ViewGroup) videoView.getParent();
            // A view can have only one parent; adding it to the wrapper below while still attached
            // would throw IllegalStateException.
            if (parent != null) {
                parent.removeView(videoView);
            }
        }

        // Remove all views
        root.removeAllViews();
        // Inflate layout into root
        View.inflate(activity, layoutId, root);

        ViewGroup videoViewWrapper = (ViewGroup) root.findViewById(R.id.videoViewWrapper);
        videoViewWrapper.addView(videoView);
        // The controls draw the subtitle lines (videoCaptionTextPrimary/Secondary); the player
        // view's own subtitle view would repeat them.
        ((PlayerView) videoView).getSubtitleView().setVisibility(View.GONE);

        if (surfaceTexture != null) {
            // Only the reused view has a saved texture; giving it back lets the new surface show
            // the same texture the old one was drawing to.
            setSurfaceTexture(videoView, surfaceTexture);
        }
    }

    private SurfaceTexture getSurfaceTexture(View root) {
        TextureView textureView = findTextureView(root);
        if (textureView != null) {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning false tells TextureView not to release the SurfaceTexture on
                    // destruction, which is what lets the constructor reattach it later.
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
            // May still be null when the texture was never made available, in which case nothing
            // is restored later.
            return textureView.getSurfaceTexture();
        }
        return null;

    }

    private void setSurfaceTexture(View root, SurfaceTexture surfaceTexture) {
        if (surfaceTexture != null) {
            TextureView textureView = findTextureView(root);
            if (textureView != null) {
                // Skips the call when the view already holds this texture.
                if (textureView.getSurfaceTexture() != surfaceTexture) {
                    textureView.setSurfaceTexture(surfaceTexture);
                }
            }
        }
    }

    private static TextureView findTextureView(View root) {
        View surfaceView = ((PlayerView) root).getVideoSurfaceView();
        // The player's surface can be a SurfaceView or absent; only a TextureView has a texture to
        // keep, so anything else yields null.
        return surfaceView instanceof TextureView ? (TextureView) surfaceView : null;
    }

    final String getQualityString(Context context, @NonNull MediaPlayer.PlaybackQuality quality) {
        if (quality.isAuto()) {
            return context.getString(R.string.playback_quality_auto);
        } else {
            // Non-auto qualities show their resolution in pixels, for example 720 becomes "720p".
            return String.valueOf(quality.resolution) + "p";
        }
    }

    final Spannable addDrawableToSpan(Context context, CharSequence s, Drawable d, int pad) {
        Resources resources = context.getResources();

        String padding = " ";
        // One space is appended and the image span covers just that character, from s.length() to
        // s.length() + 1, so the drawable appears after the text.
        Spannable span = new SpannableString(s+padding);
        // An ImageSpan-based span draws using the drawable's bounds, so they are set to its
        // intrinsic size first.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // pad is in dp and converted to whole pixels; for example 8 dp at a density of 2.0 becomes
        // 16 px.
        span.setSpan(new CenteredPaddedImageSpan(d, 0,
                Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        pad, resources.getDisplayMetrics()))), s.length(), Math.abs(padding.length())+s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @NonNull
    final View buildSubtitlesLanguageDialogTitleView(Context context, boolean streamStatus,
                                                     boolean fallbackStatus) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View titleView = inflater.inflate(R.layout.video_subtitle_language_dialog_title, null);

        String streamStatusString = context.getString(R.string.subtitle_settings_dual_subtitles_on);
        String fallbackStatusString = context.getString(R.string.subtitle_settings_fallback_subtitles_on);

        String text = null;
        // Both flags use a combined format string with both labels; one flag shows its own label;
        // neither leaves secondaryText as the layout defines it.
        if (streamStatus && fallbackStatus) {
            text = context.getString(R.string.subtitle_language_dialog_options, streamStatusString, fallbackStatusString);
        } else if (streamStatus) {
            text = streamStatusString;
        } else if (fallbackStatus) {
            text = fallbackStatusString;
        }

        if (text != null) {
            TextView subtitleMessage = (TextView) titleView.findViewById(R.id.secondaryText);
            subtitleMessage.setText(text);
            subtitleMessage.setVisibility(View.VISIBLE);
        }
        return titleView;
    }
}
