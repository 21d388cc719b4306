/*
 * A vertical RecyclerView pager that installs its own LinearLayoutManager and attaches a
 * PagerSnapHelper whose snap scroller is timed. An OnScrollListener follows the scroll state and
 * reports swipe start, progress and end. currentItem is set by scrollToPosition, by a layout when
 * it is unset or out of range, and by the snapped view when a swipe goes idle. notifiedItem keeps
 * the same position from being reported twice in a row. Every listener list is copied before
 * dispatch, so listeners may remove themselves while being called. Snaps and code-driven smooth
 * scrolls share one speed that is derived from the view height.
 */
package com.lanmedor.core.customscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen feed pager: a vertical list that shows one item at a time and snaps to the nearest item
 * after a swipe. It keeps the current item, tells listeners when a swipe starts, moves and ends and when
 * another item has settled, and can block the user's swipes ({@link DSVScrollConfig#DISABLED}).
 */
public class DiscreteScrollView extends RecyclerView {

    /**
     * onScrollStart and onScrollEnd get the holder at currentItem, which is null when that
     * position is not laid out.
     */
    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        /** scrollPosition runs from 0 (at the current item) to 1 or -1 (at the next / previous one). */
        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    /**
     * Only called with a non-null holder, because the notifier waits until the item is laid out.
     */
    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    /**
     * The time a full page takes to snap, unless setItemTransitionTimeMillis changes it.
     */
    private static final int DEFAULT_TRANSITION_TIME_MILLIS = 300;

    private final List<ScrollStateChangeListener<?>> scrollStateChangeListeners = new ArrayList<>();
    private final List<OnItemChangedListener<?>> onItemChangedListeners = new ArrayList<>();
    private final PagerLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper;
    private DSVScrollConfig scrollConfig = DSVScrollConfig.ENABLED;
    /**
     * NO_POSITION until a layout, scrollToPosition or a finished swipe sets it.
     */
    private int currentItem = NO_POSITION;
    /**
     * The last position passed to onCurrentItemChanged.
     */
    private int notifiedItem = NO_POSITION;
    private int offscreenItems = 0;
    private int itemTransitionTimeMillis = DEFAULT_TRANSITION_TIME_MILLIS;

    public DiscreteScrollView(@NonNull Context context) {
        this(context, null);
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new PagerLayoutManager(context);
        super.setLayoutManager(layoutManager);
        snapHelper = new TimedSnapHelper();
        // PagerSnapHelper settles each drag or fling on the child it finds nearest the list
        // centre.
        snapHelper.attachToRecyclerView(this);
        // Added once here, so the pager always tracks its own scroll state.
        addOnScrollListener(new StateTracker());
    }

