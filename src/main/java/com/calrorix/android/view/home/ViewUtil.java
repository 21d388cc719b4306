/*
 * Computes padding for a recycler list. On screens at least 600dp in smallest width, the sides
 * come from dimension resources and orientation. Elsewhere it reuses the recycler's own left and
 * top padding. In both cases right equals left, and the bottom also includes the fab offset
 * dimension.
 */
package com.calrorix.android.view.home;

import android.content.Context;
import android.content.res.Configuration;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.android.R;
import com.calrorix.android.utility.DeviceUtil;

public class ViewUtil {

    public static Padding getRecyclerPadding(Context context, RecyclerView recyclerView) {
        int fabOffsetPadding = context.getResources().getDimensionPixelOffset(R.dimen.recycler_fab_offset_padding);

        int recyclerPaddingLeft;
        int recyclerPaddingTop;
        int recyclerPaddingRight;
        int recyclerPaddingBottom;

        if (DeviceUtil.isSmallestWidth600dp(context)) {
            int horizontalPadding = 0;
            int paddingTopBottom = context.getResources().getDimensionPixelSize(R.dimen.recycler_top_bottom_padding);
            int paddingSides = context.getResources().getDimensionPixelSize(R.dimen.recycler_side_padding);

            // Portrait uses the fixed side padding. Any other orientation value keeps horizontal
            // padding at 0.
            switch (DeviceUtil.getOrientation(context)) {
                case Configuration.ORIENTATION_PORTRAIT:
                    horizontalPadding = paddingSides;
                    break;
                case Configuration.ORIENTATION_LANDSCAPE: {
                    int deviceHeight = com.calrorix.android.utility.ViewUtil.getDeviceHeight(context);

                    // Let's get the cardHeight first
                    int cardHeight = (deviceHeight - paddingSides * 2) / 2;
                    // Split the width left beside three card heights across both sides,
                    // but never go below paddingSides.
                    int deviceWidth = com.calrorix.android.utility.ViewUtil.getDeviceWidth(context);
                    // On a 1200×800 px landscape screen with 40 px side padding, cardHeight is
                    // (800−80)/2 = 360, and horizontal padding is max((1200−1080)/2, 40) = 60.
                    horizontalPadding = Math.max((deviceWidth - cardHeight * 3) / 2, paddingSides);
                    break;
                }
                default:
                    break;
            }

            recyclerPaddingLeft = horizontalPadding;
            recyclerPaddingTop = paddingTopBottom;
            recyclerPaddingRight = horizontalPadding;
            recyclerPaddingBottom = paddingTopBottom + fabOffsetPadding;

        } else {
            // The recycler's existing right and bottom padding are ignored; left is mirrored to
            // the right, and top plus the fab offset becomes the bottom.
            recyclerPaddingLeft = recyclerView.getPaddingLeft();
            recyclerPaddingTop = recyclerView.getPaddingTop();
            recyclerPaddingRight = recyclerPaddingLeft;
            recyclerPaddingBottom = recyclerPaddingTop + fabOffsetPadding;
        }

        return new Padding(recyclerPaddingLeft, recyclerPaddingTop, recyclerPaddingRight, recyclerPaddingBottom);
    }

    /**
     * Holds the four computed padding values in pixels; fields are final.
     */
    public static class Padding {
        public final int left;
        public final int top;
        public final int right;
        public final int bottom;

        public Padding(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
