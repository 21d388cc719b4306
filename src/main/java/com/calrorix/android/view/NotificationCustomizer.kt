/*
 * Customizes Leanplum push notifications from their payload Bundle. It derives a notification id,
 * adds optional action buttons handled by ActionService, and sets icon, group, sound and color. It
 * also builds an optional expanded view with a downloaded image. Action buttons are added only
 * when _lpx yields a URL, and each passes the notification id under
 * extra:should_close_notification. The image is fetched synchronously, so customize returns only
 * after the load finishes or fails. The Notification.Builder overload does nothing.
 */
package com.calrorix.android.view

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.leanplum.LeanplumPushNotificationCustomizer
import com.squareup.picasso.Picasso
import com.calrorix.android.R
import com.calrorix.android.utility.ActionUtil
import com.calrorix.android.view.splash.SplashActivity
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Every notification customized here is given this group key.
 */
const val LEANPLUM_GROUP_KEY = "LEANPLUM_GROUP_KEY"

@Singleton
class NotificationCustomizer @Inject constructor(
  private val context: Context,
  private val picasso: Picasso
) : LeanplumPushNotificationCustomizer {
  override fun customize(
    builder: NotificationCompat.Builder,
    payload: Bundle
  ) {
    // The incoming value can either be a number or a string; otherwise the message id's hash is used.
    val notificationId = when (payload["lp_notificationId"]) {
      is Number -> (payload["lp_notificationId"] as Number).toInt()
      is String -> {
        // A string that is not an integer falls back to id 1, so "42" gives 42 and "abc" gives 1.
        try {
          (payload["lp_notificationId"] as String).toInt()
        } catch (nfe: NumberFormatException) {
          1
        }
      }
      else -> if (payload.containsKey("lp_messageId")) {
        val messageId = payload.getString("lp_messageId")
        // The same message id always hashes to the same notification id.
        messageId!!.hashCode()
      } else {
        // With neither key present the id is 1, shared by all such notifications.
        1
      }
    }

    val imageUrl = payload.getString("imageUrl")

    // _lpx should be a JSON object with a URL entry; otherwise no destination URL is used.
    val destinationUrl = payload.getString("_lpx")?.let {
      try {
        JSONObject(it).getString("URL")
      } catch (e: JSONException) {
        null
      }
    }
    // Flags arrive as strings, and only "true" in any letter case counts as true. A missing key
    // counts as false.
    val hasAddToListAction =
      payload.getString("hasAddToListAction", "false").toBoolean()
    val hasDownloadAction =
      payload.getString("hasDownloadAction", "false").toBoolean()
    // A missing title or message gives empty text in the expanded view.
    val title = payload.getString("title", "")
    val body = payload.getString("lp_message", "")

    // Both action buttons depend on the destination URL. Without it, only the base styling and
    // image apply.
    if (destinationUrl != null) {
      if (hasAddToListAction) {
        val addToMyListIntent = Intent(context, ActionService::class.java)
          .putExtra("extra:action", ActionUtil.Action.ADD_TALK_TO_MY_LIST.name)
          .putExtra("extra:uri", destinationUrl)
          .putExtra("extra:should_close_notification", notificationId)

        // The request code comes from the clock, so PendingIntents built at different times stay
        // distinct and FLAG_UPDATE_CURRENT does not overwrite extras of an earlier one.
        builder.addAction(
          NotificationCompat.Action(
            R.drawable.ic_notification_expanded_add_to_my_list,
            context.resources.getString(R.string.add_to_my_list),
            PendingIntent.getService(
              context,
              System.currentTimeMillis().toInt(),
              addToMyListIntent,
              PendingIntent.FLAG_UPDATE_CURRENT
            )
          )
        )
      }
      if (hasDownloadAction) {
        // The wrapped intent opens SplashActivity with the destination URL plus an action query
        // parameter, so …/talk becomes …/talk?action=DOWNLOAD. ActionService receives it as an
        // extra.
        val intent =
          Intent(context, SplashActivity::class.java)
            .setData(
              Uri.parse(destinationUrl)
                .buildUpon()
                .appendQueryParameter("action", ActionUtil.Action.DOWNLOAD.name)
                .build()
            )

        val downloadIntent = Intent(context, ActionService::class.java)
          .putExtra("extra:intent_bundle", intent)
          .putExtra("extra:should_close_notification", notificationId)
          .putExtra("extra:action", ActionUtil.Action.DOWNLOAD.name)
        // The request code is the clock value plus one, keeping it apart from the add-to-list
        // action built in the same call.
        builder.addAction(
          NotificationCompat.Action(
            R.drawable.ic_notification_expanded_download,
            context.resources.getString(R.string.download),
            PendingIntent.getService(
              context,
              System.currentTimeMillis().toInt() + 1,
              downloadIntent,
              PendingIntent.FLAG_UPDATE_CURRENT
            )
          )
        )
      }
    }

    // Applied to every notification regardless of payload contents.
    builder
      .setSmallIcon(R.drawable.ic_stat_action_notification)
      .setAutoCancel(true)
      .setGroup(LEANPLUM_GROUP_KEY)
      .setSound(Uri.parse("android.resource://${context.packageName}/${R.raw.notification_sound}"))

    builder.setColor(ContextCompat.getColor(context, R.color.key_color))

    if (imageUrl != null) {
      // get() loads synchronously and blocks this call until the image arrives or fails.
      // An image that fails to load leaves the notification without its expanded view.
      val bitmap = try {
        picasso.load(imageUrl).get()
      } catch (e: IOException) {
        // Returning here keeps every builder setting made above. Only the expanded view is
        // skipped.
        return
      }
      // The expanded layout shows the title, body and bitmap, and DecoratedCustomViewStyle wraps
      // it in the system header.
      val expandedView = RemoteViews(context.packageName, R.layout.notification_expanded)
      expandedView.setTextViewText(R.id.title, title)
      expandedView.setTextViewText(R.id.body, body)
      expandedView.setImageViewBitmap(R.id.image, bitmap)

      builder.setCustomBigContentView(expandedView)
        .setStyle(NotificationCompat.DecoratedCustomViewStyle())
    }
  }

  // Intentionally left empty.
  override fun customize(
    builder: Notification.Builder,
    bundle: Bundle,
    style: Notification.Style?
  ) {
  }
}
