package com.leanplum;

import android.content.Context;
import android.os.Bundle;

/**
 * The device's part of a push: FCM hands a message's data to the app's messaging service, which Leanplum's FCM module
 * makes pass it to Leanplum's push handling (that module and Firebase are not in the build).
 */
public final class FcmDelivery {
    private FcmDelivery() {
    }

    public static void deliver(Context context, Bundle data) {
        LeanplumPushService.handleNotification(context, data);
    }
}
