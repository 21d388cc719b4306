package com.lanmedor.core.data.eventbus

/** Posted after the user signs out of the SDK. */
class KSLogoutEvent
