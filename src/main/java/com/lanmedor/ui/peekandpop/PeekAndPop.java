/*
 * Shows a dimmed full-screen overlay holding an inflated preview while a finger stays on a
 * registered view, and removes it when the finger lifts or the gesture is cancelled. Each
 * registered view gets a touch listener: ACTION_DOWN schedules peek on a main-thread handler,
 * moves during a peek hit-test holdAndReleaseViews, and UP or CANCEL drop the pending peek and
 * call pop. The peeking flag, heldView and the current view and position are shared by all
 * registered views. HoldAndReleaseTask.run calls back into triggerOnHoldEvent.
 */
package com.lanmedor.ui.peekandpop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanmedor.ui.peekandpop.model.HoldAndReleaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Long-press "peek": holding a registered view shows a preview (the peek layout) over the screen;
 * releasing closes it ("pop"). While the finger stays down, moving it over one of the
 * hold-and-release views inside the preview holds it (after holdTime); lifting it there
 * releases on that view (e.g. picks an option).
 */
public class PeekAndPop {

    public interface OnGeneralActionListener {
        void onPeek(View longClickView, int position);

        void onPop(View longClickView, int position);
    }

    public interface OnHoldAndReleaseListener {
        void onHold(View view, int position);

        void onLeave(View view, int position);

        void onRelease(View view, int position);
    }

    /**
     * Both in ms: a press released before LONG_PRESS_MILLIS never peeks and ends as a click;
     * HOLD_MILLIS is handed to each hold-and-release view's timer.
     */
    private static final long LONG_PRESS_MILLIS = 400L;
    private static final long HOLD_MILLIS = 100L;

    private final Activity activity;
    private final View peekView;
    private final FrameLayout peekLayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * pop clears this list at the end of every peek, so entries must be added again for each peek
     * before the finger moves.
     */
    public final List<HoldAndReleaseView> holdAndReleaseViews = new ArrayList<>();
    private OnGeneralActionListener onGeneralActionListener;
    private OnHoldAndReleaseListener onHoldAndReleaseListener;
    private boolean peeking = false;
    private View currentLongClickView;
    /**
     * -1 until the first peek; pop resets neither this nor currentLongClickView, so onPop receives
     * the values of the peek that just ended.
     */
    private int currentPosition = -1;
    private HoldAndReleaseView heldView;

