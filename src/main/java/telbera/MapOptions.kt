package telbera

import geo.LatLng2

/**
 * One satellite-transit search: the settings it ran with (search distance in km, transit target,
 * days ahead), the observer's position it was made from and the transits it found.
 */
class MapOptions {
    var distance = 0
    var target = 0
    var nextDays = 0
    var location: LatLng2? = null
    val results = ArrayList<Any>()
}
