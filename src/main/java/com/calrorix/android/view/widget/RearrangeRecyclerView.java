/*
 * Adds drag-to-reorder to a RecyclerView. Each constructor attaches an ItemTouchHelper whose
 * callback swaps entries in the adapter's item list, notifies the adapter of the move, and reports
 * the swap to an optional listener with header rows subtracted. setAdapter accepts only
 * RearrangeAdapter implementations and registers this view as their drag starter, so drags can
 * begin from a row. Header view holders cannot be dragged.
 */
package com.calrorix.android.view.widget;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.util.AttributeSet;

import com.calrorix.android.view.home.mytalks.TalkListPresenter;

import java.util.Collections;

public class RearrangeRecyclerView extends RecyclerView implements OnStartDragListener {

    private RearrangeAdapter rearrangeAdapter;
    private ItemTouchHelper itemTouchHelper;
    private TalkListPresenter.OnItemSwapListener onItemSwapListener;
    /**
     * This is a field initializer, so it is assigned before the constructor body calls init() and
     * is never null there.
     */
    private ItemTouchHelper.Callback touchHelperCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
            int headerCount = rearrangeAdapter.getHeaderCount();
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // A move is allowed only when both positions lie past the header rows. For example,
            // with one header a move from 3 to 2 is allowed and reported as 2 to 1, while any move
            // to or from position 0 is refused.
            boolean canSwap = (toPosition + 1 > headerCount) && (fromPosition + 1 > headerCount);
            if (canSwap) {
                // The adapter's list is swapped in place, so getItems must return the same list
                // that the rows are drawn from.
                Collections.swap(rearrangeAdapter.getItems(), fromPosition, toPosition);
                getAdapter().notifyItemMoved(fromPosition, toPosition);
                if (onItemSwapListener != null) {
                    onItemSwapListener.itemSwap(fromPosition - headerCount, toPosition - headerCount);
                }
            }
            return canSwap;
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            // Header holders get no movement directions. All other holders may move only up or
            // down, and swiping is off.
            if (viewHolder instanceof Header) {
                return makeFlag(ItemTouchHelper.ACTION_STATE_IDLE, 0);
            } else {
                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.DOWN | ItemTouchHelper.UP);
            }
        }
    };

    public RearrangeRecyclerView(Context context) {
        super(context);
        init();
    }

    public RearrangeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RearrangeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        itemTouchHelper = new ItemTouchHelper(touchHelperCallback);
        itemTouchHelper.attachToRecyclerView(this);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Throws for any other adapter type, and also for null, because instanceof is false for
        // null.
        if (!(adapter instanceof RearrangeAdapter)) {
            throw new IllegalStateException("ReorderRecyclerView only works with RearrangeAdapter");
        }
        this.rearrangeAdapter = (RearrangeAdapter) adapter;
        this.rearrangeAdapter.setOnStartDragListener(this);
        super.setAdapter(adapter);
    }

    @Override
    public void onStartDrag(ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    public void setOnItemSwapListener(TalkListPresenter.OnItemSwapListener onItemSwapListener) {
        this.onItemSwapListener = onItemSwapListener;
    }

    public interface Header {
    }
}