    private PeekAndPop(Builder builder) {
        this.activity = builder.activity;
        this.peekLayer = new FrameLayout(activity);
        this.peekLayer.setBackgroundColor(0x99000000);
        this.peekView = LayoutInflater.from(activity).inflate(builder.peekLayoutId, peekLayer, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.CENTER;
        peekLayer.addView(peekView, params);
    }

    public View getPeekView() {
        return peekView;
    }

    public boolean isPeeking() {
        return peeking;
    }

    public void setOnGeneralActionListener(OnGeneralActionListener listener) {
        this.onGeneralActionListener = listener;
    }

    public void setOnHoldAndReleaseListener(OnHoldAndReleaseListener listener) {
        this.onHoldAndReleaseListener = listener;
    }

    public List<HoldAndReleaseView> getHoldAndReleaseViews() {
        return holdAndReleaseViews;
    }

    public void addLongClickView(View view, int position) {
        addLongClickView(view, position, true);
    }

    /** Holding view (at list position) peeks; enabled false removes the behaviour (e.g. a post still uploading). */
    public void addLongClickView(View view, final int position, boolean enabled) {
        if (!enabled) {
            view.setOnTouchListener(null);
            return;
        }
        // One-element array so the lambda can replace the runnable on each ACTION_DOWN; each
        // registered view has its own slot.
        final Runnable[] pending = new Runnable[1];
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // If the finger lifts within LONG_PRESS_MILLIS, the UP branch removes this
                    // runnable and peek never runs.
                    pending[0] = () -> peek(v, position);
                    handler.postDelayed(pending[0], LONG_PRESS_MILLIS);
                    // Returning true claims the gesture, so the view's own click and long-click
                    // handling never see it; UP below calls performClick for short taps.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (peeking) onMove(event);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (pending[0] != null) handler.removeCallbacks(pending[0]);
                    if (peeking) {
                        // Only ACTION_UP counts as a release on the held view; ACTION_CANCEL
                        // closes the preview without onRelease.
                        pop(event.getActionMasked() == MotionEvent.ACTION_UP);
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        v.performClick();
                    }
                    return true;
                default:
                    return false;
            }
        });
    }

    private void peek(View longClickView, int position) {
        if (peeking) return;
        peeking = true;
        currentLongClickView = longClickView;
        currentPosition = position;
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (peekLayer.getParent() == null) {
            root.addView(peekLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (onGeneralActionListener != null) onGeneralActionListener.onPeek(longClickView, position);
    }

    private void onMove(MotionEvent event) {
        HoldAndReleaseView over = null;
        // First match wins, so earlier entries take the touch where visible rects overlap; a null
        // view or one with no visible part is skipped.
        for (HoldAndReleaseView h : holdAndReleaseViews) {
            Rect r = new Rect();
            if (h.getView() != null && h.getView().getGlobalVisibleRect(r) && r.contains((int) event.getRawX(), (int) event.getRawY())) {
                over = h;
                break;
            }
        }
        // Staying over the same view, or over none again, does nothing, so each entry onto a view
        // starts its timer once.
        if (over == heldView) return;
        if (heldView != null) {
            heldView.getHoldAndReleaseTimer().cancel();
            if (onHoldAndReleaseListener != null) onHoldAndReleaseListener.onLeave(heldView.getView(), heldView.getPosition());
        }
        heldView = over;
        // The long-pressed item's position goes to the timer, while onLeave and onRelease receive
        // the view's own getPosition.
        if (over != null) over.startHoldAndReleaseTimer(this, currentPosition, HOLD_MILLIS);
    }

    /** Called by a hold timer (off the main thread): the finger stayed on view long enough. */
    public void triggerOnHoldEvent(final View view, final int position) {
        handler.post(() -> {
            // peeking is checked when the post runs, so a hold that fires after pop has already
            // run is dropped.
            if (peeking && onHoldAndReleaseListener != null) onHoldAndReleaseListener.onHold(view, position);
        });
    }

    private void pop(boolean released) {
        HoldAndReleaseView held = heldView;
        heldView = null;
        if (held != null) held.getHoldAndReleaseTimer().cancel();
        if (peekLayer.getParent() instanceof ViewGroup) ((ViewGroup) peekLayer.getParent()).removeView(peekLayer);
        peeking = false;
        if (onGeneralActionListener != null) onGeneralActionListener.onPop(currentLongClickView, currentPosition);
        // onRelease comes after onPop, only for ACTION_UP over a held view, whether or not onHold
        // has fired yet; lifting outside every such view gives only onPop.
        if (released && held != null && onHoldAndReleaseListener != null) {
            onHoldAndReleaseListener.onRelease(held.getView(), held.getPosition());
        }
        holdAndReleaseViews.clear();
    }

    public void destroy() {
        // Drops every pending peek runnable and queued onHold post of this handler, then closes an
        // open preview without onRelease.
        handler.removeCallbacksAndMessages(null);
        if (peeking) pop(false);
    }

    public static class Builder {
        private final Activity activity;
        private int peekLayoutId = -1;

        public Builder(Context context) {
            // The overlay is added to the activity's content view, so any non-Activity context is
            // rejected here.
            if (!(context instanceof Activity)) throw new IllegalArgumentException("PeekAndPop needs an Activity");
            this.activity = (Activity) context;
        }

        public Builder peekLayout(int peekLayoutId) {
            this.peekLayoutId = peekLayoutId;
            return this;
        }

        public PeekAndPop build() {
            if (peekLayoutId == -1) throw new IllegalArgumentException("No peekLayout set");
            return new PeekAndPop(this);
        }
    }
}
