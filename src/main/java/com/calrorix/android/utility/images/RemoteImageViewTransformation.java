/*
 * Lets an image request hand the view's size to a transformation before it runs.
 */
package com.calrorix.android.utility.images;

public interface RemoteImageViewTransformation {

    void setTargetHeight(int height);

    void setTargetWidth(int width);
}
