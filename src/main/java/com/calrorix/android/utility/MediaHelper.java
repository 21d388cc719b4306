package com.calrorix.android.utility;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.calrorix.android.R;

/**
 * A helper class to check for media availability when developing media related functionality.
 * Specifically we cannot use any media related code if media is not mounted, this class helps
 * to validate the state of media and notify the user if we need them to mount the media in order
 * to use the functionality they are attempting.
 */
public class MediaHelper {

    /**
     * Only MEDIA_MOUNTED counts, so read-only mounted storage is reported as unavailable.
     */
    public static boolean isMediaAvailable() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns true without any UI when media is mounted. Otherwise it shows a dialog and returns
     * false, and callers should not continue.
     */
    public static boolean checkMediaAndNotify(Context context, String title, String message) {
        if (isMediaAvailable()) {
            return true;
        } else {
            // Show an in-app dialog without the divider and cancel button
            Dialog dialog = NotificationUtil.notifyInApp(context, title, message);
            // The dialog's layout must contain divider and dialog_cancel views, or findViewById
            // returns null here.
            dialog.findViewById(R.id.divider).setVisibility(View.GONE);
            dialog.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
            dialog.show();
            return false;
        }
    }

    public static boolean checkMediaToDownloadAndNotify(Context context) {
        return checkMediaAndNotify(context,
                context.getResources().getString(R.string.error_title_no_media),
                context.getResources().getString(R.string.error_no_media_edit_downloads));
    }
}
