package com.calrorix.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Frame layout that, inside a RelativeLayout, sits below the view set by setBelowResId only while
 * the space under that view can hold its minimum height.
 */
public class ReconfiguringFrameLayout extends FrameLayout {
    private int mBelowResId;

    public ReconfiguringFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Periodically place this view below mBelowResId only while there is enough room for it
        post(new Runnable() {
            @Override
            public void run() {
                // Assumes the parent is a RelativeLayout.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
                if (isEnoughRoom()) {
                    // Relayout is requested only when the rule actually changes.
                    if (!contains(lp, RelativeLayout.BELOW)) {
                        lp.addRule(RelativeLayout.BELOW, ReconfiguringFrameLayout.this.mBelowResId);
                        RelativeLayout parent = (RelativeLayout) getParent();
                        if (parent != null) {
                            parent.requestLayout();
                        }
                    }
                } else {
                    if (contains(lp, RelativeLayout.BELOW)) {
                        // A BELOW anchor of 0 clears the rule.
                        lp.addRule(RelativeLayout.BELOW, 0);
                        RelativeLayout parent = (RelativeLayout) getParent();
                        if (parent != null) {
                            parent.requestLayout();
                        }
                    }
                }
                // Reschedules itself, so the check repeats about ten times a second while the view
                // exists.
                ReconfiguringFrameLayout.this.postDelayed(this, 100);
            }
        });
    }

    /**
     * Room is parent height minus anchor bottom. For example, 800 − 650 = 150 px is enough when
     * the suggested minimum height is at most 150. Returns false when there is no parent or no
     * anchor.
     */
    private boolean isEnoughRoom() {
        RelativeLayout parent = (RelativeLayout) getParent();
        if (parent != null) {
            View belowView = parent.findViewById(mBelowResId);
            if (belowView != null) {
                int height = parent.getHeight() - belowView.getBottom();
                if (height >= getSuggestedMinimumHeight()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * getRules() is indexed by verb; a nonzero entry means the rule is set.
     */
    private boolean contains(RelativeLayout.LayoutParams lp, int verb) {
        int[] rules = lp.getRules();
        return rules.length >= verb && rules[verb] != 0;
    }

    public void setBelowResId(int resId) {
        this.mBelowResId = resId;
    }
}
