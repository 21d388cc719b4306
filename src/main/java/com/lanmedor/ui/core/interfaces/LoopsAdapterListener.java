package com.lanmedor.ui.core.interfaces;

import com.lanmedor.core.data.model.LoopsModel;

/** Clicks in a list of loops; onPeek/onPop bracket a long-press preview. */
public interface LoopsAdapterListener {
    void onLoopClicked(LoopsModel loop);

    void onThumbnailStackClicked(LoopsModel loop);

    void onCreateLoopClicked();

    void onPeek();

    void onPop();
}
