/*
 * Presents a single-choice dialog of four notification options and reports the chosen one through
 * a callback. newInstance packs the configuration's ordinal, the current setting as an index from
 * 0 to 3 and an optional language name into the arguments. onCreateDialog reads them back, builds
 * the rows for that configuration and hands them to NotificationOptionAdapter. A row tap maps the
 * index back to a setting, invokes the listener and dismisses the dialog.
 */
package com.calrorix.android.view.settings

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.calrorix.android.R
import com.calrorix.android.userdata.UserDataStore

class NotificationDialog : DialogFragment() {

    /**
     * Argument keys shared by newInstance and onCreateDialog, so both sides must use the same
     * strings.
     */
    val CONFIGURATION_TAG = "configuration_id"
    val NOTIFICATION_SETTING_TAG = "notification_setting_tag"
    val LANGUGUAGE_TAG = "language"

    /**
     * Call this after creating the instance so a selection reaches the caller; the listener lives
     * only in this field, not in the arguments.
     */
    fun attachOnSelectedListener(listener: (UserDataStore.NotificationSetting) -> Unit) {
        this.listener = listener
    }

    var listener: ((UserDataStore.NotificationSetting) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = context?.let { ctx ->
            val builder = AlertDialog.Builder(ctx, R.style.AppCompatDialog)
            // Missing arguments fall back to 0, which picks the first configuration and pre-checks
            // the first row.
            val id = arguments?.getInt(CONFIGURATION_TAG) ?: 0
            val notificationSetting: Int = arguments?.getInt(NOTIFICATION_SETTING_TAG) ?: 0
            val languageName: String? = arguments?.getString(LANGUGUAGE_TAG)
            val list: MutableList<NotificationSettingDisplay> = mutableListOf()
            // Each branch adds rows in the order DAILY, TRENDING, WEEKLY, OFF, and the index
            // mappings in the click handler and in newInstance rely on that order.
            when (SettingsPresenter.NotificationDialogConfiguration.values()[id]) {
                SettingsPresenter.NotificationDialogConfiguration.ENGLISH -> {
                    list.add(NotificationSettingDisplay(getString(R.string.notification_level_1)))
                    list.add(NotificationSettingDisplay(getString(R.string.notification_level_2)))
                    list.add(NotificationSettingDisplay(getString(R.string.notification_level_3)))
                    list.add(NotificationSettingDisplay(getString(R.string.settings_off)))
                }
                SettingsPresenter.NotificationDialogConfiguration.TIER_1 -> {
                    list.add(NotificationSettingDisplay(getString(R.string.notification_level_1), getString(R.string.content_mostly_english)))
                    list.add(NotificationSettingDisplay(getString(R.string.notification_level_2), getString(R.string.content_mostly_english)))
                    // The third row gets a description only when a language name was passed;
                    // otherwise secondary stays null and the adapter leaves that line untouched.
                    list.add(NotificationSettingDisplay(getString(R.string.notification_level_3), languageName?.let {
                        getString(R.string.content_in_language, languageName)
                    }))
                    list.add(NotificationSettingDisplay(getString(R.string.settings_off)))
                }
                SettingsPresenter.NotificationDialogConfiguration.TIER_2 -> {
                    list.add(NotificationSettingDisplay(getString(R.string.notification_level_1), getString(R.string.content_most_likely_english)))
                    list.add(NotificationSettingDisplay(getString(R.string.notification_level_2), getString(R.string.content_most_likely_english)))
                    list.add(NotificationSettingDisplay(getString(R.string.notification_level_3), languageName?.let {
                        getString(R.string.content_in_language, languageName)
                    }))
                    list.add(NotificationSettingDisplay(getString(R.string.settings_off)))
                }
                else -> {
                }
            }

            // Get the layout inflater
            val inflater = activity?.layoutInflater
            inflater?.let {
                // notificationSetting goes both to the adapter, which ticks the radio button, and
                // in as the checked item; taps are handled by the adapter's row callback, so the
                // dialog's own item listener does nothing.
                builder.setCustomTitle(it.inflate(R.layout.notifications_alert_dialog_title, null))
                        .setSingleChoiceItems(NotificationOptionAdapter(ctx, notificationSetting, list, inflater) { i ->
                            listener?.invoke(when (i) {
                                0 -> UserDataStore.NotificationSetting.DAILY
                                1 -> UserDataStore.NotificationSetting.TRENDING
                                2 -> UserDataStore.NotificationSetting.WEEKLY
                                else -> UserDataStore.NotificationSetting.OFF
                            })
                            dismiss()
                        }, notificationSetting, DialogInterface.OnClickListener { _, _ ->
                        })
                        .setNegativeButton(R.string.cancel) { _, _ ->
                            dismiss()
                        }
            }
            builder
        }
        return builder!!.create()
    }

    companion object {
        fun newInstance(configuration: SettingsPresenter.NotificationDialogConfiguration, setting: UserDataStore.NotificationSetting, languageName: String?): NotificationDialog {
            val dialogFragment = NotificationDialog()
            val args = Bundle()
            args.putInt(dialogFragment.CONFIGURATION_TAG, configuration.ordinal)
            // A setting of WEEKLY is stored as 2, so the third row starts checked.
            args.putInt(dialogFragment.NOTIFICATION_SETTING_TAG, when (setting) {
                UserDataStore.NotificationSetting.DAILY -> 0
                UserDataStore.NotificationSetting.TRENDING -> 1
                UserDataStore.NotificationSetting.WEEKLY -> 2
                UserDataStore.NotificationSetting.OFF -> 3
            })
            args.putString(dialogFragment.LANGUGUAGE_TAG, languageName)
            dialogFragment.arguments = args
            return dialogFragment
        }
    }

}
