/*
 * Extension functions on Window switch the navigation bar between two styles: a white bar with the
 * light-navigation flag, which gives dark icons, and a black bar. Both do nothing below API 26. A
 * separate check tells callers whether the light-bar shadow applies.
 */
package com.calrorix.android.utility

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.calrorix.android.R
import com.calrorix.android.view.home.HomeActivity

@Suppress("DEPRECATION")
fun Window.showLightNavigationBar(context: Activity) {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    // Plain assignment replaces every other systemUiVisibility flag already set, rather than
    // adding to them.
    decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    navigationBarColor = context.getColor(R.color.white)
  }
}

@Suppress("DEPRECATION")
fun Window.showDarkNavigationBar(context: Activity) {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    navigationBarColor = context.getColor(R.color.black)
  }
}

fun shouldShowLightNavigationBarShadow(context: Activity): Boolean {
  // True only outside HomeActivity and on API 26 or later, the same version gate the bar functions
  // use.
  return context !is HomeActivity &&
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
