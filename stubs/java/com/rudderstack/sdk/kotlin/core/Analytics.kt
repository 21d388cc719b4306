// Stand-in for the analytics SDK behind the Rudder plugins (not served): the client a plugin is
// attached to. Only what the SDK core's plugins use.
package com.rudderstack.sdk.kotlin.core

import com.rudderstack.sdk.kotlin.core.internals.plugins.Plugin

open class Analytics {
    val plugins = ArrayList<Plugin>()

    fun add(plugin: Plugin) {
        plugin.analytics = this
        plugins.add(plugin)
    }
}
