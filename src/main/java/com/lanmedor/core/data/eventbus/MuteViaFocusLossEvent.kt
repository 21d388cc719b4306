/*
 * Declares no fields, so an instance carries nothing beyond its type.
 */
package com.lanmedor.core.data.eventbus

class MuteViaFocusLossEvent
