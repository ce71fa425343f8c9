package app.ephemeris2

import app.astro.AltitudeThresholds
import app.astro.CelestialObject
import app.astro.DirectionSolver
import app.astro.EphemerisResult
import app.astro.SunCalc
import app.dof.TimeUtils as DateTimeHelper
import app.solar.AstroProvider
import com.dorvodor.photographertools.common.SkyEventFormatter
import geo.LatLng2
import privaro.TimeUtils
import java.util.Calendar
import kotlin.math.sin

/**
 * The sky events of a place: the Sun's rise, set, noon and twilight, the Moon's rise, set and
 * phases, the Milky Way centre's rise and set, and the dark nights, for a day or a year in the
 * app's time zone. Sun and Moon come from SAMPA ([AstroProvider.getEphemeris]), the Milky Way
 * centre from [SunCalc]. Results are cached per place and day until [reset].
 */
object SkyEventCalculator {

    /** Sampling step of the day scans; each crossing is then bisected to a second. */
    private const val STEP = 600_000L

    /** Step of the year scan for the Moon's phases. */
    private const val PHASE_STEP = 6 * 3_600_000L

    private val milkyWayCenter = SunCalc().apply {
        val coords = SunCalc.equatorialCoords(0.0, 0.0)
        setTarget(CelestialObject("MilkyWayCenter", coords[0], coords[1]))
    }

    private val cache = HashMap<String, Any?>()

    /** Sun, Moon and Milky Way centre at one instant. */
    private class Sky(
        val sunElevation: Double,
        val sunAzimuth: Double,
        val moonElevation: Double,
        val moonAzimuth: Double,
        val moonTilt: Double,
        val elongation: Double,
        val phaseAngle: Double,
        val illumination: Double,
        val moonDistance: Double,
        val centerElevation: Double,
        val centerAzimuth: Double
    )

    /** Drops every cached result, so the next calls use the current settings. */
    fun reset() {
        synchronized(cache) { cache.clear() }
    }

    /** Whether events of this kind are listed: every kind that belongs to a body; None is no event. */
    fun isEventEnabled(type: EventType): Boolean = type.body != null

    /**
     * The events of the local day of [millis] at [latLng], in time order; null without a place.
     */
    fun getDailyEvents(latLng: LatLng2?, millis: Long): List<EventBase>? {
        if (latLng == null) return null
        val start = dayStart(millis, 0)
        return cached("day", latLng, start) { computeDailyEvents(latLng, start) }
    }

    /** The Moon's four main phases of [year] at [latLng], in time order; null without a place. */
    fun getYearlyEvents(latLng: LatLng2?, year: Int): List<EventBase>? {
        if (latLng == null) return null
        val c = Calendar.getInstance(TimeUtils.timeZone)
        c.clear()
        c.set(year, Calendar.JANUARY, 1)
        val start = c.timeInMillis
        c.add(Calendar.YEAR, 1)
        val end = c.timeInMillis
        return cached("year", latLng, start) { moonPhases(latLng, start, end) }
    }

    /**
     * The longest dark stretch (Sun below -18°, Moon below the horizon) of the night after the
     * local day of [millis] plus [dayOffset] days: its start and end, or null when there is none.
     */
    fun getDarkPeriods(latLng: LatLng2, millis: Long, dayOffset: Int): Array<EventBase>? {
        val noon = dayStart(millis, dayOffset) + 12 * 3_600_000L
        return cached("dark", latLng, noon) { longestRun(latLng, noon, false) }
    }

    /**
     * As [getDarkPeriods] for the night [time] falls in: before local noon that is the night
     * that began the evening before.
     */
    fun getDarkPeriodsForDay(latLng: LatLng2, time: Long, dayOffset: Int): Array<EventBase>? {
        val noon = dayStart(time, dayOffset) + 12 * 3_600_000L
        val before = time + dayOffset * 86_400_000L < noon
        return getDarkPeriods(latLng, time, if (before) dayOffset - 1 else dayOffset)
    }

