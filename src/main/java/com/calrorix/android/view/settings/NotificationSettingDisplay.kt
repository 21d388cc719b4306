/*
 * Holds one option row's main text and optional description.
 */
package com.calrorix.android.view.settings

data class NotificationSettingDisplay(val primary: CharSequence, val secondary: CharSequence? = null)
