/*
 * Pairs a view with a list position and a one-shot java.util.Timer for a hold-and-release gesture.
 * Position starts at -1 until startHoldAndReleaseTimer sets it. That method replaces the timer
 * field with a newly scheduled one, so getHoldAndReleaseTimer returns the latest scheduled timer.
 */
package com.lanmedor.ui.peekandpop.model;

import android.view.View;

import com.lanmedor.ui.peekandpop.PeekAndPop;

import java.util.Timer;

public class HoldAndReleaseView {
    public View view;
    public int position;
    protected Timer holdAndReleaseTimer;

    public HoldAndReleaseView(View view) {
        this.view = view;
        this.position = -1;
        this.holdAndReleaseTimer = new Timer();
    }

    public Timer getHoldAndReleaseTimer() {
        return holdAndReleaseTimer;
    }

    public int getPosition() {
        return position;
    }

    public View getView() {
        return view;
    }

    public void setHoldAndReleaseTimer(Timer holdAndReleaseTimer) {
        this.holdAndReleaseTimer = holdAndReleaseTimer;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setView(View view) {
        this.view = view;
    }
    public void startHoldAndReleaseTimer(PeekAndPop peekAndPop, int position, long holdtime) {
        final Timer holdAndReleaseTimer = new Timer();
        this.position = position;
        // Timer.schedule(task, delay) runs the HoldAndReleaseTask once, on the timer's background
        // thread, holdtime milliseconds from now.
        holdAndReleaseTimer.schedule(new HoldAndReleaseTask(this, peekAndPop, position), holdtime);
        this.holdAndReleaseTimer = holdAndReleaseTimer;
    }
}
