/*
 * Shows a row of talk thumbnails twice: a small strip the user drags, and a larger strip that
 * follows it, scaled by the ratio of the two image widths. setFeatureItems builds both strips and
 * wires their listeners, so it has to run before any scroll or selection call. When a drag ends,
 * the strip snaps to the nearest image through setActiveImage. That method stores the index and
 * notifies the ImageChangeListener, and scrollToActiveImage then animates both strips to that
 * index.
 */
package com.calrorix.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.picasso.Picasso;
import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.core.utility.Utilities;
import com.calrorix.android.core.view.widget.RemoteImageView;
import com.calrorix.android.core.view.widget.TalkImageUrlBuilder;

import java.util.List;

public class ImageWatchView extends RelativeLayout {
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = ImageWatchView.class.getSimpleName();

    /**
     * Fling thresholds used by MyGestureDetector: the minimum horizontal travel in pixels and the
     * minimum velocity in pixels per second.
     */
    private static final int SWIPE_MIN_DISTANCE = 5;
    private static final int SWIPE_THRESHOLD_VELOCITY = 300;

    /**
     * One interpolator is shared by every snap animation, so both strips slow down as they reach
     * their target.
     */
    private static final DecelerateInterpolator decelerator = new DecelerateInterpolator();

    private ObservableHorizontalScrollView magGallery;
    private ObservableHorizontalScrollView slideGallery;
    private List<Talk> talks = null;
    /**
     * Index into talks of the image both strips are aligned on; it starts at the first image.
     */
    private int activeImage = 0;
    private ImageChangeListener listener;

    /**
     * Pixel widths of one magnified image and one strip image; each scroll offset in this class is
     * an image index times one of these.
     */
    private int watchFaceWidth;
    private int watchBandWidth;
    private int sidePadding;

    private GestureDetector mGestureDetector;

    private final Picasso picasso;

    /**
     * Nothing is built here, so the view stays empty until setFeatureItems runs; the Picasso
     * instance is handed to every RemoteImageView created there.
     */
    public ImageWatchView(Context context, AttributeSet attrs, Picasso picasso) {
        super(context, attrs);

        this.picasso = picasso;
    }

