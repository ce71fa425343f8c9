/*
 * load reads the stations and their raw constants, and calculate turns those constants into the
 * parallel arrays that waterLevel uses, so calculate must follow load. The station queries return
 * ids or indices into the load order. extremes and thresholdCrossings both sample waterLevel every
 * 600 s and bisect to the second. extremes works on the slope; thresholdCrossings works on the
 * level itself.
 */
package tide

import android.content.Context
import app.dof.GeoMath
import com.dorvodor.photographertools.common.RawResourceIds
import geo.LatLng2
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Calendar
import java.util.TreeMap
import kotlin.math.cos
import kotlin.math.sin

/**
 * Harmonic tide prediction from the offline station constants (raw harmonics_ files). The level is
 * the station's mean level plus, for every constituent, f·H·cos(V + u − G): H and G are the
 * station's amplitude and Greenwich phase lag, V the equilibrium argument at that time from the
 * mean longitudes of Moon, Sun and lunar perigee, f and u the nodal factors from the longitude of
 * the Moon's node. Times are in seconds since 1970 (UTC), heights in metres.
 */
class TideModel {
    /**
     * Replaced as a whole by load; until then it is empty, so lookups give null or empty lists.
     */
    private var stations: List<TideStation> = ArrayList()

    /** Reads the station index and the three files of harmonic constants. */
    fun load(context: Context) {
        val res = context.resources
        // LinkedHashMap keeps file order, on which the indices of getStationIds and
        // getStationsByRegion depend. A repeated id keeps its first position but takes the later
        // row's values.
        val byId = LinkedHashMap<String, TideStation>()
        // id, latitude, longitude, mean level above chart datum, region, state, name
        readRows(res.openRawResource(RawResourceIds.harmonics_index), 7) { f ->
            byId[f[0]] = TideStation(f[0], f[6], f[1].toDouble(), f[2].toDouble(), f[3].toDouble(), f[4], f[5])
        }
        // station id, constituent, amplitude, phase
        for (file in intArrayOf(RawResourceIds.harmonics_us, RawResourceIds.harmonics_other, RawResourceIds.harmonics_extra)) {
            // The files are read in this order, so a station and constituent pair seen twice keeps
            // the later file's values. Constants whose id is not in the index are dropped.
            readRows(res.openRawResource(file), 4) { f ->
                byId[f[0]]?.constants?.put(f[1], doubleArrayOf(f[2].toDouble(), f[3].toDouble()))
            }
        }
        // Stations keep their constant maps for calculate; byId itself is not kept.
        stations = ArrayList(byId.values)
    }

    /** Resolves each station's constants against the constituent table; unknown names are skipped. */
    fun calculate() {
        // Each run rebuilds all three arrays from the constants, so running it again gives the
        // same result.
        for (station in stations) {
            val index = ArrayList<Int>()
            val amplitudes = ArrayList<Double>()
            val phases = ArrayList<Double>()
            for ((name, c) in station.constants) {
                // Exact, case-sensitive match: "m2" or "MSF" is skipped and adds nothing to the
                // level.
                val i = NAMES.indexOf(name)
                if (i >= 0) {
                    index.add(i)
                    amplitudes.add(c[0])
                    phases.add(c[1])
                }
            }
            // The three arrays have equal length; entry k of each belongs to the same constituent.
            station.constituents = index.toIntArray()
            station.amplitudes = amplitudes.toDoubleArray()
            station.phases = phases.toDoubleArray()
        }
    }

    /** Id of the station at the given rank by distance (0 = nearest), null past the last one. */
    fun findSiteId(latitude: Double, longitude: Double, rank: Int): String? {
        val here = LatLng2.fromCoordinates(latitude, longitude)
        // Sorts every station on each call. getOrNull gives null for a rank past the end and for a
        // negative rank.
        return stations.sortedBy {
            GeoMath.geodesicDistance(here, LatLng2.fromCoordinates(it.latitude, it.longitude))
        }.getOrNull(rank)?.siteId
    }

    /**
     * Linear search; the first station with that id wins.
     */
    fun findSite(id: String): TideStation? = stations.firstOrNull { it.siteId == id }

    fun getStations(): List<TideStation> = stations

    /**
     * Rank 0 is the nearest; null when no stations are loaded.
     */
    fun findNearestStation(latitude: Double, longitude: Double): TideStation? =
        findSiteId(latitude, longitude, 0)?.let { findSite(it) }

    /** Indices into getStations(), nearest first. */
    fun getNearestStationIndices(latitude: Double, longitude: Double): List<Int> {
        val here = LatLng2.fromCoordinates(latitude, longitude)
        // Indices are sorted instead of stations, so the result points into getStations(); the
        // sort is stable, so equal distances keep load order.
        return stations.indices.sortedBy {
            GeoMath.geodesicDistance(here, LatLng2.fromCoordinates(stations[it].latitude, stations[it].longitude))
        }
    }

