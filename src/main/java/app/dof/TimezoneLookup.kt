/*
 * Maps a coordinate to a zone id through the timeshape engine, which is built only when first
 * needed.
 */
package app.dof

import net.iakovlev.timeshape.TimeZoneEngine

/** The offline time-zone map: the zone id at a position, from the timeshape boundary data. */
object TimezoneLookup {

    /**
     * by lazy defers building the engine until the first getTimezoneId call and builds it only
     * once.
     */
    private val engine: TimeZoneEngine by lazy { TimeZoneEngine.initialize() }

    /** The IANA id of the zone at the position; "GMT" at sea and outside every zone. */
    @JvmStatic
    fun getTimezoneId(lat: Double, lng: Double): String =
        engine.query(lat, lng).map { it.id }.orElse("GMT")
}
