/*
 * Posts system notifications for finished downloads and builds simple in-app message dialogs. Both
 * notification methods share one group key so the system can bundle them, and both auto-cancel on
 * tap. The dialog builder returns an unshown Dialog whose two buttons only dismiss it, leaving
 * show() to the caller.
 */
package com.calrorix.android.utility;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.calrorix.android.R;

public class NotificationUtil {
    public static final String LEANPLUM_NOTIFICATION_ID = "lp_notificationId";
    public static final String LEANPLUM_MESSAGE_ID = "lp_messageId";
    public static final String LEANPLUM_MESSAGE_TITLE = "title";
    public static final String LEANPLUM_MESSAGE_BODY = "lp_message";
    public static final String LEANPLUM_JSON_PAYLOAD = "_lpx";
    public static final String LEANPLUM_JSON_DESTINATION_URL = "URL";
    public static final String PUSH_PARAM_HAS_ADD_TO_LIST_ACTION = "hasAddToListAction";
    public static final String PUSH_PARAM_HAS_DOWNLOAD_ACTION = "hasDownloadAction";
    public static final String PUSH_PARAM_IMAGE_URL = "imageUrl";

    /**
     * Shared by both download notifications so they are grouped together.
     */
    private static final String DOWNLOAD_COMPLETE_GROUP = "DOWNLOAD_COMPLETE_GROUP";

    /**
     * Tapping opens an ACTION_VIEW for playbackFileUri. The caller supplies channelId; unlike the
     * other overload, this one does not create the channel.
     */
    public static void sendDownloadNotification(
            Context context, String channelId, String contentTitle, String contentText, String playbackFileUri) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Display the notification
        Intent playPlaybackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(playbackFileUri));
        // The current time, truncated to int, serves as both notification id and PendingIntent
        // request code, so each call usually gets its own notification. Two calls in the same
        // millisecond share an id, and the later one replaces the earlier.
        int notificationId = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                notificationId,
                playPlaybackIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.drawable.ic_stat_downloaded)
                        .setColor(ContextCompat.getColor(context, R.color.key_color))
                        .setGroup(DOWNLOAD_COMPLETE_GROUP)
                        .setAutoCancel(true)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setContentIntent(pendingIntent)
                        .build();
        notificationManager.notify(notificationId, notification);
    }

    /**
     * The older screens' download notification: tapping it opens the talk's detail screen.
     */
    public static void sendDownloadNotification(
            Context context, String contentTitle, String contentText, long talkId) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses one fixed channel, created on first use on API 26 and up, named after the app and
        // given default importance. The null check keeps it from being created again.
        String channelId = "downloads";
        if (Build.VERSION.SDK_INT >= 26 && notificationManager.getNotificationChannel(channelId) == null) {
            notificationManager.createNotificationChannel(new NotificationChannel(
                    channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The target activity is named by a class-name string, and its "id" extra carries the talk
        // id. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
        Intent talkIntent = new Intent().setClassName(context, "com.calrorix.android.view.activity.TalkDetailActivity")
                .putExtra("id", talkId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The id comes from the talk, so a second download of the same talk replaces its
        // notification. Ids outside int range wrap, for example 4294967297L becomes 1.
        int notificationId = (int) talkId;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, talkIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationManager.notify(notificationId, new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_stat_downloaded)
                .setGroup(DOWNLOAD_COMPLETE_GROUP)
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(pendingIntent)
                .build());
    }

    /**
     * With no supporting message, the third line stays at the layout's own visibility.
     */
    public static Dialog notifyInApp(Context context, String title, String message) {
        return notifyInApp(context, title, message, null);
    }

    /**
     * Builds the dialog but does not show it; the caller must call show(). The layout is inflated
     * with no parent.
     */
    public static Dialog notifyInApp(
            Context context, String title, String message, String supportingMessage) {
        final Dialog replaceDialog = new Dialog(context, R.style.DialogStyle);
        View replaceDialogView =
                LayoutInflater.from(context).inflate(R.layout.talk_detail_replace_dialog, null);
        replaceDialog.setContentView(replaceDialogView);

        TextView dialogTitle = replaceDialogView.findViewById(R.id.dialog_title);
        dialogTitle.setText(title);

        TextView dialogMessage = replaceDialogView.findViewById(R.id.dialog_message);
        dialogMessage.setText(message);

        // The second message line becomes visible only when a supporting message is given.
        if (supportingMessage != null) {
            TextView dialogMessage2 = replaceDialogView.findViewById(R.id.dialog_message_2);
            dialogMessage2.setText(supportingMessage);
            dialogMessage2.setVisibility(View.VISIBLE);
        }

        // OK and Cancel behave the same: each only dismisses the dialog.
        replaceDialogView
                .findViewById(R.id.dialog_ok)
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View view) {
                                replaceDialog.dismiss();
                            }
                        });

        replaceDialogView
                .findViewById(R.id.dialog_cancel)
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View view) {
                                replaceDialog.dismiss();
                            }
                        });

        return replaceDialog;
    }
}
