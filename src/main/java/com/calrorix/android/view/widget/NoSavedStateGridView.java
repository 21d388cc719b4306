/*
 * A GridView that ignores the state passed to onRestoreInstanceState, so restoring it brings back
 * a newly built grid's state rather than the earlier scroll position and checked items.
 */
package com.calrorix.android.view.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoSavedStateGridView extends GridView {
    private Parcelable mParcelable;

    public NoSavedStateGridView(Context context) {
        super(context);
        // Each constructor builds a throwaway grid only to capture its blank state for later
        // restores.
        GridView av = new GridView(context);
        mParcelable = av.onSaveInstanceState();
    }

    public NoSavedStateGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GridView av = new GridView(context);
        mParcelable = av.onSaveInstanceState();
    }

    public NoSavedStateGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        GridView av = new GridView(context);
        mParcelable = av.onSaveInstanceState();
    }
    // Restore the state of a fresh GridView instead of the saved one
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(mParcelable);
    }

}
