package com.lanmedor.ui.data.eventbus;

/** A video waiting to be posted finished compressing. Posted on the default EventBus. */
public class CompressionUpdateEvent {
}