    /**
     * The longest stretch of the night after the local day of [millis] plus [dayOffset] days in
     * which the Milky Way centre is up in a dark sky: its rise and set, or null when there is none.
     */
    fun getMilkyWayArc(latLng: LatLng2, millis: Long, dayOffset: Int): Array<EventBase>? {
        val noon = dayStart(millis, dayOffset) + 12 * 3_600_000L
        return cached("milkyway", latLng, noon) { longestRun(latLng, noon, true) }
    }

    /** The Moon's phase angle (0 full, 180 new, see MoonInfo) at [millis], as the moon bitmaps take it. */
    fun getMoonAltitude(latLng: LatLng2?, millis: Long): Double {
        return skyAt(latLng?.latitude ?: 0.0, latLng?.longitude ?: 0.0, millis).phaseAngle
    }

    /** How dark the night after the day of [millis] is: 0 to 3 by the length of its dark stretch. */
    fun getNightRating(latLng: LatLng2, millis: Long): Int {
        val darks = getDarkPeriods(latLng, millis, 0)
        val minutes = if (darks != null) (darks[1].timeMillis!! - darks[0].timeMillis!!) / 60_000.0 else 0.0
        return SkyEventFormatter.classifyDurationMinutes(minutes)
    }

    // --- Internal ---

