/*
 * Produces a blurred copy of a bitmap, optionally shrinking it to a tenth of each side first. On
 * API 17 and later the blur runs through a RenderScript intrinsic; below that, or when
 * RenderScript throws, the copy is returned unblurred.
 */
package com.calrorix.android.utility.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import timber.log.Timber;

public class Blur {

    /**
     * Applied per side and rounded: 1080x720 becomes 108x72. With scaleDown, a side under 5 pixels
     * rounds to 0, which Bitmap.createScaledBitmap rejects.
     */
    private static final float BITMAP_SCALE = 0.1f;
    /**
     * 25 is the largest radius ScriptIntrinsicBlur accepts.
     */
    private static final float BLUR_RADIUS = 25f;

    private Context context;

    public Blur(Context context) {
        this.context = context.getApplicationContext();
    }

    public Bitmap blur(Bitmap image, boolean scaleDown) {
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);

        if (scaleDown) {
            image = Bitmap.createScaledBitmap(image, width, height, false);
        }

        // The blur writes into this copy; if RenderScript is skipped or throws, it stays an
        // unblurred copy of the input.
        Bitmap outputBitmap = Bitmap.createBitmap(image);

        if (Build.VERSION.SDK_INT >= 17) {
            try {
                final RenderScript rs = RenderScript.create(context);
                final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                final Allocation input = Allocation.createFromBitmap(rs, image);
                final Allocation output = Allocation.createFromBitmap(rs, outputBitmap);
                script.setRadius(BLUR_RADIUS);
                script.setInput(input);
                script.forEach(output);
                output.copyTo(outputBitmap);
                input.destroy();
                output.destroy();
                script.destroy();
                rs.destroy();
            } catch (RSRuntimeException e) {
                Timber.e(e, "Error initializing renderscript");
            }
        }

        // Bitmap.createBitmap may hand back the same object, so only a distinct input is recycled;
        // without scaleDown that input is the caller's bitmap, which must not be used afterwards.
        if (outputBitmap != image) {
            image.recycle();
        }

        return outputBitmap;
    }
}
