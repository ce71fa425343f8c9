/*
 * Receives Android location fixes and sends each one to one of two callbacks depending on its
 * accuracy; a disabled provider is passed on to onDisabled.
 */
package com.dorvodor.photographertools.common

import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import app.minezo.LocationTracker

class LocationUpdateListener(
    private val onFix: ((Location) -> Unit)?,
    private val minAccuracy: Int,
    private val onFallback: ((Location) -> Unit)?,
    private val onDisabled: () -> Unit,
) : LocationListener {
    override fun onLocationChanged(location: Location) {
        // Fixes at (0, 0) are ignored
        if (location.latitude == 0.0 && location.longitude == 0.0) return
        // Keeps listening while the fix is not yet as accurate as requested
        if (onFix == null || minAccuracy < 0 || location.accuracy < minAccuracy) {
            // A fix goes here when onFix is null, when minAccuracy is negative, or when its
            // accuracy is below minAccuracy; this listener then unregisters and passes the fix to
            // onFallback. With minAccuracy 20, accuracy 8 ends here, while accuracy 35 goes to
            // onFix and listening continues.
            LocationTracker.removeAndroidListener(this)
            onFallback?.invoke(location)
        } else {
            onFix.invoke(location)
        }
    }
    override fun onProviderDisabled(provider: String) { onDisabled() }
    override fun onProviderEnabled(provider: String) {}
    override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
}