    private fun dayStart(millis: Long, dayOffset: Int): Long {
        val c = DateTimeHelper.calendarAt(millis, TimeUtils.timeZoneID)!!
        c.add(Calendar.DAY_OF_YEAR, dayOffset)
        c.set(Calendar.HOUR_OF_DAY, 0)
        c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
        return c.timeInMillis
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> cached(kind: String, latLng: LatLng2, time: Long, compute: () -> T): T {
        val key = "$kind ${latLng.latitude} ${latLng.longitude} $time ${TimeUtils.timeZoneID}"
        synchronized(cache) {
            if (cache.containsKey(key)) return cache[key] as T
        }
        val value = compute()
        synchronized(cache) {
            if (cache.size > 1000) cache.clear()
            cache[key] = value
        }
        return value
    }

    private fun skyAt(latitude: Double, longitude: Double, time: Long): Sky {
        val r = AstroProvider.getEphemeris().computeRiseSet(
            latitude, longitude, time,
            EphemerisResult.getMaskBody() or EphemerisResult.getMaskSpeed() or EphemerisResult.getMaskCorrection()
        )
        // The five-value result: Sun elevation and azimuth, Moon elevation and azimuth, bright
        // limb tilt; duration holds the Moon's horizontal parallax in radians.
        return Sky(
            r.azimuthRise, r.declinationOffset, r.setTime, r.maxAltitude, r.minAltitude,
            r.minAltitudeValue, phaseAngle(r.angularRadius, r.minAltitudeValue), r.angularRadius * 100.0,
            if (r.duration > 0.0) 6378.137 / sin(r.duration) else 0.0,
            milkyWayCenter.secondaryValue(latitude, longitude, time),
            milkyWayCenter.primaryValue(latitude, longitude, time)
        )
    }

    /** Phase angle from the illuminated [fraction], beyond 180° while the Moon wanes ([elongation] past 180°). */
    private fun phaseAngle(fraction: Double, elongation: Double): Double {
        val angle = Math.toDegrees(Math.acos((2.0 * fraction - 1.0).coerceIn(-1.0, 1.0)))
        return if (elongation < 180.0) angle else 360.0 - angle
    }

    private fun item(type: EventType, latLng: LatLng2, time: Long): EventItem {
        val sky = skyAt(latLng.latitude, latLng.longitude, time)
        val item = EventItem(type)
        item.timeMillis = time
        item.altitude = sky.sunElevation
        item.azimuth = sky.sunAzimuth
        item.sunElevation = sky.moonElevation
        item.sunAzimuth = sky.moonAzimuth
        item.sunPosition = DirectionSolver.resolve(sky.illumination, sky.elongation)
        item.moonAzimuth = sky.phaseAngle
        item.moonElevation = sky.moonTilt
        item.moonDistance = sky.moonDistance
        item.moonIllumination = sky.illumination
        item.moonPhase = sky.phaseAngle
        item.moonRise = sky.centerAzimuth
        item.moonSet = sky.centerElevation
        return item
    }

    /** Times in [start, end) at which [f] crosses [level], each with whether it rises through it. */
    private fun crossings(start: Long, end: Long, level: Double, f: (Long) -> Double): List<Pair<Long, Boolean>> {
        val result = ArrayList<Pair<Long, Boolean>>()
        var t0 = start
        var v0 = f(t0) - level
        while (t0 < end) {
            val t1 = minOf(t0 + STEP, end)
            val v1 = f(t1) - level
            if ((v0 < 0.0) != (v1 < 0.0)) {
                result.add(Pair(bisect(t0, t1, v0 < 0.0) { f(it) - level }, v0 < 0.0))
            }
            t0 = t1
            v0 = v1
        }
        return result
    }

    /** The instant in [a, b] where [g] changes sign, to a second; [negativeAtA] tells its side at a. */
    private fun bisect(a0: Long, b0: Long, negativeAtA: Boolean, g: (Long) -> Double): Long {
        var a = a0
        var b = b0
        while (b - a > 1000L) {
            val m = (a + b) / 2
            if ((g(m) < 0.0) == negativeAtA) a = m else b = m
        }
        return (a + b) / 2
    }

    private fun computeDailyEvents(latLng: LatLng2, start: Long): List<EventBase> {
        val end = dayStart(start, 1)
        val lat = latLng.latitude
        val lon = latLng.longitude
        val sun: (Long) -> Double = { AstroProvider.getEphemeris().computeRiseSet(lat, lon, it, EphemerisResult.getMaskBody()).azimuthRise }
        val moon: (Long) -> Double = { AstroProvider.getEphemeris().computeRiseSet(lat, lon, it, EphemerisResult.getMaskBody()).setTime }
        val events = ArrayList<EventBase>()

        fun single(level: Double, rise: EventType, set: EventType, f: (Long) -> Double) {
            for ((time, rising) in crossings(start, end, level, f)) {
                events.add(item(if (rising) rise else set, latLng, time))
            }
        }
        single(-18.0, EventType.AstronomicalRise, EventType.AstronomicalSet, sun)
        single(-12.0, EventType.NauticalRise, EventType.NauticalSet, sun)
        single(-6.0, EventType.CivilRise, EventType.CivilSet, sun)
        single(AltitudeThresholds.Horizon.value(), EventType.Sunrise, EventType.Sunset, sun)
        single(AltitudeThresholds.Horizon.value(), EventType.Moonrise, EventType.Moonset, moon)
        single(0.0, EventType.MilkyWayCenterRise, EventType.MilkyWayCenterSet) {
            milkyWayCenter.secondaryValue(lat, lon, it)
        }

        // Blue hour: the Sun between -6° and -4°; golden hour: between -4° and 6°. Each is the
        // pair of its two crossings, a side missing when it falls outside the day.
        val blue = crossings(start, end, -6.0, sun)
        val bound = crossings(start, end, -4.0, sun)
        val golden = crossings(start, end, 6.0, sun)
        fun pairs(type: EventType, from: List<Pair<Long, Boolean>>, to: List<Pair<Long, Boolean>>, rising: Boolean) {
            val a = from.firstOrNull { it.second == rising }?.first
            val b = to.firstOrNull { it.second == rising }?.first
            if (a == null && b == null) return
            events.add(SkyValuePair(type,
                a?.let { item(type, latLng, it) },
                b?.let { item(type, latLng, it) }))
        }
        pairs(EventType.BlueRise, blue, bound, true)
        pairs(EventType.GoldenRise, bound, golden, true)
        pairs(EventType.GoldenSet, golden, bound, false)
        pairs(EventType.BlueSet, bound, blue, false)

        // Noon: the Sun's highest point of the day, refined by golden-section search.
        var best = start
        var bestValue = sun(start)
        var t = start + STEP
        while (t <= end) {
            val v = sun(t)
            if (v > bestValue) {
                best = t
                bestValue = v
            }
            t += STEP
        }
        if (best > start && best < end) {
            var a = best - STEP
            var b = best + STEP
            while (b - a > 1000L) {
                val m1 = a + (b - a) * 382 / 1000
                val m2 = a + (b - a) * 618 / 1000
                if (sun(m1) < sun(m2)) a = m1 else b = m2
            }
            events.add(item(EventType.Noon, latLng, (a + b) / 2))
        }

        for (event in moonPhases(latLng, start, end)) events.add(event)

        events.sortBy { it.timeMillis }
        return events
    }

    /** New moon, first quarter, full moon and last quarter in [start, end). */
    private fun moonPhases(latLng: LatLng2, start: Long, end: Long): List<EventBase> {
        val lat = latLng.latitude
        val lon = latLng.longitude
        val types = arrayOf(EventType.NewMoon, EventType.FirstQuarter, EventType.FullMoon, EventType.LastQuarter)
        val elongation: (Long) -> Double = { skyAt(lat, lon, it).elongation }
        val step = if (end - start > 2 * 86_400_000L) PHASE_STEP else STEP * 6
        val events = ArrayList<EventBase>()
        var t0 = start
        var q0 = quarter(elongation(t0))
        while (t0 < end) {
            val t1 = minOf(t0 + step, end)
            val q1 = quarter(elongation(t1))
            if (q1 != q0) {
                // The quarter boundary just passed, as a signed difference in (-180, 180].
                val target = q1 * 90.0
                val time = bisect(t0, t1, true) {
                    val d = ((elongation(it) - target) % 360.0 + 540.0) % 360.0 - 180.0
                    d
                }
                if (time in start until end) events.add(item(types[q1], latLng, time))
            }
            t0 = t1
            q0 = q1
        }
        return events
    }

    private fun quarter(elongation: Double): Int = ((((elongation % 360.0) + 360.0) % 360.0) / 90.0).toInt() % 4

    /**
     * The longest stretch of the 24 hours from [from] with the Sun below -18° and the Moon down,
     * and with [milkyWay] the Milky Way centre up as well.
     */
    private fun longestRun(latLng: LatLng2, from: Long, milkyWay: Boolean): Array<EventBase>? {
        val lat = latLng.latitude
        val lon = latLng.longitude
        val sunLimit = -18.0
        val moonLimit = AltitudeThresholds.Horizon.value()
        fun good(time: Long): Boolean {
            val sky = skyAt(lat, lon, time)
            return sky.sunElevation < sunLimit && sky.moonElevation < moonLimit &&
                    (!milkyWay || sky.centerElevation > 0.0)
        }
        val end = from + 24 * 3_600_000L
        var bestStart = -1L
        var bestEnd = -1L
        var runStart = -1L
        var t0 = from
        var g0 = good(t0)
        if (g0) runStart = t0
        while (t0 < end) {
            val t1 = minOf(t0 + STEP, end)
            val g1 = good(t1)
            if (g1 != g0) {
                val edge = bisect(t0, t1, g0) { if (good(it)) -1.0 else 1.0 }
                if (g1) runStart = edge
                else if (runStart >= 0 && edge - runStart > bestEnd - bestStart) {
                    bestStart = runStart
                    bestEnd = edge
                }
            }
            if (g1 && t1 == end && runStart >= 0 && end - runStart > bestEnd - bestStart) {
                bestStart = runStart
                bestEnd = end
            }
            t0 = t1
            g0 = g1
        }
        if (bestStart < 0 || bestEnd <= bestStart) return null

        // Which body closes each side: the Sun when it is past -18° just outside the stretch.
        val before = skyAt(lat, lon, bestStart - 60_000L)
        val after = skyAt(lat, lon, bestEnd + 60_000L)
        val startType = when {
            milkyWay && before.centerElevation <= 0.0 -> EventType.MilkyWayCenterRise
            before.sunElevation >= sunLimit -> EventType.AstronomicalSet
            else -> EventType.Moonset
        }
        val endType = when {
            milkyWay && after.centerElevation <= 0.0 -> EventType.MilkyWayCenterSet
            after.sunElevation >= sunLimit -> EventType.AstronomicalRise
            else -> EventType.Moonrise
        }
        return arrayOf(item(startType, latLng, bestStart), item(endType, latLng, bestEnd))
    }
}
