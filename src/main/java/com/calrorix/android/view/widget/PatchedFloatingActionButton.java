/*
 * FloatingActionButton that changes only getContentRect, which always returns false and never
 * writes to rect, so callers are told no content rectangle exists. The constructors just pass
 * through, and layout and drawing are inherited.
 */
package com.calrorix.android.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class PatchedFloatingActionButton extends FloatingActionButton {
    public PatchedFloatingActionButton(Context context) {
        super(context);
    }

    public PatchedFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PatchedFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean getContentRect(@NonNull Rect rect) {
        // Always report that no content rect is available
        return false;
    }
}
