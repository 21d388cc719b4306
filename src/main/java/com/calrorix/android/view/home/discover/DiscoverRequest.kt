/*
 * Contract for something that starts a discover request when asked.
 */
package com.calrorix.android.view.home.discover

interface DiscoverRequest {
    fun runRequest()
}