    /** The layout is the pager's own. */
    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        // Only null (which detaches the manager) or this pager's own manager gets through.
        if (layout != null && layout != layoutManager) {
            throw new IllegalArgumentException("DiscreteScrollView uses its own layout manager");
        }
        super.setLayoutManager(layout);
    }

    public int getCurrentItem() {
        // As in the pager library the feed was written for: once the adapter holds items there is a current
        // item (the first, until a layout or scrollToPosition picks one), also before the first layout.
        if (currentItem == NO_POSITION && getAdapter() != null && getAdapter().getItemCount() > 0) return 0;
        return currentItem;
    }

    @Nullable
    public ViewHolder getViewHolder(int position) {
        // Null when the position is not laid out, or when it is NO_POSITION.
        return findViewHolderForAdapterPosition(position);
    }

    public DSVScrollConfig getScrollConfig() {
        return scrollConfig;
    }

    public void setScrollConfig(@NonNull DSVScrollConfig config) {
        scrollConfig = config;
    }

    /** How many items beyond the current one stay laid out on each side. */
    public void setOffscreenItems(int items) {
        // Negative counts become 0. The view cache then holds that many items on each side, so 2
        // offscreen items give a cache of 4.
        offscreenItems = Math.max(0, items);
        setItemViewCacheSize(offscreenItems * 2);
        requestLayout();
    }

    /** How long the snap to the next item takes. */
    public void setItemTransitionTimeMillis(int millis) {
        // Kept at 1 ms or more, so the scroll speed stays above zero.
        itemTransitionTimeMillis = Math.max(1, millis);
    }

    public void addScrollStateChangeListener(@NonNull ScrollStateChangeListener<?> listener) {
        scrollStateChangeListeners.add(listener);
    }

    public void removeScrollStateChangeListener(@NonNull ScrollStateChangeListener<?> listener) {
        scrollStateChangeListeners.remove(listener);
    }

    public void addOnItemChangedListener(@NonNull OnItemChangedListener<?> listener) {
        onItemChangedListeners.add(listener);
    }

    public void removeItemChangedListener(@NonNull OnItemChangedListener<?> listener) {
        onItemChangedListeners.remove(listener);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // Set without checking the range; a later layout brings a position at or past the item
        // count back into the list.
        currentItem = position;
        // The new item's holder exists once laid out.
        post(this::notifyCurrentItemChangedIfNeeded);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Both positions are reset, so the new adapter's item is reported even if it sits at the
        // same position as the old one.
        currentItem = NO_POSITION;
        notifiedItem = NO_POSITION;
        super.setAdapter(adapter);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Adapter<?> adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) {
            currentItem = NO_POSITION;
            return;
        }
        // For example, if current item 6 remains after the list shrinks to 4 items, it becomes the
        // first fully visible item. findFirstCompletelyVisibleItemPosition returns -1 when no item
        // is fully visible, and the clamp turns that into 0.
        if (currentItem == NO_POSITION || currentItem >= count) {
            currentItem = Math.max(0, Math.min(layoutManager.findFirstCompletelyVisibleItemPosition(), count - 1));
        }
        // While a scroll is running, the StateTracker reports the item once the scroll goes idle.
        if (getScrollState() == SCROLL_STATE_IDLE) {
            notifyCurrentItemChangedIfNeeded();
        }
    }

    private int snappedPosition() {
        View snapView = snapHelper.findSnapView(layoutManager);
        // NO_POSITION when the helper finds no child, or when the child's adapter position is not
        // yet known.
        return snapView == null ? NO_POSITION : getChildAdapterPosition(snapView);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void notifyCurrentItemChangedIfNeeded() {
        if (currentItem == NO_POSITION || currentItem == notifiedItem) return;
        ViewHolder holder = getViewHolder(currentItem);
        // The item is not laid out yet, so notifiedItem is left alone; the next idle layout or
        // finished swipe tries again.
        if (holder == null) return;
        notifiedItem = currentItem;
        for (OnItemChangedListener listener : new ArrayList<>(onItemChangedListeners)) {
            listener.onCurrentItemChanged(holder, currentItem);
        }
    }

    /** Follows the scroll state to tell the listeners of swipe start, progress, end and the new item. */
    private final class StateTracker extends OnScrollListener {
        private boolean scrolling;

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Only the first non-idle state counts as a start, so going from dragging to settling
            // does not report a second start.
            if (newState != SCROLL_STATE_IDLE && !scrolling) {
                scrolling = true;
                ViewHolder holder = getViewHolder(currentItem);
                for (ScrollStateChangeListener listener : new ArrayList<>(scrollStateChangeListeners)) {
                    listener.onScrollStart(holder, currentItem);
                }
            } else if (newState == SCROLL_STATE_IDLE && scrolling) {
                scrolling = false;
                int snapped = snappedPosition();
                // When no view is snapped, the previous current item stays.
                if (snapped != NO_POSITION) currentItem = snapped;
                ViewHolder holder = getViewHolder(currentItem);
                for (ScrollStateChangeListener listener : new ArrayList<>(scrollStateChangeListeners)) {
                    listener.onScrollEnd(holder, currentItem);
                }
                // Item change comes after onScrollEnd, and only when the snapped position differs
                // from the one last reported.
                notifyCurrentItemChangedIfNeeded();
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (scrollStateChangeListeners.isEmpty() || currentItem == NO_POSITION) return;
            ViewHolder current = getViewHolder(currentItem);
            if (current == null || getHeight() == 0) return;
            // Example: with an item height of 1000 and the item's top at -300, offset is -0.3.
            // Position is then 0.3, and newPosition is the next item.
            float offset = (current.itemView.getTop() - getPaddingTop()) / (float) current.itemView.getHeight();
            // Clamped, so moving past a whole page still reads as 1 or -1.
            float position = Math.max(-1f, Math.min(1f, -offset));
            int newPosition = position > 0 ? currentItem + 1 : position < 0 ? currentItem - 1 : currentItem;
            ViewHolder newHolder = getViewHolder(newPosition);
            for (ScrollStateChangeListener listener : new ArrayList<>(scrollStateChangeListeners)) {
                listener.onScroll(position, currentItem, newPosition, current, newHolder);
            }
        }
    }

    /** Vertical, one item a page; swipes blocked by the scroll config; keeps offscreen items laid out. */
    private final class PagerLayoutManager extends LinearLayoutManager {
        PagerLayoutManager(Context context) {
            super(context, VERTICAL, false);
        }

        @Override
        public boolean canScrollVertically() {
            // Settling stays allowed while swipes are blocked, so a snap or code scroll that is
            // already running can finish.
            return !scrollConfig.isScrollBlocked() || getScrollState() == SCROLL_STATE_SETTLING;
        }

        @Override
        protected void calculateExtraLayoutSpace(@NonNull State state, @NonNull int[] extraLayoutSpace) {
            // The list lays out offscreenItems extra pages above and below the visible one; 2
            // items at a height of 1800 give 3600 px on each side.
            int extra = offscreenItems * getHeight();
            extraLayoutSpace[0] = extra;
            extraLayoutSpace[1] = extra;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            // Uses the same timed scroller as the snap, so code scrolls move at the same rate per
            // page.
            LinearSmoothScroller scroller = new TimedScroller(recyclerView.getContext());
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }

    /** Snaps to the nearest item in itemTransitionTimeMillis. */
    private final class TimedSnapHelper extends PagerSnapHelper {
        @Nullable
        @Override
        protected SmoothScroller createScroller(@NonNull LayoutManager layoutManager) {
            return new TimedScroller(getContext()) {
                @Override
                protected void onTargetFound(@NonNull View targetView, @NonNull State state, @NonNull Action action) {
                    // For full-page items, the distance that centres the target is the distance
                    // that aligns it with the page.
                    int[] distances = calculateDistanceToFinalSnap(layoutManager, targetView);
                    if (distances == null) return;
                    // The time comes from the longer axis. A time of 0 leaves the action as it
                    // was.
                    int time = calculateTimeForScrolling(Math.max(Math.abs(distances[0]), Math.abs(distances[1])));
                    if (time > 0) action.update(distances[0], distances[1], time, mDecelerateInterpolator);
                }
            };
        }
    }

    /** A smooth scroller that covers one page in itemTransitionTimeMillis. */
    private class TimedScroller extends LinearSmoothScroller {
        TimedScroller(Context context) {
            super(context);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // Scrolling to a position lines the target's top up with the list's top.
            return SNAP_TO_START;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Held at 1 px or more so the division is defined before the first layout. Example:
            // 300 ms over a height of 2000 gives 0.15 ms per pixel, so a full page takes 300 ms.
            int page = Math.max(1, getHeight());
            return itemTransitionTimeMillis / (float) page;
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // The override above ignores display metrics, so null is passed. Rounding up with a
            // floor of 1 keeps short moves positive; 10 px × 0.15 = 1.5, which becomes 2 ms.
            return Math.max(1, (int) Math.ceil(Math.abs(dx) * calculateSpeedPerPixel(null)));
        }
    }
}
