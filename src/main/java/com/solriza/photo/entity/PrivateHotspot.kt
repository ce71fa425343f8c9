/*
 * Mutable holder: callers fill the fields, then read the camera and target spots as new LatLng2
 * objects built from the current coordinates, and the camera height made relative to the ground
 * when needed.
 */
package com.solriza.photo.entity

import geo.LatLng2
import java.util.Date

/**
 * A photo spot from a plan another user shared: where the camera stood (location), where it
 * looked (alternateLocation), whose it is, when it was shot and how high the camera was. An
 * altitude measured from sea level (hasElevation) is made relative to the ground by subtracting
 * the ground elevation.
 */
class PrivateHotspot {
    var title: String? = null
    var owner: String? = null
    var time: Date? = null
    var latitude = 0.0
    var longitude = 0.0
    var targetLatitude = 0.0
    var targetLongitude = 0.0
    var altitude = 0.0
    var fromSeaLevel = false

    val location: LatLng2
        get() = LatLng2(latitude, longitude)

    val alternateLocation: LatLng2
        get() = LatLng2(targetLatitude, targetLongitude)

    fun hasElevation(): Boolean = fromSeaLevel

    /**
     * The subtraction happens whatever fromSeaLevel holds; an altitude of 1250 over ground at 1100
     * gives 150.
     */
    fun getAdjustedAltitude(elevation: Double): Double = altitude - elevation
}
