/*
 * Clips its children to a rounded shape by drawing a mask bitmap over them in DST_IN mode after
 * they are drawn. onSizeChanged rebuilds the mask for each new size and dispatchDraw applies it,
 * so nothing is masked until the view has a nonzero size.
 */
package com.calrorix.android.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.core.utility.Logging;

public class MaskedLinearLayout extends LinearLayout {
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = MaskedLinearLayout.class.getSimpleName();

    private Bitmap mask;
    private Paint maskPaint;
    private int height = 0;
    private int width = 0;
    private int topOffset;
    private int heightAdjust;

    public MaskedLinearLayout(Context context) {
        super(context);
        init();
    }

    public MaskedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The offsets that shape the mask come from dimension resources. On API 11 and up the view is
     * drawn into its own hardware layer, so the DST_IN blend acts only on this view's pixels.
     */
    private void init() {
        this.topOffset = TedApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.inspire_me_image_watchface_top_offset);
        this.heightAdjust = TedApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.inspire_me_image_watchface_height_adjust);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            VerifyWrapper.setLayerTypeHardware(this);
        }
    }



    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // DST_IN keeps child pixels only where the mask is opaque, so the mask's red colour never
        // shows.
        if(mask != null && maskPaint != null) {
            canvas.drawBitmap(mask, 0, 0, maskPaint);
        }
    }

    @Override
    protected synchronized void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.width = w;
        this.height = h;

        // A zero size clears the mask, and dispatchDraw then draws the children unmasked.
        if(w <= 0 || h <= 0) {
            mask = null;
            maskPaint = null;
            return;
        }

        // The mask bitmap is only recreated when the size has changed.
        if(mask == null || (mask.getWidth() != w || mask.getHeight() != h)) {
            mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(mask);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.RED);
        // A corner radius of w/2 on a rect w wide rounds the sides fully; the rect starts
        // topOffset above the view and ends heightAdjust short of w, so w 200 with offsets 20 and
        // 10 gives 0,-20 to 200,190.
        RectF rectF = new RectF(0, -topOffset, w, w - heightAdjust);
        canvas.drawRoundRect(rectF, w/2, w/2, maskPaint);
        // The mode is set only after the shape is drawn, so the mask itself is painted normally
        // and the mode applies later in dispatchDraw.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * Holds the API 11 setLayerType call in a method that is reached only behind the SDK check in
     * init.
     */
    private static class VerifyWrapper {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public static void setLayerTypeHardware(View view) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }
}
