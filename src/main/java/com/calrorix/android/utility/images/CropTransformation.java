/*
 * Picasso transformation that scales a bitmap to cover a target box while keeping its aspect
 * ratio, then crops the overflow, centered horizontally and aligned vertically by CropType. The
 * target size is set through RemoteImageViewTransformation before transform runs; a side left at 0
 * falls back to the source's own size.
 */
package com.calrorix.android.utility.images;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class CropTransformation implements Transformation, RemoteImageViewTransformation {

    private final CropType cropType;
    private int targetWidth;
    private int targetHeight;

    public CropTransformation(CropType cropType) {
        this.cropType = cropType;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int targetWidth = this.targetWidth;
        if (targetWidth == 0) {
            targetWidth = source.getWidth();
        }
        int targetHeight = this.targetHeight;
        if (targetHeight == 0) {
            targetHeight = source.getHeight();
        }
        // The larger ratio makes the image cover both target sides. Example: source 100x200 into
        // 100x100 gives max(1.0, 0.5) = 1.0, scaled 100x200, so left is 0 and top is 0 for TOP,
        // -50 for CENTER and -100 for BOTTOM.
        float scale = Math.max((float) targetWidth / source.getWidth(), (float) targetHeight / source.getHeight());
        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        // Center the image horizontally; the vertical position depends on the crop type.
        float left = (targetWidth - scaledWidth) / 2;
        float top = getTop(scaledHeight, targetHeight);
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Bitmap cropBitMap = Bitmap.createBitmap(targetWidth, targetHeight, source.getConfig());
        Canvas canvas = new Canvas(cropBitMap);
        canvas.drawBitmap(source, null, targetRect, null);
        // Picasso expects a transformation that returns a new bitmap to recycle the source.
        source.recycle();
        return cropBitMap;
    }

    private float getTop(float scaledHeight, int targetHeight) {
        switch (cropType) {
            case TOP: return 0;
            case CENTER: return (targetHeight - scaledHeight) / 2;
            case BOTTOM: return targetHeight - scaledHeight;
            default: return 0;
        }
    }

    @Override
    public String key() {
        // Picasso caches by this key, so it carries the target size and crop type; it reports the
        // fields, which stay 0 until set, not the source fallbacks.
        return "CropTransformation(width=" + targetWidth + ", height=" + targetHeight + ", cropType=" + cropType + ")";
    }

    @Override
    public void setTargetHeight(int height) {
        this.targetHeight = height;
    }

    @Override
    public void setTargetWidth(int width) {
        this.targetWidth = width;
    }

    public enum CropType {
        TOP, CENTER, BOTTOM
    }
}
