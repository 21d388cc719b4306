package com.calrorix.android.utility.images;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/** Blurs the image (scaled down first) with the given Blur; the source is recycled. */
public class BlurTransformation implements Transformation {

    private final Blur blur;

    public BlurTransformation(Blur blur) {
        this.blur = blur;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = blur.blur(source, true);
        if (result != source && !source.isRecycled()) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "BlurTransformation";
    }
}
