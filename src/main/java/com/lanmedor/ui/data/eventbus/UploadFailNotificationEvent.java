package com.lanmedor.ui.data.eventbus;

import com.lanmedor.ui.data.model.NotificationModel;

/** A post failed to upload; the inbox shows it as a local entry. Posted on the default EventBus. */
public class UploadFailNotificationEvent {
    private NotificationModel notificationModel;

    public NotificationModel getNotificationModel() {
        return notificationModel;
    }

    public void setNotificationModel(NotificationModel notificationModel) {
        this.notificationModel = notificationModel;
    }
}
