/*
 * Checks connectivity through Connectivity.isOnline and, when offline, shows an alert with a title
 * and message before returning the result. The public wrappers share the no-internet title and
 * differ only in the message string resource they pass to checkInternetAndNotify.
 */
package com.calrorix.android.utility;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.calrorix.android.R;

public class ConnectivityDialogHelper {


    /**
     * Returns the online state in both cases and shows the dialog only when it is false, so
     * callers should drop their action on false. The OK button needs no handler, because clicking
     * an AlertDialog button dismisses it. The context must be able to host a dialog window.
     */
    public static boolean checkInternetAndNotify(Context context, String title, String message) {
        boolean result = Connectivity.isOnline(context);
        if (!result) {
            new AlertDialog.Builder(context, R.style.AppCompatDialog)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .show();
        }
        return result;
    }

    /**
     * Resolves both strings from resources before checking, even when the device is online.
     */
    public static boolean checkInternetToDownloadAndNotify(Context context) {
        return checkInternetAndNotify(context,
                context.getResources().getString(R.string.error_title_no_internet),
                context.getResources().getString(R.string.error_no_internet_download));
    }

    /** The older screens' checks, each with its own message. */
    public static boolean checkInternetForVideoPlayAndNotify(Context context) {
        return checkInternetAndNotify(context,
                context.getResources().getString(R.string.error_title_no_internet),
                context.getResources().getString(R.string.error_no_internet_video));
    }

    /**
     * Audio variant of the check; only the message differs.
     */
    public static boolean checkInternetForAudioListenAndNotify(Context context) {
        return checkInternetAndNotify(context,
                context.getResources().getString(R.string.error_title_no_internet),
                context.getResources().getString(R.string.error_no_internet_audio));
    }

    /**
     * Radio variant of the check; only the message differs.
     */
    public static boolean checkInternetForRadioListenAndNotify(Context context) {
        return checkInternetAndNotify(context,
                context.getResources().getString(R.string.error_title_no_internet),
                context.getResources().getString(R.string.error_no_internet_radio));
    }

    /**
     * Inspire-me variant of the check; only the message differs.
     */
    public static boolean checkInternetForInspireMeAndNotify(Context context) {
        return checkInternetAndNotify(context,
                context.getResources().getString(R.string.error_title_no_internet),
                context.getResources().getString(R.string.error_no_internet_inspire_me));
    }

    /**
     * Uses the generic no-internet message.
     */
    public static boolean checkInternetToAuthAndNotify(Context context) {
        return checkInternetAndNotify(context,
                context.getResources().getString(R.string.error_title_no_internet),
                context.getResources().getString(R.string.error_no_internet));
    }
}
