package com.lanmedor.ui.data.eventbus;

import com.lanmedor.ui.data.model.UTMSourceModel;

/** A deep link arrived while DeepLinkActivity is open. Posted on the default EventBus. */
public class DeepLinkEvent {
    private UTMSourceModel utmSourceModel;

    public UTMSourceModel getUtmSourceModel() {
        return utmSourceModel;
    }

    public void setUtmSourceModel(UTMSourceModel utmSourceModel) {
        this.utmSourceModel = utmSourceModel;
    }
}
