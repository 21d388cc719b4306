package com.lanmedor.core.common

import android.location.Location
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

import java.lang.reflect.Method

/**
 * Callback that publishes one location update, then removes itself by invoking the given
 * method on the given client reflectively, and finally runs the optional finish callback.
 */
internal class LocationUpdateCallback(
    private val locationListener: (Location?) -> Unit,
    private val removeUpdatesMethod: Method?,
    private val client: Any?,
    private val onFinished: (() -> Unit)?
) : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult) {
        // Receives null when the result or its last location is absent.
        locationListener(locationResult?.lastLocation)
        // Removes this callback so no further results arrive. With a null method, updates keep
        // coming.
        removeUpdatesMethod?.invoke(client, this)
        onFinished?.invoke()
    }
}
