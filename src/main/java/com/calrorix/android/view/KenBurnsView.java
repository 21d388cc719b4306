/*
 * Shows a looping slideshow of remote images. setUrls resets the position and calls onNext, which
 * loads the current URL and warms the image cache with the following one. When a load succeeds,
 * this view's onSuccess starts one random zoom-and-pan, and the end of that animation calls onNext
 * again, so load, animate and advance repeat. These steps share the URL list, the current and next
 * URLs and the random generator, and each advance wraps from the last URL back to the first.
 */
package com.calrorix.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.utility.ViewUtil;
import com.calrorix.android.utility.images.CropTransformation;
import com.calrorix.android.utility.images.CustomRequestBuilder;
import com.calrorix.android.utility.images.GradientOverlayTransformation;
import com.calrorix.android.utility.images.GrayScaleTransformation;
import com.calrorix.android.utility.images.RedOverlayTransformation;
import com.calrorix.android.view.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Image view that cycles through a list of images with a slow pan and zoom animation.
 */
public class KenBurnsView extends RemoteImageView implements Callback {

    @Inject
    Picasso picasso;

    private List<String> urls;
    /**
     * currentImageUrl is the image being shown or loaded; null means no image has been chosen
     * since the last setUrls. nextUrl is the one after it, fetched ahead of time.
     */
    private String nextUrl, currentImageUrl;
    /**
     * Length of each pan in milliseconds, so each image stays for about six seconds plus its load
     * time.
     */
    private final int duration = 6000;
    private final float maxScaleFactor = 1.25f;
    private final float minScaleFactor = 1.f;

    private List<Transformation> transformations;
    private RedOverlayTransformation redOverlayTransformation;
    private GrayScaleTransformation grayScaleTransformation;
    private CropTransformation cropTransformation;
    private GradientOverlayTransformation gradientOverlayTransformation;

    /**
     * Optional listener told about each load result after this view has reacted to it; may stay
     * null.
     */
    private Callback parentCallback;

    private final Random random = new Random();

    public KenBurnsView(Context context) {
        super(context);
        urls = new ArrayList<>();
        init();
    }

    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        urls = new ArrayList<>();
        init();
    }

    /**
     * Needs at least one URL: with none, setNextImage calls urls.get(0) on an empty list and
     * throws. Clearing currentImageUrl first makes the next advance start from the first URL of
     * the new list.
     */
    public void setUrls(String... urls) {
        this.currentImageUrl = null;
        this.urls.clear();
        this.urls.addAll(Arrays.asList(urls));
        onNext();
    }

    public void setParentCallback(Callback callback) {
        parentCallback = callback;
    }

    /**
     * Skipped in the layout editor preview. The transformations must exist before the list is
     * built, or nulls would be added. Registering this view as the callback is what ties a
     * successful load to the animation.
     */
    private void init() {
        if (!isInEditMode()) {
            ReferenceApplication.component().inject(this);
            initTransformations();
            setCallback(this);

            transformations = new ArrayList<>();
            transformations.add(cropTransformation);
            transformations.add(grayScaleTransformation);
            transformations.add(redOverlayTransformation);
            transformations.add(gradientOverlayTransformation);

            setTransformation(transformations.toArray(new Transformation[transformations.size()]));
        }
    }

    private void initTransformations() {
        cropTransformation = new CropTransformation(CropTransformation.CropType.TOP);
        redOverlayTransformation = new RedOverlayTransformation();
        grayScaleTransformation = new GrayScaleTransformation();

        gradientOverlayTransformation = new GradientOverlayTransformation(0,
                                                                          ContextCompat.getColor(
                                                                                  getContext(),
                                                                                  R.color.black_50));

    }

    private void onNext() {
        setNextImage();

        // Keeps the drawable shown now as the background, so it stays visible behind the view
        // while the new URL loads.
        ViewUtil.setBackground(this, getDrawable());

        setImageURL(currentImageUrl);

        //pre-load the next image as soon as the current image is queued up so
        // that its ready by the time we need to use it
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs before the next draw, when the measured size is known, so the prefetch asks
                // for the size this view will use.
                new CustomRequestBuilder(picasso, getContext()).imageUrl(nextUrl)
                        .dimensions(getMeasuredWidth(), getMeasuredHeight())
                        .getCreator()
                        .fetch(new Callback() {
                            @Override
                            public void onSuccess() {
                                Timber.d("Fetch Queued image successful");
                            }

                            @Override
                            public void onError() {
                                Timber.d("Fetch Queued image failure");
                            }
                        });

                // Removing the listener limits the prefetch to once per advance instead of once
                // per frame.
                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * With [a, b, c], the first call gives current a and next b; the call after c gives current a
     * and next b again.
     */
    private void setNextImage() {
        if (currentImageUrl != null) {
            currentImageUrl = findNextUrl(currentImageUrl);
        } else {
            //first call, no current image yet
            currentImageUrl = urls.get(0);
        }

        nextUrl = findNextUrl(currentImageUrl);
    }

    /**
     * indexOf returns the first match, so with [a, b, a] the cycle is a, b, a, b. A single URL
     * maps to itself.
     */
    private String findNextUrl(String currentUrl) {
        if (isLastUrl(currentUrl)) {
            return urls.get(0);
        } else {
            return urls.get(urls.indexOf(currentUrl) + 1);
        }
    }

    private boolean isLastUrl(String url) {
        return urls.indexOf(url) == urls.size() - 1;
    }

    private float pickScale() {
        return this.minScaleFactor + this.random.nextFloat() * (maxScaleFactor - minScaleFactor);
    }

    /**
     * Scaling about the view's centre widens the image by value * (ratio - 1) / 2 on each side.
     * The random factor lies in [-0.5, 0.5), which keeps the shift inside that margin. Example:
     * width 1000 and scale 1.2 give a shift in [-100, 100).
     */
    private float pickTranslation(int value, float ratio) {
        return value * (ratio - 1.f) * (this.random.nextFloat() - 0.5f);
    }

    public void animateImage() {
        final float scale = pickScale();
        final float translateX = pickTranslation(getWidth(), scale);
        final float translateY = pickTranslation(getHeight(), scale);

        // The targets are absolute, so each pan starts from where the last one stopped, not from
        // scale 1. setListener replaces any earlier listener.
        animate().translationX(translateX)
                .translationY(translateY)
                .scaleX(scale)
                .scaleY(scale)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onNext();
                    }

                    @Override
                    public void onAnimationCancel(final Animator animation) {
                        Timber.d("animation canceled");
                        super.onAnimationCancel(animation);
                    }
                })
                .setDuration(duration)
                .start();
    }

    @Override
    public void onSuccess() {
        animateImage();
        if (parentCallback != null) parentCallback.onSuccess();
    }

    /**
     * No animation starts here, so onNext is not reached again until setUrls is called.
     */
    @Override
    public void onError() {
        if (parentCallback != null) parentCallback.onError();
    }
}
