/*
 * Image view whose width comes from the measure spec and whose height is that width times a ratio
 * read from its tag, so the image keeps a fixed shape.
 */
package com.calrorix.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.squareup.picasso.Picasso;
import com.calrorix.android.core.view.widget.RemoteImageView;

public class AspectRatioImageView extends RemoteImageView {

    public AspectRatioImageView(Context context, AttributeSet attrs, Picasso picasso) {
        super(context, attrs, picasso);
    }

    /**
     * Parses the tag's string form as a float. A missing tag throws IllegalStateException, and a
     * non-numeric tag makes Float.valueOf throw NumberFormatException.
     */
    private float getRatio() {
        Object tag = getTag();
        if (tag == null) {
            throw new IllegalStateException(
                    "You must specify a ratio via the android:tag parameter!");
        }
        return Float.valueOf(tag.toString());
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored. For example, a width of 400 with tag "0.5" gives a height of
        // 200.
        final int height = Math.round(width * getRatio());
        setMeasuredDimension(width, height);
    }
}
