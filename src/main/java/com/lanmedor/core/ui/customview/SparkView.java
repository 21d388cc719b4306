package com.lanmedor.core.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.lanmedor.core.R;

/**
 * The spark (like) button of a feed card or comment: the filled icon when sparked, the outline
 * when not; with animate the icon pops in. Kotlin callers may also write spark = true / unSpark = true.
 */
public class SparkView extends AppCompatImageView {
    private boolean sparked;

    public SparkView(@NonNull Context context) {
        super(context);
        setUnSpark();
    }

    public SparkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setUnSpark();
    }

    public SparkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUnSpark();
    }

    public void setSpark() {
        setSpark(false);
    }

    public void setSpark(boolean animate) {
        sparked = true;
        setImageResource(R.drawable.spark_feed_selected);
        if (animate) pop();
    }

    public boolean getSpark() {
        return sparked;
    }

    public void setUnSpark() {
        setUnSpark(false);
    }

    public void setUnSpark(boolean animate) {
        sparked = false;
        setImageResource(R.drawable.spark_feed_unselected);
        if (animate) pop();
    }

    public boolean getUnSpark() {
        return !sparked;
    }

    private void pop() {
        animate().cancel();
        setScaleX(0.6f);
        setScaleY(0.6f);
        animate().scaleX(1f).scaleY(1f).setDuration(250).setInterpolator(new OvershootInterpolator()).start();
    }
}
