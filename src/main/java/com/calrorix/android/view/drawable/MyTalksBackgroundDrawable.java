/*
 * Fills the whole canvas with white. On a landscape device whose smallest width is at least 600dp,
 * it also paints two darker side bands that frame a centre strip as wide as the device is tall.
 * The choice is made once, in the constructor.
 */
package com.calrorix.android.view.drawable;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.calrorix.android.R;
import com.calrorix.android.utility.DeviceUtil;
import com.calrorix.android.utility.ViewUtil;

public class MyTalksBackgroundDrawable extends BaseDrawable {
    /**
     * Set only at construction, so rotating the device later does not add or remove the bands.
     */
    private boolean tablet;
    private int baseBackgroundColor;
    private int edgeColor;
    private int edgeWidth;
    private Paint backgroundPaint;
    private Paint edgePaint;

    public MyTalksBackgroundDrawable(Context context) {
        baseBackgroundColor = ContextCompat.getColor(context, R.color.white);
        edgeColor = ContextCompat.getColor(context, R.color.black_4);
        backgroundPaint = getNewPaint(baseBackgroundColor, Paint.Style.FILL);
        edgePaint = getNewPaint(edgeColor, Paint.Style.FILL);
        if(DeviceUtil.isSmallestWidth600dp(context) && DeviceUtil.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
            tablet = true;
            // Example: a 1920×1200 device gives (1920−1200)/2 = 360. With a canvas as wide as the
            // device, that leaves a 1200-wide centre strip.
            edgeWidth = (ViewUtil.getDeviceWidth(context) - ViewUtil.getDeviceHeight(context)) / 2;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The background is drawn first so the bands are painted on top of it.
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), backgroundPaint);
        if (tablet) {
            canvas.drawRect(0, 0, edgeWidth, canvas.getHeight(), edgePaint);
            canvas.drawRect(canvas.getWidth() - edgeWidth, 0, canvas.getWidth(), canvas.getHeight(), edgePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Both paints get the same alpha so the background and the bands fade together.
        backgroundPaint.setAlpha(alpha);
        edgePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return super.getOpacity();
    }
}
