/*
 * Draws one rounded bar per sample, with each bar's height scaled against the largest sample. Bars
 * whose left edge lies before the played position use the progress colour and the rest use the
 * background colour. Touch down, move and up set progress from the finger's x as a share of the
 * width and report it with fromUser true. setProgress on its own only clamps and redraws, without
 * calling the listener. With no samples, one full-height bar is drawn.
 */
package com.lanmedor.ui.ui.customview.waveformseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An audio comment's waveform as bars (samples: the amplitudes), the played part in the progress
 * colour. Dragging moves the progress and reports it to the listener.
 */
public class WaveformSeekBar extends View {

    public interface OnProgressChanged {
        void onProgressChanged(WaveformSeekBar seekBar, float progress, boolean fromUser);
    }

    private float progress = 0f;
    private float maxProgress = 100f;
    private int[] samples = new int[0];
    private int waveBackgroundColor = Color.LTGRAY;
    private int waveProgressColor = Color.WHITE;
    private OnProgressChanged onProgressChanged;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();

    public WaveformSeekBar(Context context) {
        super(context);
    }

    public WaveformSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float value) {
        // Clamps into 0..maxProgress, so 150 with a max of 100 stores 100 and −5 stores 0.
        progress = Math.max(0f, Math.min(value, maxProgress));
        invalidate();
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(float value) {
        // A non-positive max falls back to 100, keeping progress / maxProgress in onDraw finite.
        maxProgress = value > 0f ? value : 100f;
        invalidate();
    }

    public void setSampleFrom(int[] values) {
        // A null array becomes an empty one, so onDraw can always read samples.length.
        samples = values == null ? new int[0] : values;
        invalidate();
    }

    public void setWaveBackgroundColor(int color) {
        waveBackgroundColor = color;
        invalidate();
    }

    public void setWaveProgressColor(int color) {
        waveProgressColor = color;
        invalidate();
    }

    public void setOnProgressChanged(OnProgressChanged listener) {
        onProgressChanged = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty sample array still lays out one bar, whose amplitude is taken as 1 below.
        int count = samples.length == 0 ? 1 : samples.length;
        // Starting at 1 keeps the division below non-zero even when every sample is 0 or negative.
        int max = 1;
        for (int s : samples) max = Math.max(max, s);
        float gap = 2f * getResources().getDisplayMetrics().density;
        // The width left after the gaps is split among the bars: width 300 px at density 2 (gap 4
        // px) with 50 samples gives (300 − 4·49) / 50 = 2.08 px per bar; the result is never under
        // 1 px.
        float barWidth = Math.max(1f, (getWidth() - gap * (count - 1)) / count);
        float playedX = getWidth() * (progress / maxProgress);
        for (int i = 0; i < count; i++) {
            float amp = samples.length == 0 ? 1f : samples[i] / (float) max;
            // Bars are at least as tall as they are wide, so quiet samples still show as a round
            // dot.
            float barHeight = Math.max(barWidth, getHeight() * amp);
            float left = i * (barWidth + gap);
            bar.set(left, (getHeight() - barHeight) / 2, left + barWidth, (getHeight() + barHeight) / 2);
            // A bar counts as played when its left edge lies before playedX, so a partly played
            // bar is drawn fully in the progress colour.
            paint.setColor(left < playedX ? waveProgressColor : waveBackgroundColor);
            canvas.drawRoundRect(bar, barWidth / 2, barWidth / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) return false;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // An x outside the view is clamped to 0..1, so dragging past the right edge sets
            // progress to maxProgress.
            float fraction = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
            setProgress(maxProgress * fraction);
            if (onProgressChanged != null) onProgressChanged.onProgressChanged(this, progress, true);
            // Calling performClick on release keeps click and accessibility handling working under
            // this custom touch handling.
            if (action == MotionEvent.ACTION_UP) performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
