/*
 * Renders a view tree into an ARGB bitmap and writes it as a PNG, returning the file. The file
 * goes under the screens.dir system property, or target/screens when that property is unset. The
 * Activity overload hands over the window's decor view. Both overloads first run pending
 * main-looper work, so the image shows posted updates. Drawing real pixels relies on Robolectric's
 * NATIVE graphics mode.
 */
package com.calrorix.android.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Draws a screen (a window's root view) into target/screens/NAME.png (or -Dscreens.dir), to look at once. Needs GraphicsMode NATIVE. */
public final class ScreenPng {
    private ScreenPng() {
    }

    public static File of(Activity activity, String name) throws IOException {
        return of(activity.getWindow().getDecorView(), name);
    }

    public static File of(View root, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        // A view that was never laid out, such as notification RemoteViews applied into a detached
        // FrameLayout, is measured at exactly 320 wide and at most 480 tall.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        // Math.max(1, …) stops createBitmap from getting a zero size, which it rejects, when
        // measuring still leaves the view empty.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screens.dir", "target/screens"), name + ".png");
        // The directory is created on first use; a false result from mkdirs is ignored, since an
        // existing directory also gives false.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 changes nothing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
