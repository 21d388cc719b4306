package com.calrorix.android.view.search;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.android.R;

/**
 * On tablets the search rows keep a side margin of twice the settings padding, so the list lines
 * up with the other card screens.
 */
public class SearchItemDecoration extends RecyclerView.ItemDecoration {

    private final int sideOffset;

    public SearchItemDecoration(Context context) {
        this.sideOffset = context.getResources().getDimensionPixelSize(R.dimen.settings_padding) * 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = sideOffset;
        outRect.right = sideOffset;
    }
}
