package com.lanmedor.core.ui.customview.stickyheaders;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list for a SectioningAdapter whose current section's header stays pinned at the top:
 * the rows are laid out as by LinearLayoutManager, and a copy of the header of the section under the
 * top edge is drawn over them (pushed up by the next section's header as it arrives).
 */
public class StickyHeaderLayoutManager extends LinearLayoutManager {
    private RecyclerView recyclerView;
    private final StickyDecoration decoration = new StickyDecoration();

    public StickyHeaderLayoutManager() {
        super(null, RecyclerView.VERTICAL, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        view.addItemDecoration(decoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeItemDecoration(decoration);
        decoration.pinned = null;
        recyclerView = null;
        super.onDetachedFromWindow(view, recycler);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // the data may have changed: bind the pinned header afresh on the next draw
        decoration.pinnedSection = -1;
    }

    /** The topmost header row on screen (wholly on screen if fullyVisibleOnly), or null. */
    @Nullable
    public SectioningAdapter.HeaderViewHolder getFirstVisibleHeaderViewHolder(boolean fullyVisibleOnly) {
        for (int i = 0; i < getChildCount(); i++) {
            SectioningAdapter.HeaderViewHolder holder = headerAt(i, fullyVisibleOnly);
            if (holder != null) return holder;
        }
        return null;
    }

    /** The bottommost header row on screen (wholly on screen if fullyVisibleOnly), or null. */
    @Nullable
    public SectioningAdapter.HeaderViewHolder getLastVisibleHeaderViewHolder(boolean fullyVisibleOnly) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            SectioningAdapter.HeaderViewHolder holder = headerAt(i, fullyVisibleOnly);
            if (holder != null) return holder;
        }
        return null;
    }

    @Nullable
    private SectioningAdapter.HeaderViewHolder headerAt(int index, boolean fullyVisibleOnly) {
        View child = getChildAt(index);
        if (child == null || recyclerView == null) return null;
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        if (!(holder instanceof SectioningAdapter.HeaderViewHolder)) return null;
        if (fullyVisibleOnly && (getDecoratedTop(child) < getPaddingTop()
                || getDecoratedBottom(child) > getHeight() - getPaddingBottom())) return null;
        if (getDecoratedBottom(child) <= getPaddingTop() || getDecoratedTop(child) >= getHeight() - getPaddingBottom()) return null;
        return (SectioningAdapter.HeaderViewHolder) holder;
    }

    private final class StickyDecoration extends RecyclerView.ItemDecoration {
        SectioningAdapter.ViewHolder pinned;
        int pinnedSection = -1;
        int pinnedType = -1;

        @Override
        public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (!(parent.getAdapter() instanceof SectioningAdapter) || getChildCount() == 0) return;
            SectioningAdapter adapter = (SectioningAdapter) parent.getAdapter();
            View first = getChildAt(0);
            int firstPosition = first == null ? RecyclerView.NO_POSITION : getPosition(first);
            if (firstPosition == RecyclerView.NO_POSITION || firstPosition >= adapter.getItemCount()) return;
            int section = adapter.getSectionForAdapterPosition(firstPosition);
            if (section < 0) return;
            int headerPosition = adapter.getAdapterPositionForSectionHeader(section);
            // the section's own header still lies wholly on screen: nothing to pin
            if (headerPosition < 0 || (headerPosition == firstPosition && getDecoratedTop(first) >= getPaddingTop())) return;
            int viewType = adapter.getItemViewType(headerPosition);
            if (pinned == null || pinnedType != viewType) {
                pinned = adapter.createViewHolder(parent, viewType);
                pinnedType = viewType;
                pinnedSection = -1;
            }
            if (pinnedSection != section) {
                adapter.bindViewHolder(pinned, headerPosition);
                pinnedSection = section;
            }
            View header = pinned.itemView;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            int top = parent.getPaddingTop();
            // the next section's header pushes the pinned one up as it reaches it
            for (int i = 1; i < getChildCount(); i++) {
                View child = getChildAt(i);
                RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
                if (holder instanceof SectioningAdapter.HeaderViewHolder) {
                    int childTop = getDecoratedTop(child);
                    if (childTop < top + header.getMeasuredHeight()) top = childTop - header.getMeasuredHeight();
                    break;
                }
            }
            int save = canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
