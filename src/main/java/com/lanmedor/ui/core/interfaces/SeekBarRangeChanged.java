/*
 * Callbacks for a start/end range: a start event with a dragging flag, changes and selections
 * given as long positions, and an end event.
 */
package com.lanmedor.ui.core.interfaces;

public interface SeekBarRangeChanged {
    void onRangeStart(boolean isDraging);

    void onRangeChanged(long startPosition, long endPosition, boolean isDraging);

    void onRangeSelection(long startPosition, long endPosition, boolean isDraging);

    void onRangeEnd();
}