    /** The stations' ids in load order; getStationsByRegion's indices point into this list. */
    fun getStationIds(): List<String> = stations.map { it.siteId }

    /** Region, then state, then station name, to the station's index in getStationIds(); each level sorted. */
    fun getStationsByRegion(): Map<String, Map<String, Map<String, Int>>> {
        // TreeMap sorts by String order, which is case-sensitive. Two stations with the same
        // region, state and name share one key, so the later index replaces the earlier.
        val regions = TreeMap<String, TreeMap<String, TreeMap<String, Int>>>()
        stations.forEachIndexed { i, station ->
            regions.getOrPut(station.region) { TreeMap() }.getOrPut(station.state) { TreeMap() }[station.name ?: station.siteId] = i
        }
        return regions
    }

    /** Water level at time (seconds); noNodal leaves out the nodal factors (f = 1, u = 0). */
    fun waterLevel(station: TideStation, time: Long, noNodal: Boolean): Double {
        // Days since J2000: time 946728000 gives d = 0, so s = 218.3164, h = 280.4661 and p =
        // 83.3535.
        val d = (time - J2000) / 86400.0
        val s = 218.3164 + 13.17639648 * d
        val h = 280.4661 + 0.98564736 * d
        val p = 83.3535 + 0.11140353 * d
        // Kept in radians because nodal feeds it straight to cos and sin.
        val n = Math.toRadians(125.0445 - 0.05295377 * d)
        // Lunar time: hour angle of the mean sun (180° at 0h UTC) plus h − s.
        val tau = 180.0 + 15.0 * (Math.floorMod(time, 86400L) / 3600.0) + h - s
        var level = station.meanLevel
        for (k in station.constituents.indices) {
            val c = station.constituents[k]
            val dn = DOODSON[c]
            // For K1 (multipliers 1, 1, 0, 0 and offset -90) this gives v = tau + s − 90, which is
            // 550.4661 at J2000.
            var v = dn[0] * tau + dn[1] * s + dn[2] * h + dn[3] * p + OFFSET[c]
            var f = 1.0
            if (!noNodal) {
                // nodal returns f and u, with u in degrees; u shifts V and f scales the amplitude.
                val fu = nodal(c, n)
                f = fu[0]
                v += fu[1]
            }
            level += f * station.amplitudes[k] * cos(Math.toRadians(v - station.phases[k]))
        }
        return level
    }

    /** Highs and lows from the calendar's midnight to the next, in time order. */
    fun extremes(station: TideStation, day: Calendar): List<TideEvent> {
        // Cloned so the caller's Calendar is untouched; midnight is taken in that calendar's time
        // zone.
        val start = day.clone() as Calendar
        start.set(Calendar.HOUR_OF_DAY, 0)
        start.set(Calendar.MINUTE, 0)
        start.set(Calendar.SECOND, 0)
        start.set(Calendar.MILLISECOND, 0)
        val end = start.clone() as Calendar
        // Adding one calendar day makes the span 23 or 25 hours on daylight-saving change days.
        end.add(Calendar.DAY_OF_YEAR, 1)
        val to = end.timeInMillis / 1000
        val events = ArrayList<TideEvent>()
        var a = start.timeInMillis / 1000
        // The direction at midnight is the reference; only sign changes after it are reported.
        var rising = slope(station, a) > 0
        while (a < to) {
            // b can pass the next midnight; the hi < to check below drops a turning point found
            // there.
            val b = a + STEP
            val risingB = slope(station, b) > 0
            if (risingB != rising) {
                // The slope changes sign between a and b: bisect to the second.
                var lo = a
                var hi = b
                while (hi - lo > 1) {
                    val mid = (lo + hi) / 2
                    // lo stays on the old direction's side, so the loop ends with hi at the first
                    // second whose slope has changed sign.
                    if ((slope(station, mid) > 0) == rising) lo = mid else hi = mid
                }
                // Rising into the turning point makes it a high, and falling into it makes it a
                // low.
                if (hi < to) events.add(TideEvent(hi, waterLevel(station, hi, false).toFloat(), rising))
                rising = risingB
            }
            a = b
        }
        return events
    }

