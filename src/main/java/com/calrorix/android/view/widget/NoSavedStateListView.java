/*
 * A ListView that ignores the state passed to onRestoreInstanceState, so restoring it brings back
 * a newly built list's state rather than the earlier scroll position and checked items.
 */
package com.calrorix.android.view.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoSavedStateListView extends ListView {
    private Parcelable mParcelable;

    public NoSavedStateListView(Context context) {
        super(context);
        // Each constructor builds a throwaway list only to capture its blank state for later
        // restores.
        ListView av = new ListView(context);
        mParcelable = av.onSaveInstanceState();
    }

    public NoSavedStateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ListView av = new ListView(context);
        mParcelable = av.onSaveInstanceState();
    }

    public NoSavedStateListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ListView av = new ListView(context);
        mParcelable = av.onSaveInstanceState();
    }
    // Restore the state of a fresh ListView instead of the saved one
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(mParcelable);
    }

}
