/*
 * Picasso transformation that redraws a bitmap in grayscale at the same size and config, recycling
 * the source as Picasso expects when a new bitmap is returned.
 */
package com.calrorix.android.utility.images;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

public class GrayScaleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(target);
        canvas.drawBitmap(source, 0, 0, getGrayscalePaint());
        source.recycle();
        return target;
    }

    @Override
    public String key() {
        // Constant key, so every instance shares cached results.
        return "GrayScaleTransformation";
    }

    protected Paint getGrayscalePaint() {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setAlpha(255);

        ColorMatrix colorFilterGrayscale = new ColorMatrix();
        // Saturation 0 collapses each colour to its luminance; alpha 255 on the paint adds no
        // extra transparency.
        colorFilterGrayscale.setSaturation(0);
        p.setColorFilter(new ColorMatrixColorFilter(colorFilterGrayscale));
        return p;
    }

}
