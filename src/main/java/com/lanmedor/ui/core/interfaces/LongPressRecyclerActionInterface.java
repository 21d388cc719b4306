package com.lanmedor.ui.core.interfaces;

/** Options of the long-press preview of a loop's video. */
public interface LongPressRecyclerActionInterface {
    void onComment(int videoPosition);

    void onReply(int videoPosition);

    void onLoopVideoPin(boolean isPin);

    void onEditPost(int videoPosition);
}
