package com.lanmedor.ui.ui.customview.autovideoplay;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose video rows (AAH_CustomViewHolder) play by themselves: after scrolling settles, the
 * rows that want to play and are mostly visible play; the others pause.
 */
public class AAH_CustomRecyclerView extends RecyclerView {

    /** Share of a row's height that must be on screen for it to play. */
    private static final float VISIBLE_SHARE = 0.6f;

    public AAH_CustomRecyclerView(Context context) {
        super(context);
    }

    public AAH_CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AAH_CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) playAvailableVideos(0);
    }

    /** Plays or pauses each attached video row (newState: the scroll state; 0 = settled). */
    public void playAvailableVideos(int newState) {
        if (newState != SCROLL_STATE_IDLE) return;
        Rect parent = new Rect();
        getGlobalVisibleRect(parent);
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (!(holder instanceof AAH_CustomViewHolder)) continue;
            AAH_CustomViewHolder row = (AAH_CustomViewHolder) holder;
            Rect visible = new Rect();
            boolean shown = row.itemView.getGlobalVisibleRect(visible);
            float share = row.itemView.getHeight() == 0 ? 0f : visible.height() / (float) row.itemView.getHeight();
            if (shown && share >= VISIBLE_SHARE && row.getShouldPlay() && !row.isPaused()) {
                row.playVideo();
            } else {
                // paused here, not by the user: the row plays again once it is back in view
                boolean pausedByUser = row.isPaused();
                row.pauseVideo();
                row.setPaused(pausedByUser);
            }
        }
    }

    /** Pauses every video row (screen left). */
    public void stopVideos() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof AAH_CustomViewHolder) ((AAH_CustomViewHolder) holder).pauseVideo();
        }
    }
}
