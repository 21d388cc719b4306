package com.calrorix.android.utility.images;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Draws a top-to-bottom gradient from startColor to endColor over the image (a scrim that keeps
 * text on it readable). Equal colours give a flat tint.
 */
public class GradientOverlayTransformation implements Transformation {

    private final int startColor;
    private final int endColor;

    public GradientOverlayTransformation(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (result != source) {
            source.recycle();
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 0, result.getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, result.getWidth(), result.getHeight(), paint);
        return result;
    }

    @Override
    public String key() {
        return "GradientOverlayTransformation(" + startColor + "," + endColor + ")";
    }
}
