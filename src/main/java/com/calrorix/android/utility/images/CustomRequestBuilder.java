/*
 * Collects a URL, view size, placeholder and transformations, then turns them into a Picasso
 * RequestCreator. getCreator validates the size, rewrites URLs on two recognised image hosts so
 * the request carries the view width, passes the view size to size-aware transformations, and
 * applies the placeholder and transformations. Setters return this so calls can be chained.
 */
package com.calrorix.android.utility.images;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.util.List;

import timber.log.Timber;

public class CustomRequestBuilder {

    private final Picasso picasso;
    private final Context context;
    private String url;
    private int width;
    private int height;
    private Drawable placeholder;
    private List<Transformation> transformations;
    private boolean overrideSizeValidation;

    public CustomRequestBuilder(Picasso picasso, Context context) {
        this.picasso = picasso;
        this.context = context;
    }

    /**
     * Uses the passed flag, not the stored field. Each side must exceed 2 unless overridden, and a
     * URL is always required: 3x3 passes, 2x100 fails, and a null URL fails even when overridden.
     */
    public boolean isExecutable(boolean overrideSizeValidation) {
        boolean hasOverrideValid = overrideSizeValidation;
        return ((width > 2 && height > 2) || hasOverrideValid)
                && url != null;
    }

    public CustomRequestBuilder imageUrl(String imageUrl) {
        this.url = imageUrl;
        return this;
    }

    public String getImageUrl() {
        return this.url;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Resolves the drawable at call time through the context's resources.
     */
    public CustomRequestBuilder placeholder(@DrawableRes int resId) {
        this.placeholder = context.getResources().getDrawable(resId);
        return this;
    }

    public CustomRequestBuilder placeholder(Drawable drawable) {
        this.placeholder = drawable;
        return this;
    }

    public CustomRequestBuilder dimensions(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public CustomRequestBuilder overrideSizeValidation(boolean override) {
        this.overrideSizeValidation = override;
        return this;
    }

    public CustomRequestBuilder transformations(List<Transformation> transformations) {
        this.transformations = transformations;
        return this;
    }

    private RequestCreator build(CustomRequestBuilder builder) {
        if (!builder.isExecutable(builder.overrideSizeValidation)) {
            throw new IllegalArgumentException("View dimensions must be specified");
        }
        // The size is put into the URL before loading; a URL matching neither host rule is loaded
        // unchanged.
        String finalUrl = replaceUrlWithDimensionUrl(builder.url, builder.width, builder.height);
        RequestCreator creator = builder.picasso.load(finalUrl);
        if (builder.placeholder != null) {
            creator.placeholder(builder.placeholder);
        }

        // Size-aware transformations get the view size before Picasso sees the list, so their key
        // and crop reflect it; other transformations are passed on untouched.
        if(builder.transformations != null) {
            for(Transformation t : builder.transformations) {
                if (t instanceof RemoteImageViewTransformation) {
                    ((RemoteImageViewTransformation) t).setTargetHeight(builder.height);
                    ((RemoteImageViewTransformation) t).setTargetWidth(builder.width);
                }
            }
            creator.transform(builder.transformations);
        }
        return creator;
    }

    private String replaceUrlWithDimensionUrl(String url, int width, int height) {
        String finalUrl = url;
        // Keeps everything after the first /images/ segment and rebuilds the URL on the host's
        // resize path with the width and quality 90.
        if (url.contains("tedcdn") && url.contains("/images/")) {
            String[] endPathAfterImageDirectory = url.split("/images/");
            String endPath = endPathAfterImageDirectory[1];
            finalUrl = "http://img.tedcdn.com/r/assets.tedcdn.com/images/" + endPath + "?ll=1&w=" + width + "&quality=90";
        }

        // Works from the original url, so it wins when both rules match. Example with width 300: a
        // URL ending photo.jpg becomes one ending photo-s300-c90.jpg.
        if (url.contains("media.npr.org")) {
            String[] fileExtensions = {".jpg", ".jpeg", ".png"};
            for (String extension : fileExtensions) {
                if (url.endsWith(extension)) {
                    finalUrl = url.replace(extension, "") + "-s" + width + "-c90" + extension;
                }
            }
        }

        Timber.d("url: " + url + ", " + finalUrl);
        return finalUrl;
    }

    public RequestCreator getCreator() {
        return build(CustomRequestBuilder.this);
    }
}
