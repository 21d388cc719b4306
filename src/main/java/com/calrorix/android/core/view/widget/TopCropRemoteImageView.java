/*
 * Scales each drawable set on the view so it fills the view, and keeps the top edge in place. Only
 * the sides are trimmed for wide images, and only the bottom for tall ones. The crop is applied
 * through an image matrix.
 */
package com.calrorix.android.core.view.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * {@link com.calrorix.android.core.view.widget.RemoteImageView} subclass that crops the image
 * while keeping its top edge aligned with the top of the image view.
 */
public class TopCropRemoteImageView extends RemoteImageView {
    public TopCropRemoteImageView(Context context, AttributeSet attrs, Picasso imageLoader) {
        super(context, attrs, imageLoader);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if(drawable!=null) {
            float dx = 0;

            final int dwidth = drawable.getMinimumWidth();
            final int dheight = drawable.getMinimumHeight();
            final int vwidth = getMeasuredWidth();
            final int vheight = getMeasuredHeight();
            // Before the view is measured there is no size to compute a matrix from, so plain
            // center-crop is used instead.
            if (vwidth == 0 || vheight == 0) {
                setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                float scale;

                // This compares aspect ratios without division: the drawable is relatively wider
                // than the view. For example, a 200x100 drawable in a 100x100 view gives 20000 >
                // 10000. It then gets scale 1 and dx -50, centring it horizontally.
                if (dwidth * vheight > vwidth * dheight) {
                    scale = (float) vheight / (float) dheight;
                    dx = (vwidth - dwidth * scale) * 0.5f;
                } else {
                    // For a drawable that is taller or equally shaped, it is scaled to the view
                    // width. No vertical shift is applied, so the top stays aligned and the bottom
                    // is cut off.
                    scale = (float) vwidth / (float) dwidth;
                }

                final Matrix cropMatrix = new Matrix();
                cropMatrix.setScale(scale, scale);
                cropMatrix.postTranslate((int) (dx + 0.5f), 0);

                setScaleType(ImageView.ScaleType.MATRIX);
                setImageMatrix(cropMatrix);
            }
        }
        // The drawable is always passed on, including null, which clears the image.
        super.setImageDrawable(drawable);
    }
}
