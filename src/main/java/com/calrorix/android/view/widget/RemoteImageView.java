/*
 * Keeps the last URL and the load options. load starts a Picasso request whenever a URL is set, or
 * when the view's size changes while a URL is set. setImageURL first cancels any request still
 * running for this view, so an earlier URL's result cannot replace the newer one.
 */
package com.calrorix.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.utility.images.CustomRequestBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Image view that loads its picture from a URL through Picasso, sized to the view. A URL set before
 * the view is measured is loaded once it has a size (or at once when size validation is
 * overridden). Until then, and when the URL is null, the placeholder shows.
 */
public class RemoteImageView extends AppCompatImageView {

    @Inject Picasso picasso;

    private String url;
    @DrawableRes private int placeholder;
    private List<Transformation> transformations;
    private boolean overrideSizeValidation;
    private Callback callback;

    public RemoteImageView(Context context) {
        super(context);
        init();
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // In the layout editor nothing is injected, so picasso stays null there and load falls
        // back to the placeholder.
        if (!isInEditMode()) {
            ReferenceApplication.component().inject(this);
        }
    }

    /**
     * The placeholder, transformations, size override and callback are only read by the next load,
     * so they need to be set before setImageURL.
     */
    public void setPlaceholder(@DrawableRes int placeholder) {
        this.placeholder = placeholder;
    }

    public void setTransformation(Transformation... transformations) {
        this.transformations = transformations == null ? null : Arrays.asList(transformations);
    }

    public void setOverrideSizeValidation(boolean overrideSizeValidation) {
        this.overrideSizeValidation = overrideSizeValidation;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public String getImageURL() {
        return url;
    }

    public void setImageURL(String url) {
        this.url = url;
        if (picasso != null) {
            picasso.cancelRequest(this);
        }
        // A null URL starts no request. It shows the placeholder, or no image at all when the
        // placeholder is 0.
        if (url == null) {
            if (placeholder != 0) {
                setImageResource(placeholder);
            } else {
                setImageDrawable(null);
            }
            return;
        }
        load();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reloads only when the size really changes, such as the first layout going from 0 by 0 to
        // the measured size, so the request uses the current dimensions.
        if (url != null && (w != oldw || h != oldh)) {
            load();
        }
    }

    private void load() {
        CustomRequestBuilder builder = new CustomRequestBuilder(picasso, getContext())
                .imageUrl(url)
                .dimensions(getWidth(), getHeight())
                .overrideSizeValidation(overrideSizeValidation)
                .transformations(transformations);
        if (placeholder != 0) {
            builder.placeholder(placeholder);
        }
        // When the request cannot run yet, only the placeholder is shown. A later size change
        // calls load again.
        if (picasso == null || !builder.isExecutable(overrideSizeValidation)) {
            if (placeholder != 0) {
                setImageResource(placeholder);
            }
            return;
        }
        builder.getCreator().into(this, callback);
    }
}
