/*
 * Keeps one process-wide location state: a current position that is either a manually set override
 * or a fixed default, a cache of place names keyed by formatted coordinates, and two listener
 * lists. Readings from the installed LocationProvider go through a LocationForwarder into the
 * notify methods, which pass them on to every registered Android LocationListener. setLocation
 * instead notifies the ModeListeners with the current position. addAndroidListener,
 * removeAndroidListener and setTrackingEnabled start the provider when tracking is on and the
 * first Android listener arrives, and stop it when the last one leaves or tracking is turned off.
 * Listener lists are guarded by the object's monitor.
 */
package app.minezo

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import app.dof.BoundaryChecker
import geo.CoordinateParser
import geo.LatLng2

/**
 * Listen to location.
 */
object LocationTracker {
    private var sanDiegoLocation: LatLng2 = LatLng2.of(32.715738, -117.161084)
    private var beijingLocation: LatLng2 = LatLng2.of(39.907319, 116.391239)
    /**
     * Set by setLocation; while null, currentLocation falls back to defaultLocation.
     */
    private var overrideLocation: LatLng2? = null
    /**
     * Maps formatted coordinate strings to names, so two positions that format to the same string
     * share one entry, and a later cacheLocationName for that key overwrites the earlier name.
     */
    private val locationNames = HashMap<String, String>()

    /**
     * These receive onModeChanged from notifyListeners; they do not count toward hasListeners, so
     * they never start or stop the provider.
     */
    private val locationListeners = ArrayList<ModeListener>()
    private val androidListeners = ArrayList<LocationListener>()
    private var locationProvider: LocationProvider? = null
    /**
     * Changed only through setTrackingEnabled, which also starts or stops the provider on each
     * change.
     */
    private var trackingEnabled: Boolean = false


    val currentLocation: LatLng2
        get() {
            return overrideLocation ?: defaultLocation
        }

    val defaultLocation: LatLng2
        get() = sanDiegoLocation

    val location: Location?
        get() {
            return locationProvider?.let {
               it.getLocation()
            }
        }

    private val hasListeners: Boolean
        get() = androidListeners.size > 0

    val isAvailable: Boolean
        get() {
            return locationProvider?.isAvailable ?: false
        }

    /**
     * Both null counts as equal; otherwise plain equality applies, so a null and a non-null value
     * differ.
     */
    private fun sameString(v1: String?, v2: String?): Boolean {
        return if (v1 == null) {
            v2 == null
        }
        else {
            v1 == v2
        }
    }

    @Synchronized
    fun addListener(listener: ModeListener) {
        locationListeners.add(listener)
    }

    @Synchronized
    fun removeListener(listener: ModeListener) {
        locationListeners.remove(listener)
    }

    @Synchronized
    fun addAndroidListener(listener: LocationListener?) {
        if (listener != null) {
            // Starts the provider only on the step from zero to one listener while tracking is on;
            // later additions leave it running.
            if (!hasListeners && isTrackingEnabled) {
                locationProvider?.start()
            }
            androidListeners.add(listener)
        }
    }

    @Synchronized
    fun clearListeners() {
        locationListeners.clear()
        androidListeners.clear()
    }


    fun formatCoordinates(latLng: LatLng2): String {
        return CoordinateParser.format(latLng.latitude, latLng.longitude, 2)
    }


    @Synchronized
    fun notifyListeners(viewMode: ViewMode) {
        // Walks from the end so that a listener removing itself during its callback (the monitor
        // is reentrant on the same thread) does not shift the entries still to be visited.
        for (index in locationListeners.size - 1 downTo 0) {
            locationListeners[index].onModeChanged(currentLocation, viewMode)
        }
    }

    @Synchronized
    fun notifyLocationChanged(location: Location?) {
        for (index in androidListeners.size - 1 downTo 0) {
            // A null location throws NullPointerException whenever at least one listener is
            // registered; with no listeners a null passes without effect.
            androidListeners[index].onLocationChanged(location!!)
        }
    }

    @Synchronized
    fun notifyProviderDisabled(provider: String?) {
        for (index in androidListeners.size - 1 downTo 0) {
            androidListeners[index].onProviderDisabled(provider!!)
        }
    }

    @Synchronized
    fun notifyProviderEnabled(provider: String?) {
        for (index in androidListeners.size - 1 downTo 0) {
            androidListeners[index].onProviderEnabled(provider!!)
        }
    }

