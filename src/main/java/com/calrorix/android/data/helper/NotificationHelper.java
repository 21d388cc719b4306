/*
 * Lets the user pick a notification level from a settings preference, and keeps the preference's
 * summary, the stored value and notification registration in step. setUpNotificationSelectDialog
 * builds a single-choice dialog over the notification_states array. It shows the dialog when the
 * preference is clicked and refreshes the summary both at once and whenever the dialog is
 * dismissed. Picking a row stores its index under the app_notification_level key, then enables or
 * disables notifications through the analytics helper. getAppNotificationLevel reads the stored
 * index back, clamped to at most 1.
 */
package com.calrorix.android.data.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.core.analytics.AppBoyHelper;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.di.TedContainer;

public class NotificationHelper {

    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = NotificationHelper.class.getSimpleName();

    /**
     * Both are taken once from TedContainer in the constructor and shared by every dialog this
     * instance builds.
     */
    private final AppBoyHelper appBoyHelper;
    private final SharedPreferences pref;

    public NotificationHelper() {
        appBoyHelper = TedContainer.getInstance().getAppboyHelper();
        pref = TedContainer.getInstance().getDefaultSharedPreferences();
    }

    /**
     * Returns the dialog without showing it; the preference click listener shows it and tracks the
     * opening through the analytics helper.
     */
    public Dialog setUpNotificationSelectDialog(final Context context,
                                                final Preference notificationPref) {
        final String[] notificationStates = TedApplication.getInstance().getResources().getStringArray(
                R.array.notification_states);
        final String header = context.getResources().getString(R.string.notifications_talk_notification);
        final String prefKey = context.getResources().getString(R.string.app_notification_level);
        final Dialog dialog = getNotificationSelectDialog(context, notificationStates, header, prefKey);
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                setNotificationSummary(notificationPref, getAppNotificationLevel());
            }
        });
        setNotificationSummary(notificationPref, getAppNotificationLevel());
        notificationPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                dialog.show();
                TedContainer.getInstance().getGoogleAnalyticsHelper().trackNotificationOpen();
                return true;
            }
        });
        return dialog;
    }

    /**
     * Defaults to 1 when nothing is stored, and any positive stored value reads as 1. Example: a
     * stored 2 gives 1, and a stored 0 stays 0. The result is used as an index into
     * notification_states, so that array needs at least two entries.
     */
    public int getAppNotificationLevel() {
        int notificationLevel = pref.getInt(TedApplication.getInstance().getResources()
                .getString(R.string.app_notification_level), 1);
        if (notificationLevel > 0) {
            notificationLevel = 1;
        }
        return notificationLevel;
    }

    public void setNotificationSummary(final Preference notificationPref, final int appNotificationLevel) {
        final TypedArray stateArray = TedApplication.getInstance().getResources()
                .obtainTypedArray(R.array.notification_states);
        // The TypedArray is recycled right after the one entry it is needed for has been read.
        notificationPref.setSummary(stateArray.getString(appNotificationLevel));
        stateArray.recycle();
    }

    public Dialog getNotificationSelectDialog(final Context context,
                                              final String[] notificationStates,
                                              final String titleText,
                                              final String prefKey) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View root = inflater.inflate(R.layout.video_subtitle_dialog, null);
        dialog.setContentView(root);
        final TextView title = (TextView) root.findViewById(R.id.title);
        title.setText(titleText);
        final ListView options = (ListView) root.findViewById(R.id.options);
        // Resource id 0 is never inflated, because getView is overridden to inflate
        // video_subtitle_item itself.
        ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(context, 0) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                ViewHolder holder = null;
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.video_subtitle_item, null);
                    holder = new ViewHolder();
                    holder.text = (CheckedTextView) view.findViewById(android.R.id.text1);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                holder.text.setText(getItem(position));
                return view;
            }

            // Caches the row's CheckedTextView in the view tag, so recycled rows skip
            // findViewById.
            class ViewHolder {
                CheckedTextView text;
            }
        };
        options.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                    final long id) {
                // commit writes synchronously before dismiss, so the dismiss listener's
                // getAppNotificationLevel already sees the new choice and the summary updates.
                pref.edit().putInt(prefKey, position).commit();
                dialog.dismiss();
                try {
                    // Index 0 disables notifications and any higher index enables them; a failure
                    // here is only logged and leaves the stored choice in place.
                    if (position > 0) {
                        appBoyHelper.enableNotification(context);
                    } else {
                        appBoyHelper.disableNotification(context);
                    }
                } catch (Exception e) {
                    LOG.w(TAG, "Failed to register with push.io", e);
                }
            }
        });
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                // Dismissing on cancel runs the dismiss listener, so backing out also refreshes
                // the summary.
                dialog.dismiss();
            }
        });
        for (int i = 0; i < notificationStates.length; i++) {
            optionsAdapter.add(notificationStates[i]);
        }
        options.setItemsCanFocus(false);
        options.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        options.setAdapter(optionsAdapter);
        // Pre-checks the row for the current clamped level, so the dialog opens on the saved
        // choice.
        int notificationLevel = getAppNotificationLevel();
        options.setSelection(notificationLevel);
        options.setItemChecked(notificationLevel, true);
        return dialog;
    }
}
