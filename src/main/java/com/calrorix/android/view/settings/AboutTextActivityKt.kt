/*
 * Defines the intent extra key the activity reads its bundle from.
 */
@file:JvmName("AboutTextActivityKt")

package com.calrorix.android.view.settings

const val ABOUT_TEXT_SCREEN_INFO_BUNDLE_EXTRA = "extra:about_text_screen_info_bundle_extra"
