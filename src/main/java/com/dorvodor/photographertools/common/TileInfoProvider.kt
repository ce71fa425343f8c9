/*
 * Builds a CelestialPosition for a place and time according to a mode number and merges such
 * results into a SunPosition. Modes 0 and 1 each take a different set of fields from
 * SolarCalculator's sun position. Mode 2 delegates to SelectionState with its selected point, and
 * any other mode gives null. positionsAt calls SolarCalculator once itself and again through each
 * of modes 0 and 1.
 */
package com.dorvodor.photographertools.common

import celestial.CelestialPosition
import app.ephemeris2.SelectionState
import geo.LatLng2
import app.solar.SolarCalculator
import app.solar.SunPosition

object TileInfoProvider {

    fun getTileData(latLng: LatLng2, millis: Long, mode: Int): CelestialPosition? {
        return when (mode) {
            0 -> {
                val sunInfo = SolarCalculator.getSunPosition(latLng, millis)
                // Mode 0 takes altitude, minimum elevation, hour angle and distance; mode 1 below
                // takes azimuth, minimum azimuth, sidereal time and duration in milliseconds.
                CelestialPosition(sunInfo.altitude, sunInfo.minElevation, sunInfo.hourAngle, sunInfo.distance)
            }

            1 -> {
                val sunInfo = SolarCalculator.getSunPosition(latLng, millis)
                CelestialPosition(sunInfo.azimuth, sunInfo.minAzimuth, sunInfo.siderealTime, sunInfo.durationMillis)
            }

            2 -> {
                val input = SelectionState.selectedPoint
                // The position is always computed in 2D mode, relative to the point currently
                // selected in SelectionState.
                val mode2d = true
                SelectionState.calculatePosition(input, latLng, millis, mode2d)
            }

            else -> null
        }
    }

    /**
     * Gives the same result as getTileData for every mode.
     */
    fun getTileDataCopy(latLng: LatLng2, millis: Long, mode: Int): CelestialPosition? {
        return when (mode) {
            0 -> {
                val sunInfo = SolarCalculator.getSunPosition(latLng, millis)
                CelestialPosition(sunInfo.altitude, sunInfo.minElevation, sunInfo.hourAngle, sunInfo.distance)
            }

            1 -> {
                val sunInfo = SolarCalculator.getSunPosition(latLng, millis)
                CelestialPosition(sunInfo.azimuth, sunInfo.minAzimuth, sunInfo.siderealTime, sunInfo.durationMillis)
            }

            2 -> {
                val input = SelectionState.selectedPoint
                val mode2d = true
                SelectionState.calculatePosition(input, latLng, millis, mode2d)
            }

            else -> null
        }
    }

    /**
     * Sun position for the place and time, with the sun's and the moon's altitude and azimuth
     * taken from the body positions of modes 0 and 1, the ones the transit search uses.
     */
    fun positionsAt(latLng: LatLng2, millis: Long): SunPosition {
        val position = SolarCalculator.getSunPosition(latLng, millis)
        // Modes 0 and 1 never return null, so both let blocks always run; the moon fields receive
        // the altitude and azimuth of the mode 1 result, which is itself built from the sun
        // position.
        getTileData(latLng, millis, 0)?.let {
            position.sunAltitude = it.altitude
            position.sunAzimuth = it.azimuth
        }
        getTileData(latLng, millis, 1)?.let {
            position.moonAltitude = it.altitude
            position.moonAzimuth = it.azimuth
        }
        return position
    }
}
