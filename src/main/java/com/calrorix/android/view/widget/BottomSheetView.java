/*
 * Lets the user drag a panel vertically from a resting Y set through setInitialY. On release it
 * animates the panel to full screen (Y 0), back to rest, or down by its own height.
 * dispatchTouchEvent sees every touch before the children do: moves past the touch slop translate
 * the sheet and are consumed, and on release finishGesture picks a target from the last drag
 * direction and a 20dp threshold. The owner passes in the inner content's scroll offset through
 * setDependentScrollY and is notified of state changes through BottomSheetListener.
 */
package com.calrorix.android.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class BottomSheetView extends FrameLayout {

    /**
     * Values stored in dragDirection. Before any move it is 0, which matches neither case, so
     * finishGesture then does nothing.
     */
    private static final int UP = 1;
    private static final int DOWN = 2;

    private int touchSlop;
    /**
     * 20dp converted to pixels in init. It is how far past initialY, or away from 0 when dragging
     * down, the sheet must be released to change state.
     */
    private float dragThreshold;

    private BottomSheetListener bottomSheetListener;

    /**
     * Scroll offset of content inside the sheet. While it is non-zero, downward drags go to the
     * children instead of moving the sheet.
     */
    private float dependentScrollY;
    /**
     * Set on ACTION_DOWN and cleared after the first move, so the touch slop only filters the
     * first movement of a gesture.
     */
    private boolean firstMove;
    /**
     * Resting Y in parent coordinates, and 0 until setInitialY is called.
     */
    private int initialY;
    private float prevY;
    private int dragDirection;

    public BottomSheetView(Context context) {
        super(context);
        init();
    }

    public BottomSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        dragThreshold = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Claiming ACTION_DOWN when no child does makes this view the touch target, so the
            // rest of the gesture keeps arriving through dispatchTouchEvent.
            case MotionEvent.ACTION_DOWN:
                prevY = event.getRawY();
                firstMove = true;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean intercepted;
        float dY;
        int scaledSlop;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                prevY = ev.getRawY();
                firstMove = true;
                intercepted = false;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // While the sheet is offset from its layout position, a release is settled through
                // finishGesture. The children receive a CANCEL copy instead of the real UP, so a
                // drag's end is not read as a tap. The copy is recycled after use.
                if (getTranslationY() != 0) {
                    finishGesture();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    intercepted = true;
                } else {
                    intercepted = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Raw screen Y is used because the view moves under the finger, so local
                // coordinates would shift during the drag.
                dY = ev.getRawY() - prevY;
                prevY = ev.getRawY();
                // The slop applies only on the first move and only while the sheet sits at rest or
                // at Y 0. For example, if touchSlop were 24px, a first move of 10px from rest goes
                // to the children, but any later non-zero move counts as a drag.
                scaledSlop = firstMove && (getY() == initialY || getY() == 0) ? touchSlop : 0;

                if (dY > scaledSlop) {
                    dragDirection = DOWN;
                    // The inner content is not at its top yet, so the children take the drag.
                    if (dependentScrollY != 0) {
                        intercepted = false;
                    } else {
                        translate(dY);
                        intercepted = true;
                    }
                } else if (dY < -scaledSlop) {
                    dragDirection = UP;
                    // Already at full screen, so an upward drag is left to the children and the
                    // listener is notified again on every such move.
                    if (getY() == 0) {
                        sheetIsFullScreen();
                        intercepted = false;
                    } else {
                        translate(dY);
                        intercepted = true;
                    }
                } else {
                    intercepted = false;
                }

                firstMove = false;
                break;

            default:
                intercepted = false;
        }

        // An event consumed here is never passed to the children; otherwise normal dispatch runs.
        return intercepted || super.dispatchTouchEvent(ev);
    }

    private void translate(float dY) {
        // Clamped at 0 so the sheet never rises above its layout position. translationY is
        // relative to layout, while setY and animate().y use absolute Y.
        setTranslationY(Math.max(getTranslationY() + dY, 0));
        firstMove = false;
    }

    public void bringSheetToFullScreen() {
        // Animates to Y 0 over 300ms and reports full screen only once the animation ends.
        animate()
                .y(0)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        sheetIsFullScreen();
                    }
                })
                .start();
    }

    public void dismissSheet() {
        // The listener's dismissAnimations runs before the slide starts, and shouldFinish runs
        // after the sheet has moved down by its own height.
        dismissAnimations();

        animate()
                .y(getHeight())
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        shouldFinish();
                    }
                })
                .start();
    }

    public void resetSheet() {
        // Animates back to initialY and reports the default state once the animation ends.
        animate()
                .y(initialY)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        sheetIsDefault();
                    }
                })
                .start();
    }

    private void finishGesture() {
        if (getTranslationY() != 0) {
            switch (dragDirection) {
                case UP:
                    // For an upward drag, going past the threshold above rest means full screen,
                    // and anything less means back to rest. With initialY 800 and a 60px
                    // threshold, a release at Y 700 goes full screen and a release at Y 760
                    // resets.
                    if (getY() < initialY - dragThreshold){
                        bringSheetToFullScreen();
                    } else {
                        resetSheet();
                    }
                    break;
                case DOWN:
                    // For a downward drag, going more than the threshold below rest dismisses,
                    // anywhere above the threshold resets, and within the threshold of the top
                    // returns to full screen. With 800 and 60px, Y 900 dismisses, Y 300 resets and
                    // Y 40 goes full screen.
                    if (getY() > initialY + dragThreshold) {
                        dismissSheet();
                    } else if (getY() > dragThreshold) {
                        resetSheet();
                    } else {
                        bringSheetToFullScreen();
                    }
                    break;
            }
        }
    }

    public void setBottomSheetListener(BottomSheetListener listener) {
        bottomSheetListener = listener;
    }

    public void setInitialY(int initialY) {
        this.initialY = initialY;
        // Moves the sheet to its resting Y at once, without animation.
        setY(initialY);
    }

    public void setDependentScrollY(float dependentScrollY) {
        this.dependentScrollY = dependentScrollY;
    }

    /**
     * This and the three forwarders below do nothing while no listener is set.
     */
    public void sheetIsFullScreen() {
        if (bottomSheetListener != null) {
            bottomSheetListener.sheetIsFullScreen();
        }
    }

    public void sheetIsDefault() {
        if (bottomSheetListener != null) {
            bottomSheetListener.sheetIsDefault();
        }
    }

    public void dismissAnimations() {
        if (bottomSheetListener != null) {
            bottomSheetListener.dismissAnimations();
        }
    }

    public void shouldFinish() {
        if (bottomSheetListener != null) {
            bottomSheetListener.shouldFinish();
        }
    }

    /**
     * Callbacks for reaching full screen, returning to rest, the start of a dismiss, and the end
     * of a dismiss.
     */
    public interface BottomSheetListener {
        void sheetIsFullScreen();
        void sheetIsDefault();
        void dismissAnimations();
        void shouldFinish();
    }
}
