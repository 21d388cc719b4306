package com.lanmedor.ui.core.interfaces;

/** Options of the long-press preview of a loop. */
public interface LoopLongPressRecyclerActionInterface {
    void onShare();

    void onPin(boolean isPin);
}
