package com.lanmedor.ui.peekandpop.model;

import com.lanmedor.ui.peekandpop.PeekAndPop;

import java.util.TimerTask;

/** Fires when the finger has stayed on a hold-and-release view for the hold time. */
public class HoldAndReleaseTask extends TimerTask {
    private final HoldAndReleaseView holdAndReleaseView;
    private final PeekAndPop peekAndPop;
    private final int position;

    public HoldAndReleaseTask(HoldAndReleaseView holdAndReleaseView, PeekAndPop peekAndPop, int position) {
        this.holdAndReleaseView = holdAndReleaseView;
        this.peekAndPop = peekAndPop;
        this.position = position;
    }

    @Override
    public void run() {
        peekAndPop.triggerOnHoldEvent(holdAndReleaseView.getView(), position);
    }
}
