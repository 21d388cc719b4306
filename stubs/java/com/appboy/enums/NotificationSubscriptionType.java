// Stand-in for the Appboy (Braze) SDK: not served at the versions tried.
package com.appboy.enums;

public enum NotificationSubscriptionType {
    OPTED_IN,
    SUBSCRIBED,
    UNSUBSCRIBED
}
