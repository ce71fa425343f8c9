package com.dorvodor.photographertools.common.elevation

import geo.LatLng2

/**
 * The app's elevation source: the known elevation of each point. One instance serves the app.
 */
open class ElevationManager {
    private val elevations = HashMap<String, Double>()

    /** Records a known elevation for the point, replacing any earlier one. */
    fun updateElevation(latLng: LatLng2, elevation: Double) {
        elevations[LatLng2.toKey(latLng)] = elevation
    }

    companion object {
        private val instance = ElevationManager()

        @JvmStatic
        fun getInstance(): ElevationManager = instance
    }

    /**
     * The recorded elevation of the point, or null when none is known yet. Only recorded values
     * are read (cachedOnly), nothing is fetched here.
     */
    fun getElevation(latLng: LatLng2, cachedOnly: Boolean): Double? = elevations[LatLng2.toKey(latLng)]
}
