/*
 * Couples a draggable handle and a label bubble to a RecyclerView. Touching this view moves the
 * handle, shows the bubble with a scale-and-fade animation and scrolls the list to the matching
 * item. When the touch ends, a hider is posted that shrinks the bubble away after a second. While
 * no drag is active, list scrolls move the handle to match, and every scroll updates the bubble
 * text from the adapter's index of the top item. setRecyclerView must be called before the list
 * scrolls, since the listener reads the adapter it stores.
 */
package com.calrorix.android.view.widget.fastscroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseIndexableAdapter;

/**
 * FastScroller implementation. The handle for the scroll bar is painted with rounded ends.
 * The bubble view pops up next to the handle while dragging and shows the index of the
 * first visible item.
 */
public class FastScrollerView extends RelativeLayout implements View.OnTouchListener {
    /**
     * Milliseconds after the touch ends before the bubble is hidden.
     */
    private static final int HANDLE_HIDE_DELAY = 1000;
    private final HandleHider handleHider = new HandleHider();
    private final ScrollListener scrollListener = new ScrollListener();
    private static final int HANDLE_ANIMATION_DURATION = 100;

    private static final String SCALE_X = "scaleX";
    private static final String SCALE_Y = "scaleY";
    private static final String ALPHA = "alpha";
    /**
     * Pixels from the bottom within which the bubble counts as having reached the end of the list.
     */
    private static final int TRACK_SNAP_RANGE = 5;

    @Bind(R.id.fastScrollerBubble)
    FastScrollBubble bubble;

    @Bind(R.id.fastScrollerHandle)
    FastScrollerHandle handle;

    /**
     * View height from onSizeChanged; zero until the first layout.
     */
    private int height;

    public enum Type {
        /**
         * Each type holds a dimension resource that FastScrollBubble uses as the text size and,
         * doubled, as the bubble height.
         */
        ALPHA(R.dimen.alphabetical_list_bubble_size),
        YEAR(R.dimen.year_list_bubble_size);

        private int size;

        Type(@DimenRes int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }

    private boolean dragging;
    private RecyclerView recyclerView;
    private BaseIndexableAdapter adapter;

    public FastScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_fast_scroller, this);
        ButterKnife.bind(this);
        setOnTouchListener(this);

