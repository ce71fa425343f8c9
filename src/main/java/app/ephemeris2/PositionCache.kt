package app.ephemeris2

import app.dof.GeoMath
import app.dof.TimeUtils
import geo.LatLng2

/**
 * Cached values for a location and time.
 */
class PositionCache {
    var location: LatLng2? = null
    var timestamp: Long? = null
    var brightness: Double = 0.0
    var elevation: Double = -91.0

    /**
     * Returns true if this entry should be recomputed: the time is not within tolerance
     * of the stored timestamp, no location is stored, or the location is 10.0 or more
     * away from the stored one.
     */
    fun isUsable(latLng: LatLng2, timeMillis: Long): Boolean {
        // Returns true when the entry is stale; the null check on location runs before the
        // distance call, so keep it ahead of the !!.
        return !TimeUtils.isWithinTolerance(timestamp, timeMillis) ||
            location == null ||
            GeoMath.geodesicDistance(latLng, location!!) >= 10.0
    }

    /** The azimuth, which SkyDataCache.createDefaultCache keeps in [brightness]. */
    val azimuth: Double get() = brightness
}
