package com.dorvodor.photographertools.common

import celestial.CelestialPosition
import app.ephemeris2.SelectionState
import geo.LatLng2
import app.solar.SolarCalculator

object TileInfoProvider {

    /**
     * Mode 0 packs altitude-related sun values, and mode 1 packs azimuth-related ones. Mode 2
     * computes from the currently selected point in 2D. Any other mode yields null.
     */
    fun getTileData(latLng: LatLng2, millis: Long, mode: Int): CelestialPosition? {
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
     * Same mode mapping as getTileData, returning a freshly computed position on each call.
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
}
