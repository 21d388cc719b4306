/*
 * Media route chooser dialog that adds a left title icon and colours the platform's title divider
 * with the app's red.
 */
package com.google.sample.castcompanionlibrary.cast.dialog.video;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.mediarouter.app.MediaRouteChooserDialog;
import android.view.View;
import android.view.Window;

import com.google.sample.castcompanionlibrary.R;

/**
 * A custom MediaRouteChooserDialog that tints the title divider and sets a custom title icon.
 */
public class VideoMediaRouteChooserDialog extends MediaRouteChooserDialog {

    public VideoMediaRouteChooserDialog(Context context, int theme) {
        super(context, theme);
    }

    public VideoMediaRouteChooserDialog(Context context) {
        super(context, R.style.CastDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content is created in super.onCreate,
        // otherwise the left icon cannot be added.
        getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
        super.onCreate(savedInstanceState);

        Resources res = getContext().getResources();
        int ted_red = res.getColor(R.color.ted_red);

        // Looks up the divider by name in the android package; if no such view is found, the tint
        // step is skipped.
        int titleDividerId = res.getIdentifier("titleDivider", "id", "android");
        View titleDivider = findViewById(titleDividerId);
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(ted_red);
        }
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.mr_ic_media_route_off_holo_light_darker);
    }

}
