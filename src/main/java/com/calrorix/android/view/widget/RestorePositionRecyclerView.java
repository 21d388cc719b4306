/*
 * Wraps RecyclerView's own saved state in a Bundle alongside the first visible adapter position.
 * Restoring only copies that position into a field and does not scroll, so restorePosition has to
 * be called afterwards.
 */
package com.calrorix.android.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView that saves the first visible item position with its instance state
 * and can scroll back to it through {@link #restorePosition()}.
 */
public class RestorePositionRecyclerView extends RecyclerView {
    private static final String EXTRA_FIRST_VISIBLE_ITEM = "extra:first";
    private static final String EXTRA_SUPER_STATE = "extra:ss";

    /**
     * Defaults to 0, so calling restorePosition before any restore scrolls to the top.
     */
    private int firstVisibleItemPosition = 0;

    public RestorePositionRecyclerView(Context context) {
        super(context);
    }

    public RestorePositionRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RestorePositionRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void restorePosition() {
        if (getLayoutManager() != null) {
            // Does nothing without a layout manager. The stored position is kept, so a later call
            // can still use it.
            getLayoutManager().scrollToPosition(firstVisibleItemPosition);
        }
    }

    @Override protected Parcelable onSaveInstanceState() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();

        // Get the first visible item
        int firstVisibleItem = 0;
        // The saved position stays 0 when there is no layout manager, when nothing is laid out, or
        // when the layout manager is of any type other than the two handled here.
        if (layoutManager != null && layoutManager.getChildCount() > 0) {
            if (layoutManager instanceof LinearLayoutManager) {
                firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // Only the first span's entry is kept. Passing null lets the manager allocate the
                // array, with one entry per span.
                firstVisibleItem = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null)[0];
            }
        }

        // Save the first visible item
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_FIRST_VISIBLE_ITEM, firstVisibleItem);

        // Save super state
        bundle.putParcelable(EXTRA_SUPER_STATE, super.onSaveInstanceState());

        return bundle;
    }

    @Override protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unwrapped. Any other state goes unchanged to RecyclerView, and the
        // stored position keeps its previous value.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // getInt yields 0 when the key is absent.
            firstVisibleItemPosition = bundle.getInt(EXTRA_FIRST_VISIBLE_ITEM);

            super.onRestoreInstanceState(bundle.getParcelable(EXTRA_SUPER_STATE));
            return;
        }

        super.onRestoreInstanceState(state);
    }

}
