/*
 * Picasso transformation that cuts the centre square out of the source, paints it as a circle
 * through a BitmapShader and optionally outlines it. Stroke and grayScale are mutable settings
 * read at each transform and folded into key(), so Picasso's cache tells apart outputs with
 * different settings. The source and the intermediate square are recycled, and the caller gets
 * only the new result bitmap.
 */
package com.calrorix.android.utility.images;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to a centred circle, with an optional ring (stroke) drawn on its edge and an
 * optional grey-scale fill.
 */
public class CircleTransformation implements Transformation {

    /** A ring of the given width in pixels and colour. */
    public static class Stroke {
        public final int width;
        public final int color;

        public Stroke(int width, int color) {
            this.width = width;
            this.color = color;
        }
    }

    private Stroke stroke;

    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    private boolean grayScale;

    /** Draws the circle without colour (zero saturation) when true. */
    public void setGrayScale(boolean grayScale) {
        this.grayScale = grayScale;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // For a 300x200 source, size is 200, x is 50 and y is 0, so the middle 200x200 is kept.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap may return the source itself when the crop covers all of it, and that
        // bitmap must not be recycled before it is drawn.
        if (squared != source) {
            source.recycle();
        }

        // getConfig can be null for some bitmap formats, and ARGB_8888 is used then.
        Bitmap.Config config = squared.getConfig() != null ? squared.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = Bitmap.createBitmap(size, size, config);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        if (grayScale) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        if (stroke != null && stroke.width > 0) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(stroke.width);
            ring.setColor(stroke.color);
            // A stroke is centred on its path, so the radius is pulled in by half the width to
            // keep the whole ring inside the bitmap: width 8 on size 200 draws at radius 96.
            canvas.drawCircle(radius, radius, radius - stroke.width / 2f, ring);
        }

        // The square is recycled only after drawing, since the shader reads from it during
        // drawCircle.
        squared.recycle();
        return result;
    }

    @Override
    public String key() {
        return (stroke == null ? "CircleTransformation" : "CircleTransformation(" + stroke.width + "," + stroke.color + ")")
                + (grayScale ? "-gray" : "");
    }
}
