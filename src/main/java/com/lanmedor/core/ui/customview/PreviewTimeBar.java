package com.lanmedor.core.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.ui.TimeBar;

import com.github.rubensousa.previewseekbar.PreviewBar;
import com.github.rubensousa.previewseekbar.PreviewDelegate;
import com.github.rubensousa.previewseekbar.PreviewLoader;
import com.github.rubensousa.previewseekbar.animator.PreviewAnimator;
import com.lanmedor.core.R;

/**
 * The feed's seek bar with a frame preview: media3's time bar (through CustomTimeBar's size hooks)
 * driving previewseekbar's PreviewDelegate. The preview view is the sibling FrameLayout with id
 * previewFrameLayout; imageWidth/imageHeight/repeatCount describe the sprite sheet the loader crops.
 */
@UnstableApi
public class PreviewTimeBar extends CustomTimeBar implements PreviewBar {
    private final PreviewDelegate delegate;
    private int scrubProgress;
    private int duration;
    private int scrubberColor;
    private int imageWidth;
    private int imageHeight;
    private int repeatCount;

    public PreviewTimeBar(@NonNull Context context) {
        this(context, null);
    }

    public PreviewTimeBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewTimeBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new PreviewDelegate(this);
        delegate.setPreviewEnabled(true);
        addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(@NonNull TimeBar timeBar, long position) {
                scrubProgress = (int) position;
                delegate.onScrubStart();
            }

            @Override
            public void onScrubMove(@NonNull TimeBar timeBar, long position) {
                scrubProgress = (int) position;
                delegate.onScrubMove((int) position, true);
            }

            @Override
            public void onScrubStop(@NonNull TimeBar timeBar, long position, boolean canceled) {
                scrubProgress = (int) position;
                delegate.onScrubStop();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!delegate.isPreviewViewAttached() && !isInEditMode()) {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                FrameLayout preview = PreviewDelegate.findPreviewView((ViewGroup) parent, R.id.previewFrameLayout);
                if (preview != null) delegate.attachPreviewView(preview);
            }
        }
    }

    @Override
    public void setPosition(long position) {
        super.setPosition(position);
        scrubProgress = (int) position;
        delegate.updateProgress(scrubProgress, duration);
    }

    @Override
    public void setDuration(long duration) {
        super.setDuration(duration);
        this.duration = (int) duration;
        delegate.updateProgress(scrubProgress, this.duration);
    }

    @Override
    public void setScrubberColor(int scrubberColor) {
        super.setScrubberColor(scrubberColor);
        this.scrubberColor = scrubberColor;
    }

    public void setImageWidth(int imageWidth) { this.imageWidth = imageWidth; }

    public int getImageWidth() { return imageWidth; }

    public void setImageHeight(int imageHeight) { this.imageHeight = imageHeight; }

    public int getImageHeight() { return imageHeight; }

    public void setRepeatCount(int repeatCount) { this.repeatCount = repeatCount; }

    public int getRepeatCount() { return repeatCount; }

    @Override public int getProgress() { return scrubProgress; }
    @Override public int getMax() { return duration; }
    @Override public int getThumbOffset() { return getPaddingLeft(); }
    @Override public int getScrubberColor() { return scrubberColor; }
    @Override public boolean isShowingPreview() { return delegate.isShowingPreview(); }
    @Override public boolean isPreviewEnabled() { return delegate.isPreviewEnabled(); }
    @Override public void setPreviewEnabled(boolean enabled) { delegate.setPreviewEnabled(enabled); }
    @Override public void showPreview() { delegate.show(); }
    @Override public void hidePreview() { delegate.hide(); }
    @Override public void setAutoHidePreview(boolean autoHide) { delegate.setAutoHidePreview(autoHide); }
    @Override public void setPreviewAnimator(@NonNull PreviewAnimator animator) { delegate.setAnimator(animator); }
    @Override public void setPreviewAnimationEnabled(boolean enabled) { delegate.setAnimationEnabled(enabled); }
    @Override public void setPreviewLoader(@Nullable PreviewLoader loader) { delegate.setPreviewLoader(loader); }
    @Override public void setPreviewThumbTint(int color) { setScrubberColor(color); }
    @Override public void setPreviewThumbTintResource(int colorResource) { setPreviewThumbTint(getContext().getColor(colorResource)); }
    @Override public void attachPreviewView(@NonNull FrameLayout previewView) { delegate.attachPreviewView(previewView); }
    @Override public void addOnScrubListener(PreviewBar.OnScrubListener listener) { delegate.addOnScrubListener(listener); }
    @Override public void removeOnScrubListener(PreviewBar.OnScrubListener listener) { delegate.removeOnScrubListener(listener); }
    @Override public void addOnPreviewVisibilityListener(OnPreviewVisibilityListener listener) { delegate.addOnPreviewVisibilityListener(listener); }
    @Override public void removeOnPreviewVisibilityListener(OnPreviewVisibilityListener listener) { delegate.removeOnPreviewVisibilityListener(listener); }
}
