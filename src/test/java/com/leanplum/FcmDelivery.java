package com.leanplum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FcmBroadcastProcessor;

/**
 * The device's part of a push: FCM's message reaches the app's process, where Firebase's broadcast processor (what its
 * receiver runs) starts the messaging service the manifest declares for com.google.firebase.MESSAGING_EVENT (Leanplum's
 * FCM service) with it; AppHost runs that service as the system does.
 */
public final class FcmDelivery {
    private FcmDelivery() {
    }

    public static void deliver(Context context, Bundle data) {
        Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName());
        received.putExtras(data);
        received.putExtra("from", "fcm-sender");
        received.putExtra("google.message_id", "0:" + data.getString("lp_notificationId"));
        new FcmBroadcastProcessor(context).process(received);
    }
}
