package com.lanmedor.core.data.eventbus

/** Posted when a token refresh has finished (or failed): requests waiting on it are replayed or dropped. */
class APICallRefreshEvent
