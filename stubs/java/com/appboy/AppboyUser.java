// Stand-in for the Appboy (Braze) SDK: not served at the versions tried. Keeps the attributes set.
package com.appboy;

import com.appboy.enums.NotificationSubscriptionType;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppboyUser {
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private NotificationSubscriptionType pushSubscription = NotificationSubscriptionType.SUBSCRIBED;

    public boolean setPushNotificationSubscriptionType(NotificationSubscriptionType type) {
        pushSubscription = type;
        return true;
    }

    public NotificationSubscriptionType getPushNotificationSubscriptionType() {
        return pushSubscription;
    }

    /**
     * Any key is stored and true returned; Braze's SDK checks the key first and returns false for
     * one it rejects.
     */
    public boolean setCustomUserAttribute(String key, int value) {
        attributes.put(key, value);
        return true;
    }

    public boolean setCustomUserAttribute(String key, float value) {
        attributes.put(key, value);
        return true;
    }

    public boolean setCustomUserAttribute(String key, String value) {
        attributes.put(key, value);
        return true;
    }

    public boolean setCustomUserAttribute(String key, boolean value) {
        attributes.put(key, value);
        return true;
    }

    public Map<String, Object> getCustomUserAttributes() {
        return attributes;
    }
}
