/*
 * A RudderStack pre-process plugin that sets the anonymous ID of each event it intercepts to one
 * fixed value.
 */
package com.lanmedor.core.common

import com.rudderstack.sdk.kotlin.core.Analytics
import com.rudderstack.sdk.kotlin.core.internals.models.Event
import com.rudderstack.sdk.kotlin.core.internals.plugins.Plugin

class RemoveAnonymousIdPlugin(analytics: Analytics) : Plugin {
    override var analytics: Analytics = analytics

    override val pluginType: Plugin.PluginType
        get() = Plugin.PluginType.PreProcess

    override suspend fun intercept(event: Event): Event {
        // Every event gets the same value, so the anonymous ID no longer tells users apart.
        event.anonymousId = "1"
        return event
    }
}
