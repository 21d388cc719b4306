// Stand-in for the analytics SDK's plugin interface (not served).
package com.rudderstack.sdk.kotlin.core.internals.plugins

import com.rudderstack.sdk.kotlin.core.Analytics
import com.rudderstack.sdk.kotlin.core.internals.models.Event

interface Plugin {
    enum class PluginType { PreProcess, OnProcess, Terminal, Utility }

    var analytics: Analytics
    val pluginType: PluginType

    suspend fun intercept(event: Event): Event? = event
}
