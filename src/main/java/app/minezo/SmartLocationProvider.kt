/*
 * Supplies the device location by wrapping a LocationService.Control client, caching the best fix
 * so far and passing improvements to registered LocationListeners. connect or setNavigationMode
 * must run first, because start, stop and setListener dereference the client with !!. Each of
 * those two stops the old client and replaces it, but does not start the new one. start registers
 * this object for updates, which arrive in updateLocation. start and stop do nothing without fine
 * or coarse location permission.
 */
package app.minezo

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import androidx.core.content.ContextCompat
import app.datetime.Logger
import callbacks.Callback
import com.dorvodor.photographertools.common.PlanItApp
import locationconfig.LocationConfig
import app.minezo.LocationService.Listener as LocationUpdateListener
import locationsources.BasicLocationSource
import locationsources.CurrentMostUsedLocationSource
import locationsources.DefaultLocationSource

class SmartLocationProvider : LocationProvider, LocationUpdateListener {
    /**
     * A SecurityException from the client is swallowed. Without either permission the client is
     * not touched.
     */
    override fun stop() {
        val context = PlanItApp.appContext

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                client!!.stop()
            } catch (e: SecurityException) {
            }
        }
    }

    private var location: Location? = null

    override fun getLocation(): Location? = location

    private val listeners = ArrayList<LocationListener>()
    private var client: LocationService.Control? = null

    private fun newLocationSource(context: Context): DefaultLocationSource {
        return DefaultLocationSource(context)
    }

    /**
     * Refreshes the cache from the client's last known fix, keeps the old value when there is
     * none, and passes the cache (possibly null) to the callback. Without permission the callback
     * gets null. If the client is unset, the exception is logged and the callback is not called.
     */
    override fun setListener(callback: Callback) {
        try {
            val context = PlanItApp.appContext
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                val l = client!!.lastLocation()
                if (l != null) {
                    location = l
                }
                callback.invoke(location)
            } else {
                callback.invoke(null)
            }
        } catch (e: Exception) {
            Logger.error("SmartLocationProvider", e.localizedMessage)
        }
    }

    /**
     * Duplicates are allowed, and a listener added twice is notified twice.
     */
    override fun addLocationListener(listener: LocationListener?) {
        if (listener != null) {
            listeners.add(listener)
        }
    }

    /**
     * Mode 0 uses LocationBasedMostFrequentlyUsedLocationSource, mode 1 uses
     * CurrentMostUsedLocationSource, and any other value uses BasicLocationSource, all with
     * LocationConfig.NAVIGATION. Call start afterwards to receive updates.
     */
    fun setNavigationMode(context: Context, mode: Int) {
        client?.stop()
        val builder = LocationService.of(context)
        when (mode) {
            0 -> {
                client = builder
                    .using(LocationBasedMostFrequentlyUsedLocationSource(context))
                    .config(LocationConfig.NAVIGATION)
            }
            1 -> {
                client = builder
                    .using(CurrentMostUsedLocationSource())
                    .config(LocationConfig.NAVIGATION)
            }
            else -> {
                client = builder
                    .using(BasicLocationSource())
                    .config(LocationConfig.NAVIGATION)
            }
        }
    }

    override fun start() {
        val context = PlanItApp.appContext
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            client!!.start(this)
        }
    }

    /**
     * Unlike setNavigationMode, this client gets DefaultLocationSource and no config call.
     */
    override fun connect(context: Context) {
        client?.stop()
        client = LocationService.of(context)
            .using(newLocationSource(context))
    }

    override fun isAvailable() = location != null

    override fun updateLocation(location: Location) {
        // Fixes that LocationTracker.isBetterLocation rejects are dropped without notifying
        // anyone.
        if (LocationTracker.isBetterLocation(location, this@SmartLocationProvider.location)) {
            this@SmartLocationProvider.location = location
            // Walking indices from the end lets a listener remove itself during its callback
            // without skipping the listeners still to be called.
            for (i in listeners.indices.reversed()) {
                listeners[i].onLocationChanged(this@SmartLocationProvider.location!!)
            }
        }
    }

    /**
     * Removes only the first occurrence of a listener that was added more than once.
     */
    override fun removeLocationListener(listener: LocationListener?) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }
}
