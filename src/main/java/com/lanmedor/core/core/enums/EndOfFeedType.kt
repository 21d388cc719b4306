/*
 * End-of-feed actions, each identified by a fixed integer code from 1 to 3.
 */
package com.lanmedor.core.core.enums

enum class EndOfFeedType constructor(val value: Int) {
    JOIN_COMMUNITY(1),
    CO_HOST_LOOP(2),
    SUBSCRIBE_LOOP(3);
}
