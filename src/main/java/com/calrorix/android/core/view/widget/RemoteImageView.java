/*
 * An ImageView that loads a remote image through Picasso, sized to the view's own measured width.
 * load either starts the request at once or, if the view has no size yet, keeps the builder in
 * pendingImageUrlBuilder. onLayout then retries that builder once layout has happened. If the main
 * URL fails, the builder's fallback URL is loaded. onUnbind cancels any request and clears the
 * image.
 */
package com.calrorix.android.core.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class RemoteImageView extends ImageView {

    public RemoteImageView(Context context, Picasso picasso) {
        super(context);
        this.picasso = picasso;
    }

    public RemoteImageView(Context context, AttributeSet attrs, Picasso picasso) {
        super(context, attrs);
        this.picasso = picasso;
    }

    private final Picasso picasso;
    /**
     * This holds the builder from the most recent load call made before the view had a size. It is
     * set back to null as soon as a load actually starts.
     */
    private ImageUrlBuilder pendingImageUrlBuilder;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After the first real layout the measured size is non-zero, so the deferred request can
        // now start.
        if (pendingImageUrlBuilder != null) {
            load(pendingImageUrlBuilder);
        }
    }

    public void load(ImageUrlBuilder imageUrlBuilder) {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Both dimensions must be positive. Otherwise the URL width would be 0, so the request
        // waits for the next layout instead.
        if (measuredWidth > 0 && measuredHeight > 0 ) {
            pendingImageUrlBuilder = null;

            String imageUrl = imageUrlBuilder.getUrl(measuredWidth);
            final String fallbackImageUrl = imageUrlBuilder.getFallbackImageUrl();
            picasso.load(imageUrl).into(this, new Callback.EmptyCallback() {
                @Override
                public void onError() {
                    // The fallback is loaded with no callback, so a second failure is left as it
                    // is.
                    picasso.load(fallbackImageUrl).into(RemoteImageView.this);
                }
            });
        } else {
            pendingImageUrlBuilder = imageUrlBuilder;
        }
    }

    /**
     * Cancelling first stops a pending request, or its fallback, from filling this view after it
     * has been unbound.
     */
    public void onUnbind(){
        picasso.cancelRequest(this);
        setImageDrawable(null);
    }
}
