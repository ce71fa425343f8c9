/*
 * Registers one listener with every enabled provider and forwards each fix to the caller's
 * callback on the main thread. The manager and listener fields are the state that stop needs in
 * order to unregister. For that reason start always calls stop first, and stop clears the listener
 * once it has removed it. lastLocation works apart from that state.
 */
package locationsources

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import locationconfig.LocationConfig

/**
 * A location source on Android's location service: fixes from every enabled provider (GPS,
 * network, passive), and as last fix the newest one any provider holds. Callers check the
 * location permission first.
 */
open class BasicLocationSource {

    private var manager: LocationManager? = null
    private var updates: LocationListener? = null

    @SuppressLint("MissingPermission")
    open fun start(context: Context, config: LocationConfig, onFix: (Location) -> Unit) {
        // Without this, a second start would leave the earlier listener registered, and the
        // callback would then get every fix twice.
        stop()
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) = onFix(location)
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
            @Deprecated("Deprecated in Java")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        }
        // Only enabled providers are used. When none is enabled, nothing is registered and no fix
        // ever arrives, and no error is raised.
        for (provider in manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, config.intervalMillis, config.minDistanceMeters, listener, Looper.getMainLooper())
        }
        this.manager = manager
        updates = listener
    }

    open fun stop() {
        // Does nothing when start never ran or stop has already run.
        val listener = updates ?: return
        manager?.removeUpdates(listener)
        updates = null
    }

    @SuppressLint("MissingPermission")
    open fun lastLocation(context: Context): Location? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Null when no enabled provider holds a fix.
        return manager.getProviders(true)
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
    }
}
