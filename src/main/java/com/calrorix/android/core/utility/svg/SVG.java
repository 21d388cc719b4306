package com.calrorix.android.core.utility.svg;

import android.graphics.Picture;
import android.graphics.RectF;

/**
 * A parsed SVG image: the Picture its shapes were recorded into and the document's bounds
 * (its viewBox, else its width and height, else the box around what was drawn).
 */
public class SVG {

    private final Picture picture;
    private final RectF bounds;

    SVG(Picture picture, RectF bounds) {
        this.picture = picture;
        this.bounds = bounds;
    }

    public Picture getPicture() {
        return picture;
    }

    public RectF getBounds() {
        return bounds;
    }
}
