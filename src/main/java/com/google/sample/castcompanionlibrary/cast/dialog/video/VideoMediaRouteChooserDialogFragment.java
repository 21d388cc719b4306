/*
 * Chooser dialog fragment whose dialog factory returns a VideoMediaRouteChooserDialog with the
 * CastDialog style.
 */
package com.google.sample.castcompanionlibrary.cast.dialog.video;

import android.content.Context;
import android.os.Bundle;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;

import com.google.sample.castcompanionlibrary.R;

/**
 * A custom MediaRouteChooserDialogFragment. Will return a VideoMediaRouteChooserDialog.
 */
public class VideoMediaRouteChooserDialogFragment
        extends MediaRouteChooserDialogFragment {

    private VideoMediaRouteChooserDialog mCustomChooserDialog;

    public VideoMediaRouteChooserDialogFragment() { }

    @Override
    public VideoMediaRouteChooserDialog onCreateChooserDialog(
            Context context, Bundle savedInstanceState) {
        // The dialog built by the superclass is discarded; only the custom dialog is returned and
        // kept in the field.
        super.onCreateChooserDialog(context, savedInstanceState);
        mCustomChooserDialog =
                new VideoMediaRouteChooserDialog(context, R.style.CastDialog);
        return mCustomChooserDialog;
    }
}
