// Stand-in for the Google Cast framework (play-services-cast-framework is not served; a Cast device
// can't be had here).
package com.google.android.gms.cast.framework.media;

/** One button of the cast media notification. */
public class NotificationAction {
    private final String action;
    private final int iconResId;
    private final String contentDescription;

    private NotificationAction(String action, int iconResId, String contentDescription) {
        this.action = action;
        this.iconResId = iconResId;
        this.contentDescription = contentDescription;
    }

    public String getAction() {
        return action;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public static class Builder {
        private String action;
        private int iconResId;
        private String contentDescription;

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public NotificationAction build() {
            return new NotificationAction(action, iconResId, contentDescription);
        }
    }
}
