/*
 * Runs the inherited transform, then multiplies a solid red over the whole result. MULTIPLY keeps
 * dark pixels dark and tints light ones, so the image comes out in shades of red.
 */
package com.calrorix.android.utility.images;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Turns the image grey, then multiplies it with the brand red, giving a red duotone.
 */
public class RedOverlayTransformation extends GrayScaleTransformation {

    /**
     * The colour is opaque, so MULTIPLY leaves each pixel's alpha as it was and scales its
     * channels by 0xE6, 0x2B and 0x1E over 255.
     */
    static final int RED = Color.rgb(0xE6, 0x2B, 0x1E);

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap grey = super.transform(source);
        // A Canvas needs a mutable bitmap. An immutable one is copied and then recycled, so only
        // one bitmap is returned.
        Bitmap result = grey.isMutable() ? grey : grey.copy(Bitmap.Config.ARGB_8888, true);
        if (result != grey) {
            grey.recycle();
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColor(RED);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0, 0, result.getWidth(), result.getHeight(), paint);
        return result;
    }

    @Override
    public String key() {
        return "RedOverlayTransformation";
    }
}
