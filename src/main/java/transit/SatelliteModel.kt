/*
 * Holds the keys that the satellite modes last computed with, and tests each one for staleness.
 * Nothing in this object writes the fields, so after every recomputation the caller must store the
 * new place and time. If it doesn't, the matching needs check keeps returning true. Transits are
 * chained to passes: storing a new passTime makes needsTransitUpdate true until transitTime is set
 * to the same value.
 */
package transit

import app.dof.GeoMath
import app.dof.TimeUtils
import geo.LatLng2

/**
 * The satellite pass and transit modes' keys: the place and time their passes and positions were
 * last computed for, the passes' time the transits were searched in, and when the TLEs were
 * loaded. SkySettings.needsUpdate asks it whether each is out of date.
 */
object SatelliteModel {
    var passLatLng: LatLng2? = null
    var passTime: Long? = null
    var transitTime: Long? = null
    var positionLatLng: LatLng2? = null
    var positionTime: Long? = null
    /**
     * Epoch milliseconds. With tleTime at 0, needsTleUpdate is false at 86,399,999 and true from
     * 86,400,000, which is 24 hours later.
     */
    var tleTime: Long? = null

    /** Passes hold for a day within 10 km. */
    fun needsPassUpdate(latLng: LatLng2, time: Long): Boolean =
        passLatLng == null || GeoMath.geodesicDistance(latLng, passLatLng) >= 10000.0 ||
            !TimeUtils.isSameLocalDay(passTime, time)

    /** Transits are searched again once the passes they were found in are recomputed. */
    fun needsTransitUpdate(): Boolean = transitTime == null || transitTime != passTime

    /** Positions hold for the same time within 10 m. */
    fun needsPositionUpdate(latLng: LatLng2, time: Long): Boolean =
        positionLatLng == null || GeoMath.geodesicDistance(latLng, positionLatLng) >= 10.0 ||
            !TimeUtils.isSameTime(positionTime, time)

    /** TLEs are loaded again after a day. */
    fun needsTleUpdate(time: Long): Boolean = tleTime == null || time - tleTime!! >= 86_400_000L
}
