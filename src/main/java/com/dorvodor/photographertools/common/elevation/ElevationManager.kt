package com.dorvodor.photographertools.common.elevation

import android.app.Activity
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

    /** The known elevation of the point in metres; NaN when none is known. */
    fun getElevation(latLng: LatLng2): Double = elevations[LatLng2.toKey(latLng)] ?: Double.NaN

    /**
     * The known elevation of the point in metres or, with useOfflineData, else the one the
     * downloaded elevation tiles give; null when there is none.
     */
    fun getElevation(latLng: LatLng2, useOfflineData: Boolean): Double? {
        elevations[LatLng2.toKey(latLng)]?.let { return it }
        return if (useOfflineData) ElevationDataSource.getInstance().getElevation(latLng, true) else null
    }

    /** Checks the downloaded elevation tiles and hands the names of the broken ones to done. */
    fun verifyFiles(activity: Activity, done: (Array<String>) -> Unit) {
        done(ElevationDataSource.getInstance().findBrokenFiles().toTypedArray())
    }

    companion object {
        @JvmField
        val instance = ElevationManager()

        @JvmStatic
        fun getInstance(): ElevationManager = instance

        @JvmStatic
        fun getElevationOrNull(latLng: LatLng2, useOfflineData: Boolean): Double? =
            instance.getElevation(latLng, useOfflineData)

        /** The height of the elevation grid's point from the downloaded tiles; null without data there. */
        @JvmStatic
        fun elevationAt(point: app.grid.GridPoint): Double? =
            ElevationDataSource.getInstance().getElevation(point.toLatLng(), false)
    }
}
