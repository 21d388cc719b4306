// Stand-in for the analytics SDK's event model (not served): the fields the plugins rewrite.
package com.rudderstack.sdk.kotlin.core.internals.models

open class Event {
    var anonymousId: String = ""
    var userId: String = ""
    var messageId: String = ""
}
