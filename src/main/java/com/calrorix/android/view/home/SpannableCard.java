package com.calrorix.android.view.home;

/**
 * Cards implementing this interface are able to be notified of their position
 */
public interface SpannableCard {
    /**
     * Notifies the SpannableCard of its current position
     *
     * @param position - card's current position
     */
    void notifyPosition(int position);
}
