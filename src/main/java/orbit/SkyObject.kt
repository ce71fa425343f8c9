/*
 * Propagates every element set in a text block to the present moment with predict4java's SGP4 and
 * measures how far each object lies over the ground from the first one. The ground station is
 * placed at 0,0 because only the sub-satellite latitude and longitude of each position are used.
 * The function returns the summary string and leaves pass unchanged.
 */
package orbit

import com.github.amsacode.predict4java.GroundStationPosition
import com.github.amsacode.predict4java.SatelliteFactory
import com.github.amsacode.predict4java.TLE
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The objects of one launch seen together (a Starlink train): how far they have spread apart
 * along their orbit.
 */
class SkyObject {
    /** The status computed last. */
    var pass: String? = null

    /**
     * Reads the name/line 1/line 2 triples of [tleData], places every object at the present time
     * (SGP4) and reports how many there are and the greatest ground distance between the first
     * one and any other, e.g. "60 objects, spread 1234 km at 2026-01-02 03:04".
     */
    fun computePassInfo(tleData: String, timeZone: TimeZone): String {
        val now = Date()
        val lines = tleData.split("\n").map { it.trimEnd() }.filter { it.isNotBlank() }
        // A trailing group of one or two lines is ignored; for example, seven non-blank lines give
        // two objects.
        val positions = lines.chunked(3).filter { it.size == 3 }.map {
            // Every object is placed at the same instant, now, so the spread is measured at a
            // single moment.
            SatelliteFactory.createSatellite(TLE(it.toTypedArray())).getPosition(GroundStationPosition(0.0, 0.0, 0.0), now)
        }
        var spreadKm = 0.0
        // With no objects the spread stays 0. The first object is also compared with itself, which
        // adds a distance of 0.
        positions.firstOrNull()?.let { first ->
            for (p in positions) {
                // haversine on the sub-satellite points (radians)
                val h = sin((p.latitude - first.latitude) / 2).let { it * it } +
                    cos(first.latitude) * cos(p.latitude) * sin((p.longitude - first.longitude) / 2).let { it * it }
                // The great-circle distance is 2R·asin(√h); for example, h = 0.01 gives
                // 2·6371·asin(0.1) ≈ 1276 km.
                spreadKm = maxOf(spreadKm, 2 * EARTH_RADIUS_KM * asin(sqrt(h)))
            }
        }
        // Formatted in the caller's zone; Locale.US keeps the digits ASCII.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).apply { this.timeZone = timeZone }.format(now)
        // toLong truncates, so 1276.9 km shows as 1276.
        return "${positions.size} objects, spread ${spreadKm.toLong()} km at $time"
    }

    companion object {
        private const val EARTH_RADIUS_KM = 6371.0
    }
}
