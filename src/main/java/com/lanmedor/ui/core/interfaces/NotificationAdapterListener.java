/*
 * Click callbacks where most methods receive the NotificationModel they concern; one also takes a
 * position, and one takes a MembersModel instead.
 */
package com.lanmedor.ui.core.interfaces;

import com.lanmedor.core.data.model.MembersModel;
import com.lanmedor.ui.data.model.NotificationModel;

public interface NotificationAdapterListener {

    void onCircleDpClick(NotificationModel model);
    void onUserClick(NotificationModel model);
    void onCommunityClick(NotificationModel model);
    /**
     * isAccepted carries the choice made on a community request: true accepts it and false
     * declines it.
     */
    void onCommunityRequestDecision(NotificationModel model, boolean isAccepted);
    void onGroupClick(NotificationModel model);
    void onRetryClick(NotificationModel model);
    void onNotificationClick(int position, NotificationModel model);
    void onSourceRTClick(NotificationModel model);
    void onShareClick(NotificationModel model);
    void onMemberClick(MembersModel model);
}
