package com.calrorix.android.view.rating;

import com.calrorix.android.model.Rating;

/**
 * One choice in the rating sheet: the rating word and whether the user has ticked it.
 */
public class SelectRatingItem {
    private final Rating rating;
    private boolean checked;

    public SelectRatingItem(Rating rating) {
        this.rating = rating;
    }

    public Rating getRating() {
        return rating;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