    /**
     * Times (milliseconds) between from and to when the level passes through level, either way.
     * With widenRange the sampled levels widen range to [lowest, highest].
     */
    fun thresholdCrossings(
        station: TideStation,
        from: Calendar,
        to: Calendar,
        level: Double,
        widenRange: Boolean,
        range: DoubleArray
    ): List<Long> {
        // When from is not before to, the loop never runs and the list is empty.
        val end = to.timeInMillis / 1000
        val times = ArrayList<Long>()
        var a = from.timeInMillis / 1000
        // Each step's end level is carried into the next step, so every sample is computed once.
        var ha = waterLevel(station, a, false)
        while (a < end) {
            // Unlike in extremes, the last step is clipped to end.
            val b = Math.min(a + STEP, end)
            val hb = waterLevel(station, b, false)
            if (widenRange) {
                // range is changed in place and only widened, so its starting values count as
                // well; seeded with [0, 0], it always includes 0.
                range[0] = Math.min(range[0], Math.min(ha, hb))
                range[1] = Math.max(range[1], Math.max(ha, hb))
            }
            // A crossing means exactly one of the two levels is below level. Example: ha 0.9, hb
            // 1.1, level 1.0. A level exactly equal counts as not below.
            if ((ha < level) != (hb < level)) {
                var lo = a
                var hi = b
                while (hi - lo > 1) {
                    val mid = (lo + hi) / 2
                    // lo stays on ha's side; hi ends at the first second on the other side and is
                    // stored in milliseconds.
                    if ((waterLevel(station, mid, false) < level) == (ha < level)) lo = mid else hi = mid
                }
                times.add(hi * 1000)
            }
            a = b
            ha = hb
        }
        return times
    }

    /**
     * One-second forward difference; positive while the water is rising.
     */
    private fun slope(station: TideStation, t: Long): Double =
        waterLevel(station, t + 1, false) - waterLevel(station, t, false)

    private fun readRows(input: InputStream, fields: Int, row: (List<String>) -> Unit) {
        BufferedReader(InputStreamReader(input, Charsets.UTF_8)).use { reader ->
            reader.forEachLine { line ->
                if (line.isNotBlank() && !line.startsWith("#")) row(line.split(",", limit = fields).map { it.trim() })
            }
        }
    }

    /**
     * Returns f and u in degrees for the constituent at index c, with n in radians. M2 and N2
     * share one set of factors. M4 is treated as M2 doubled: f squared and u doubled.
     */
    private fun nodal(c: Int, n: Double): DoubleArray = when (NAMES[c]) {
        "M2", "N2" -> m2Nodal(n)
        "K2" -> doubleArrayOf(
            1.0241 + 0.2863 * cos(n) + 0.0083 * cos(2 * n) - 0.0015 * cos(3 * n),
            -17.74 * sin(n) + 0.68 * sin(2 * n) - 0.04 * sin(3 * n)
        )
        "K1" -> doubleArrayOf(
            1.0060 + 0.1150 * cos(n) - 0.0088 * cos(2 * n) + 0.0006 * cos(3 * n),
            -8.86 * sin(n) + 0.68 * sin(2 * n) - 0.07 * sin(3 * n)
        )
        "O1", "Q1" -> doubleArrayOf(
            1.0089 + 0.1871 * cos(n) - 0.0147 * cos(2 * n) + 0.0014 * cos(3 * n),
            10.80 * sin(n) - 1.34 * sin(2 * n) + 0.19 * sin(3 * n)
        )
        "M4" -> m2Nodal(n).let { doubleArrayOf(it[0] * it[0], 2 * it[1]) }
        // S2 and P1 are solar: no nodal modulation.
        else -> doubleArrayOf(1.0, 0.0)
    }

    /**
     * At n = 0 this gives f = 1.0004 − 0.0373 + 0.0002 = 0.9633 and u = 0.
     */
    private fun m2Nodal(n: Double) = doubleArrayOf(1.0004 - 0.0373 * cos(n) + 0.0002 * cos(2 * n), -2.14 * sin(n))

    companion object {
        /** 2000-01-01 12:00 UTC in seconds. */
        private const val J2000 = 946728000L
        /** Sampling step (seconds) before bisection. */
        private const val STEP = 600L

        // Index i means the same constituent in NAMES, DOODSON and OFFSET. S2, for example, has
        // the row (2, 2, -2, 0): 2·tau + 2s − 2h.
        private val NAMES = arrayOf("M2", "S2", "N2", "K2", "K1", "O1", "P1", "Q1", "M4")
        /** Doodson multipliers of lunar time, s, h and p. */
        private val DOODSON = arrayOf(
            intArrayOf(2, 0, 0, 0), intArrayOf(2, 2, -2, 0), intArrayOf(2, -1, 0, 1), intArrayOf(2, 2, 0, 0),
            intArrayOf(1, 1, 0, 0), intArrayOf(1, -1, 0, 0), intArrayOf(1, 1, -2, 0), intArrayOf(1, -2, 0, 1),
            intArrayOf(4, 0, 0, 0)
        )
        // Degrees added to V: 0 for the semidiurnal constituents and M4, and -90 or 90 for the
        // diurnal ones.
        private val OFFSET = doubleArrayOf(0.0, 0.0, 0.0, 0.0, -90.0, 90.0, 90.0, 90.0, 0.0)
    }
}