        handle.setVisibility(VISIBLE);
        handle.setInActive();
        bubble.setVisibility(GONE);
    }

    public void setRecyclerView(RecyclerView recyclerView, BaseIndexableAdapter adapter, Type type) {
        this.recyclerView = recyclerView;
        // Hooks this view's listener to the list; the adapter stored next is read on every scroll.
        recyclerView.setOnScrollListener(scrollListener);
        this.adapter = adapter;
        setType(type);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
    }

    /**
     * Clamps value to the range min to max: min 0, max 9 and value 12 give 9. If min exceeds max,
     * max wins.
     */
    private int getValueInRange(int min, int max, int value) {
        int minimum = Math.max(min, value);
        return Math.min(minimum, max);
    }

    private void setPosition(float y) {
        float position = y / height;
        int bubbleHeight = bubble.getHeight();
        int handleHeight = handle.getHeight();
        // Example: height 1000, handle 100 and y 500 give 0.5 of 900, which is 450, inside the
        // range 50 to 850. The bubble then sits just above the handle and stays inside the view,
        // so a 60px bubble goes to 390.
        handle.setY(getValueInRange(handleHeight / 2, height - handleHeight - handleHeight / 2, (int) ((height - handleHeight) * position)));
        bubble.setY(getValueInRange(0, height - bubbleHeight, (int) handle.getY() - bubbleHeight));
    }

    public void setType(Type type) {
        bubble.setType(type);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = true;
        // Down and move both drag, and up and cancel start the hide delay. Any other action is
        // reported as unhandled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                processScrollDrag(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                processScrollDrag(event.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
                finishScrollDrag();
                break;

            case MotionEvent.ACTION_UP:
                finishScrollDrag();
                break;
            default:
                handled = false;
        }
        return handled;
    }

    private void processScrollDrag(float y) {
        setPosition(y);
        // Cancelling a running hide makes its listener set the bubble GONE, so the check below
        // shows it again; this order keeps the bubble visible when a drag resumes in the middle of
        // a hide.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        // Drops a pending hide so the bubble stays up during the drag.
        getHandler().removeCallbacks(handleHider);
        if (bubble.getVisibility() == GONE) {
            showHandle();
        }
        // Stops the scroll listener from moving the handle while the finger controls it.
        this.dragging = true;
        setRecyclerViewPosition(y);
    }

    private void finishScrollDrag() {
        getHandler().postDelayed(handleHider, HANDLE_HIDE_DELAY);
        dragging = false;
    }

    private void setRecyclerViewPosition(float y) {
        if (recyclerView != null) {
            // Reads the bubble position that setPosition has just set, so this call has to follow
            // it.
            int rawItemCount = recyclerView.getAdapter().getItemCount();
            float position;
            // If the bubble is at 0 set it to the start of the list
            // Else check if the bubble has reached the end of the list
            // If not get the position as a percentage of the total height
            if (bubble.getY() == 0) {
                position = 0f;
            } else if (bubble.getY() + bubble.getHeight() >= height - TRACK_SNAP_RANGE) {
                position = 1f;
            } else {
                position = y / (float) height;
            }
            // Example: 200 items at y 500 of 1000 give item 100; a snap to 1 gives 200, which is
            // clamped to 199.
            int targetPos = getValueInRange(0, rawItemCount - 1, (int) (position * (float) rawItemCount));
            recyclerView.scrollToPosition(targetPos);
        }
    }

    private void showHandle() {
        AnimatorSet animatorSet = new AnimatorSet();
        handle.setActive();
        // Putting the pivot at the bubble's bottom-right corner makes it grow from there.
        bubble.setPivotX(bubble.getWidth());
        bubble.setPivotY(bubble.getHeight());
        bubble.setVisibility(VISIBLE);
        // This set is not kept in currentAnimator, so a new drag does not cancel it.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(bubble, SCALE_X, 0f, 1f).setDuration(HANDLE_ANIMATION_DURATION), ObjectAnimator.ofFloat(bubble, SCALE_Y, 0f, 1f).setDuration(HANDLE_ANIMATION_DURATION),
                ObjectAnimator.ofFloat(bubble, ALPHA, 0f, 1f).setDuration(HANDLE_ANIMATION_DURATION));
        animatorSet.start();
    }

    private AnimatorSet currentAnimator = null;

    private void hideHandle() {
        currentAnimator = new AnimatorSet();
        bubble.setPivotX(bubble.getWidth());
        bubble.setPivotY(bubble.getHeight());
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(bubble, SCALE_X, 1f, 0f).setDuration(HANDLE_ANIMATION_DURATION);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(bubble, SCALE_Y, 1f, 0f).setDuration(HANDLE_ANIMATION_DURATION);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(bubble, ALPHA, 1f, 0f).setDuration(HANDLE_ANIMATION_DURATION);
        currentAnimator.playTogether(scaleX, scaleY, alpha);
        // End and cancel both leave the handle inactive and the bubble gone. Both also clear
        // currentAnimator, so later drags have nothing to cancel.
        currentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                handle.setInActive();
                bubble.setVisibility(GONE);
                currentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                handle.setInActive();
                bubble.setVisibility(GONE);
                currentAnimator = null;
            }

        });
        currentAnimator.start();
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Casts to LinearLayoutManager, so the list must use one.
            LinearLayoutManager layoutManager = (LinearLayoutManager) FastScrollerView.this.recyclerView.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int totalCount = FastScrollerView.this.recyclerView.getAdapter().getItemCount();
            float position;
            // The top snaps to 0 and a visible last item snaps to totalCount - 1; otherwise the
            // first visible item is used. With 100 items and item 30 first, percent is 0.3 and the
            // handle goes to 0.3 of the height.
            if (firstVisibleItemPosition == 0) {
                //at list top
                position = 0;
            } else if (lastVisibleItemPosition == totalCount - 1) {
                //at list bottom
                position = totalCount - 1;
            } else {
                position = firstVisibleItemPosition;
            }
            float percent = position / totalCount;

            if (!dragging) {
                float y = percent * (float) height;
                setPosition(y);
            }

            // The bubble text is updated even while dragging, from the same position chosen above.
            String previousIndex = adapter.getItem((int) position).indexFrom();
            bubble.setText(previousIndex);
        }
    }

    private class HandleHider implements Runnable {
        /**
         * finishScrollDrag posts this and processScrollDrag removes it.
         */
        @Override public void run() {
            hideHandle();
        }
    }
}
