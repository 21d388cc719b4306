/*
 * Handlers for overflow menu items, each starting one screen or flow from the injected context.
 * Settings and feedback open their own screens. The privacy policy opens through ACTION_VIEW and
 * records an outbound-link event. Login and logout go through LoginUtils, and logout needs the
 * calling Activity so it can be recreated once LoginUtils reports completion.
 */
package com.calrorix.android.utility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.gms.analytics.HitBuilders
import com.calrorix.android.analytics.Tracker
import com.calrorix.android.interactor.UpdateAccount
import com.calrorix.android.view.feedback.FeedbackActivity
import com.calrorix.android.view.settings.SettingsActivity
import javax.inject.Inject

class OverflowUtil @Inject constructor(
  private val context: Context,
  private val tracker: Tracker,
  private val updateAccount: UpdateAccount
) {

  fun onSettingsClicked() {
    context.startActivity(Intent(context, SettingsActivity::class.java))
  }

  fun onPrivacyPolicyClicked() {
    context.startActivity(
      Intent(
        Intent.ACTION_VIEW,
        Uri.parse("https://www.org.example/about/our-organization/our-policies-terms/privacy-policy")
      )
    )
    // The event is sent only after startActivity returns, so no event is recorded if starting the
    // viewer throws, for example ActivityNotFoundException.
    tracker.send(
      HitBuilders.EventBuilder()
        .setCategory("link.outbound")
        .setAction("touch")
        .setLabel("https://www.org.example/about/our-organization/our-policies-terms/privacy-policy")
    )
  }

  fun onFeedbackClicked() {
    context.startActivity(Intent(context, FeedbackActivity::class.java))
  }

  fun onLoginClicked() {
    LoginUtils.login(context, tracker)
  }

  /**
   * The activity is captured only for the completion callback. The logout itself runs with the
   * injected context.
   */
  fun onLogoutClicked(activity: Activity) {
    LoginUtils.logout(
      context,
      updateAccount,
      tracker,
      object : LoginUtils.OnLogoutCompletedListener {
        override fun onLogoutCompleted() {
          // Recreating the caller rebuilds its UI after logout completes.
          activity.recreate()
        }
      }
    )
  }
}
