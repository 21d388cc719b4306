/*
 * Callbacks fired by the buttons of announcement prompts: rating feedback, a language notice and
 * notification opt-in.
 */
package com.calrorix.android.view.home.talks;

public interface OnAnnouncementClickListener {
    void onRateNeedsWorkClicked();
    void onRateLoveItClicked();
    void onLanguageGotItClicked();
    void onNotificationYesClicked();
    void onNotificationNoThanksClicked();
}
