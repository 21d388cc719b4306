/*
 * An immutable holder that carries one Spannable description, which may be null, as a single item.
 */
package com.calrorix.android.view.detail;

import android.text.Spannable;

public class DetailDescription {
    private Spannable spannable;
    public DetailDescription(Spannable spannable) {
        this.spannable = spannable;
    }

    public Spannable getSpannable() {
        return spannable;
    }
}