    @Synchronized
    fun notifyStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        for (index in androidListeners.size - 1 downTo 0) {
            androidListeners[index].onStatusChanged(provider, status, extras)
        }
    }


    fun requestLocation(callback: (Location?) -> Unit) {
        // Does nothing while no provider has been set.
        locationProvider?.setListener(callback)
    }

    fun getLocationName(location: LatLng2?): String? {
        return if (location == null)
            null
        else
            locationNames[formatCoordinates(location)]
    }

    internal class LocationForwarder : LocationListener {
        override fun onLocationChanged(location: Location) {
            notifyLocationChanged(location)
        }

        override fun onProviderDisabled(provider: String) {
            notifyProviderDisabled(provider)
        }

        override fun onProviderEnabled(provider: String) {
            notifyProviderEnabled(provider)
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {
            notifyStatusChanged(provider, status, extras)
        }
    }

    val isTrackingEnabled: Boolean
        get() {
            return trackingEnabled
        }


    fun setProvider(context: Context, provider: LocationProvider) {
        // A provider of the same class as the installed one is ignored along with its context, so
        // connect and forwarder registration happen only when the provider class changes; each
        // replacement gets a fresh LocationForwarder feeding the notify methods.
        if (locationProvider == null || locationProvider!!::class != provider::class) {
            locationProvider = provider
            locationProvider!!.connect(context)
            locationProvider!!.addLocationListener(LocationForwarder())
        }
    }

    /** Determines whether one Location reading is better than the current Location fix
     * @param location  The new Location that you want to evaluate
     * @param currentBestLocation  The current Location fix, to which you want to compare the new one
     */
    fun isBetterLocation(location: Location?, currentBestLocation: Location?): Boolean {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true
        }
        if (location == null) {
            return false
        }

        // A reading at latitude and longitude 0 (within 1e-10) is treated as no fix and never
        // replaces the current one.
        if (Math.abs(location.getLatitude() - 0.0) < 1e-10 && Math.abs(location.getLongitude() - 0.0) < 1e-10) {
            return false
        }

        // Check whether the new location fix is newer or older
        val timeDelta = location.time - currentBestLocation.time
        // Within two minutes either way the decision falls through to accuracy: a reading 90
        // seconds newer gives timeDelta 90000, neither significantly newer nor older.
        val isSignificantlyNewer = timeDelta > TWO_MINUTES
        val isSignificantlyOlder = timeDelta < -TWO_MINUTES
        val isNewer = timeDelta > 0

        // If it's been more than two minutes since the current location, use the new location
        // because the user has likely moved
        if (isSignificantlyNewer) {
            return true
            // If the new location is more than two minutes older, it must be worse
        }
        else if (isSignificantlyOlder) {
            return false
        }

        // Check whether the new location fix is more or less accurate
        val accuracyDelta = (location.accuracy - currentBestLocation.accuracy).toInt()
        val isLessAccurate = accuracyDelta > 0
        val isMoreAccurate = accuracyDelta < 0
        // Example: old accuracy 30 and new 250 give 220, significantly less accurate, so even a
        // newer reading from the same provider is rejected; at 150 a newer same-provider reading
        // is still accepted.
        val isSignificantlyLessAccurate = accuracyDelta > 200

        // Check if the old and new location are from the same provider
        val isFromSameProvider = sameString(location.provider, currentBestLocation.provider)

        // Determine location quality using a combination of timeliness and accuracy
        return (isMoreAccurate
                || isNewer && !isLessAccurate
                || isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
    }


    fun cacheLocationName(location: LatLng2?, name2: String?, viewMode: ViewMode) {
        // Null locations and null or blank names are skipped; viewMode is not used.
        if (location != null && name2 != null && !name2.isBlank()) {
            val coords = formatCoordinates(location)
            locationNames.put(coords, name2)
        }
    }


    @Synchronized
    fun removeAndroidListener(listener: LocationListener?) {
        if (listener != null) {
            androidListeners.remove(listener)

            // Stops the provider only when no Android listener remains and tracking is on; if
            // listeners remain, the provider keeps running.
            if (!hasListeners && isTrackingEnabled) {
                locationProvider?.stop()
            }
        }
    }

    fun setLocation(location: LatLng2?, viewMode: ViewMode) {
        // A null or unchanged location leaves the override and MapViewState.verbose as they are,
        // but notifyListeners still runs in every case.
        if ( (location != null) && (location != overrideLocation) ) {
            overrideLocation = location
            MapViewState.verbose = BoundaryChecker.isInMainArea(location.latitude, location.longitude)
        }
        notifyListeners(viewMode)
    }

    fun setTrackingEnabled(value: Boolean) {
        // Repeated calls with the same value do nothing. Enabling starts the provider only if
        // Android listeners exist, while disabling stops it regardless.
        if (trackingEnabled != value) {
            trackingEnabled = value
            locationProvider?.let {
                if (value) {
                    if (hasListeners) {
                        it.start()
                    }
                }
                else
                    it.stop()
            }
        }
    }

    /**
     * Two minutes in milliseconds (120000), compared against differences of Location.time.
     */
    private const val TWO_MINUTES = (1000 * 60 * 2).toLong()
}