    public void setFeatureItems(List<Talk> talks) {
        this.talks = talks;

        // The layout is inflated with a null parent and then added to this view, so the
        // findViewById calls below search the newly added subtree.
        RelativeLayout imageWatchView = (RelativeLayout) View.inflate(getContext(), R.layout.inspire_me_image_watch, null);
        addView(imageWatchView);

        slideGallery = (ObservableHorizontalScrollView) findViewById(R.id.slide_gallery);
        magGallery = (ObservableHorizontalScrollView) findViewById(R.id.magnified_gallery);

        Utilities.disableOverscrollMode(slideGallery);
        Utilities.disableOverscrollMode(magGallery);

        LinearLayout slideGalleryContainer = (LinearLayout) findViewById(R.id.slide_gallery_images);
        LinearLayout magGalleryContainer = (LinearLayout) findViewById(R.id.magnified_gallery_images);

        watchFaceWidth = TedApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.inspire_me_image_watchface_width);
        watchBandWidth = TedApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.inspire_me_image_watchband_width);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();

        // Padding of half the screen minus half an image lets the first and last strip images sit
        // in the middle of the screen; a width of 1080 and a band of 200 give 440 on each side.
        sidePadding = width / 2 - watchBandWidth / 2;

        slideGalleryContainer.setPadding(sidePadding, 0, sidePadding, 0);

        int index = 0;

        // Both strips get one image per talk, in the same order, and index gives each strip
        // image's click listener its own position.
        for (Talk talk : talks) {
            RemoteImageView slideImage = new RemoteImageView(getContext(), picasso);
            RemoteImageView magImage = new RemoteImageView(getContext(), picasso);

            slideImage.setLayoutParams(new LinearLayout.LayoutParams(watchBandWidth, TedApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.inspire_me_image_watchband_height)));
            magImage.setLayoutParams(new LinearLayout.LayoutParams(watchFaceWidth, TedApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.inspire_me_image_watchface_height)));

            slideImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            magImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            magImage.load(new TalkImageUrlBuilder(talk.getThumbnailImageUrl(), null));
            slideImage.load(new TalkImageUrlBuilder(talk.getThumbnailImageUrl(), null));

            magGalleryContainer.addView(magImage);
            slideGalleryContainer.addView(slideImage);

            slideImage.setOnClickListener(new ImageClickListener(index));

            index++;
        }

        slideGallery.setScrollViewListener(new ObservableHorizontalScrollView.HorizontalScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y,
                                        int oldX, int oldY) {

                // Only horizontal moves matter, and the magnified strip moves by the same number
                // of images: with a band of 100 and a face of 300 the ratio is 3, so a strip
                // offset of 150 (one and a half images) puts the magnified strip at 450.
                if (x != oldX) {
                    final float WIDTH_RATIO = (float) watchFaceWidth / watchBandWidth;

                    magGallery.scrollTo((int) (WIDTH_RATIO * x), 0);
                }
            }
        });

        magGallery.setScrollable(false);

        slideGallery.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        slideGallery.setOnTouchListener(new OnTouchListener() {
            // Scroll offset of the strip when the current drag was first seen moving; 0 means it
            // has not been recorded yet.
            float start;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;

                int index = event.getActionIndex();
                int id = event.getPointerId(index);

                // Returning true on release keeps the scroll view from handling the release
                // itself, because the snap below positions the strips; moves return false so the
                // scroll view still drags.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        float finish = slideGallery.getScrollX();
                        float distance = finish - start;
                        // pos is the image at or before the final offset, and over is how far into
                        // the next image the offset sits, from 0 to 1; finish 250 with a band of
                        // 100 gives pos 2 and over 0.5.
                        int pos = (int) (finish / watchBandWidth);
                        float over = (finish % watchBandWidth) / watchBandWidth;

                        LOG.d(TAG, "\r\n start = " + start + "\r\n finish = " + finish + "\n\r distance = " + distance + " \n\r pos = " + pos + "\n\r over = " + over);
                        // A forward drag advances once it is more than 20% into the next image,
                        // and a backward drag falls back once it is less than 80% in; over 0.5
                        // gives 3 going forward and 2 going back.
                        if (distance > 0) {
                            if (over > 0.2) {
                                setActiveImage(pos + 1);
                            } else {
                                setActiveImage(pos);
                            }
                        } else {
                            if (over < 0.8) {
                                setActiveImage(pos);
                            } else {
                                setActiveImage(pos + 1);
                            }
                        }

                        // This runs even when setActiveImage rejected the index, so the strips
                        // settle back on the current image.
                        scrollToActiveImage();

                        // Reset so the first move of the next gesture records a fresh start.
                        start = 0;

                        result = true;
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        // The first move event of a gesture records where the drag started
                        if (start == 0) {
                            start = slideGallery.getScrollX();

                            LOG.d(TAG, "ACTION_DOWN " + start);
                        }
                    }
                    break;
                }

                return result;
            }
        });
    }

    /**
     * Moves both strips to the active image in a 1 ms animation, so the change looks immediate;
     * index 2 with widths 300 and 100 gives offsets of 600 and 200.
     */
    public void quickScrollToActiveImage() {
        final int watchScrollTo = activeImage * watchFaceWidth;
        final int bandScrollTo = activeImage * watchBandWidth;

        LOG.d(TAG, "watchScrollTo " + watchScrollTo + " bandScrollTo " + bandScrollTo);

        ObjectAnimator magAnimator = ObjectAnimator.ofInt(magGallery, "scrollX", watchScrollTo);
        ObjectAnimator slideAnimator = ObjectAnimator.ofInt(slideGallery, "scrollX", bandScrollTo);

        AnimatorSet slider = new AnimatorSet();

        magAnimator.setDuration(1);
        slideAnimator.setDuration(1);

        slider.play(magAnimator).with(slideAnimator);

        slider.start();
    }

    /**
     * Same targets as quickScrollToActiveImage, but with the default animation length and
     * deceleration; both animators are played together so the strips stay aligned.
     */
    private void scrollToActiveImage() {
        final int watchScrollTo = activeImage * watchFaceWidth;
        final int bandScrollTo = activeImage * watchBandWidth;

        ObjectAnimator magAnimator = ObjectAnimator.ofInt(magGallery, "scrollX", watchScrollTo);
        ObjectAnimator slideAnimator = ObjectAnimator.ofInt(slideGallery, "scrollX", bandScrollTo);

        AnimatorSet slider = new AnimatorSet();

        magAnimator.setInterpolator(decelerator);
        slideAnimator.setInterpolator(decelerator);

        slider.play(magAnimator).with(slideAnimator);

        slider.start();
    }

    /**
     * Ignores the current index and any index at or past the talk count, so the listener hears
     * only real changes; talks must already have been set by setFeatureItems.
     */
    public void setActiveImage(int newActiveImage) {
        if (activeImage == newActiveImage || newActiveImage >= talks.size()) {
            return;
        }

        activeImage = newActiveImage;

        if (listener != null) {
            listener.onChange(activeImage);
        }
    }

    public void setImageChangeListener(ImageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the new index each time setActiveImage accepts a change.
     */
    public interface ImageChangeListener {
        public void onChange(int newActiveImage);
    }

    /**
     * A leftward fling past both thresholds selects the next image, capped at the last one, and a
     * rightward fling selects the previous one, floored at 0. The magnified strip scrolls smoothly
     * while the small strip jumps, and any exception is logged and the fling is reported as
     * unhandled.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                LOG.d(TAG, "e1.getX() = " + e1.getX() + " e2.getX() = " + e2.getX() + " Math.abs(velocityX) = " + Math.abs(velocityX));

                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    setActiveImage(activeImage < talks.size() - 1 ? activeImage + 1 : talks.size() - 1);

                    magGallery.smoothScrollTo(activeImage * watchFaceWidth, 0);
                    slideGallery.scrollTo(activeImage * watchBandWidth, 0);

                    return true;
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    setActiveImage(activeImage > 0 ? activeImage - 1 : 0);

                    magGallery.smoothScrollTo(activeImage * watchFaceWidth, 0);
                    slideGallery.scrollTo(activeImage * watchBandWidth, 0);

                    return true;
                }
            } catch (Exception e) {
                LOG.e("Fling", "There was an error processing the Fling event:" + e.getMessage(), e);
            }

            return false;
        }
    }

    /**
     * Bound to one strip image; tapping it makes that image active and animates both strips to it.
     */
    class ImageClickListener implements View.OnClickListener {
        int index = 0;

        ImageClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            setActiveImage(index);
            scrollToActiveImage();
        }
    }
}
