package com.calrorix.android.utility;

import android.graphics.Bitmap;

import com.bravilin.utils.widgets.RemoteImageView;

/**
 * Bitmap crops applied to remote images before they are shown.
 */
public final class CropUtils {

    private static final RemoteImageView.RemoteImageCallback TOP_CENTER_CROP =
            new RemoteImageView.RemoteImageCallback() {
                @Override
                public Bitmap onProcess(RemoteImageView image, Bitmap bitmap) {
                    return topCenterCrop(bitmap, image.getWidth(), image.getHeight());
                }
            };

    private CropUtils() {
    }

    /** Crops to the view's aspect ratio, keeping the top of the image and its horizontal centre. */
    public static RemoteImageView.RemoteImageCallback getTopCenterCrop() {
        return TOP_CENTER_CROP;
    }

    static Bitmap topCenterCrop(Bitmap bitmap, int viewWidth, int viewHeight) {
        if (bitmap == null || viewWidth <= 0 || viewHeight <= 0) {
            return bitmap;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // The largest box of the view's shape that fits in the bitmap.
        int cropW = bw;
        int cropH = (int) ((long) bw * viewHeight / viewWidth);
        if (cropH > bh) {
            cropH = bh;
            cropW = (int) ((long) bh * viewWidth / viewHeight);
        }
        if (cropW == bw && cropH == bh) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (bw - cropW) / 2, 0, Math.max(1, cropW), Math.max(1, cropH));
    }
}
