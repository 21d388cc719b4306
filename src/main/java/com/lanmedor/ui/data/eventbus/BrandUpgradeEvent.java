package com.lanmedor.ui.data.eventbus;

/** The user's profile became a brand profile. Posted on the default EventBus. */
public class BrandUpgradeEvent {
}
