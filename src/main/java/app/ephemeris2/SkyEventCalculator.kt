package app.ephemeris2

import app.astro.AltitudeThresholds
import app.astro.AstroCalculator
import app.astro.SampaEphemeris
import app.dof.CalendarDay2
import app.dof.JulianDate
import app.dof.TimeUtils as DateUtils
import app.math.AngleMath
import app.solar.AstroProvider
import geo.LatLng2
import privaro.TimeUtils

/**
 * The Sun's and the Moon's events of a local day (rise and set, the limits of the twilights and of
 * the blue and golden hours, noon) and the dark period of a night. The events of the last place
 * and day asked are kept; reset drops them once the altitude settings have changed.
 */
object SkyEventCalculator {
    private var cachedLocation: LatLng2? = null
    private var cachedDay: CalendarDay2? = null
    private var cachedEvents: List<EventItem>? = null

    /** The Sun's altitude at each limit, with the morning (rising) and evening (setting) event. */
    private val sunLimits = listOf(
        Triple(EventType.AstronomicalRise, EventType.AstronomicalSet, -18.0),
        Triple(EventType.NauticalRise, EventType.NauticalSet, -12.0),
        Triple(EventType.GrayRise, EventType.GraySet, -10.0),
        Triple(EventType.CivilRise, EventType.CivilSet, -6.0),
        Triple(EventType.BlueRise, EventType.BlueSet, -4.0),
        Triple(EventType.GoldenRise, EventType.GoldenSet, 6.0)
    )

    /** The events of the local day of [time] at [location], in time order; a limit not crossed that day has no event. */
    fun getDailyEvents(location: LatLng2, time: Long): List<EventItem>? {
        val day = DateUtils.toCalendarDay(time, TimeUtils.timeZoneID)
        if (location == cachedLocation && day == cachedDay) {
            return cachedEvents
        }
        val sun = AstroProvider.calculator()
        val horizon = AltitudeThresholds.Horizon.value()
        val events = ArrayList<EventItem>()
        addCrossing(events, sun, location, day, true, horizon, EventType.Sunrise)
        addCrossing(events, sun, location, day, false, horizon, EventType.Sunset)
        for ((rise, set, altitude) in sunLimits) {
            addCrossing(events, sun, location, day, true, altitude, rise)
            addCrossing(events, sun, location, day, false, altitude, set)
        }
        val moon = AstroProvider.moonCalculator()
        addCrossing(events, moon, location, day, true, horizon, EventType.Moonrise)
        addCrossing(events, moon, location, day, false, horizon, EventType.Moonset)
        events.add(event(EventType.Noon, culmination(sun, location, day)))
        events.sortBy { it.timeMillis }
        cachedLocation = location.copy()
        cachedDay = day
        cachedEvents = events
        return events
    }

    /**
     * The longest dark stretch of the night after the local day of [time]: the Sun below -18°
     * and the Moon below the horizon or no brighter than [moonPhase] allows
     * (SampaEphemeris.isPhaseVisible). Two events, its start and its end, or none when the night
     * has no dark stretch.
     */
    fun getDarkPeriodsForDay(location: LatLng2, time: Long, moonPhase: Int): List<EventItem>? {
        val day = DateUtils.toCalendarDay(time, TimeUtils.timeZoneID)
        // From local noon to the next local noon, sampled every ten minutes.
        val start = day.midnight + 43_200_000L
        val end = start + 86_400_000L
        var bestStart = -1L
        var bestEnd = -1L
        var runStart = -1L
        var t = start
        while (t <= end) {
            val dark = isDark(location, t, moonPhase)
            if (dark && runStart < 0) runStart = t
            if ((!dark || t + 600_000L > end) && runStart >= 0) {
                val runEnd = if (dark) t else t - 600_000L
                if (runEnd - runStart > bestEnd - bestStart) {
                    bestStart = runStart
                    bestEnd = runEnd
                }
                runStart = -1L
            }
            t += 600_000L
        }
        if (bestStart < 0) {
            return ArrayList()
        }
        // Each end is bisected to a second against its light neighbour sample.
        val first = if (bestStart > start) edge(location, bestStart - 600_000L, bestStart, moonPhase) else bestStart
        val last = if (bestEnd < end) edge(location, bestEnd + 600_000L, bestEnd, moonPhase) else bestEnd
        return listOf(event(EventType.AstronomicalSet, first), event(EventType.AstronomicalRise, last))
    }

    fun reset() {
        cachedLocation = null
        cachedDay = null
        cachedEvents = null
    }

    private fun isDark(location: LatLng2, time: Long, moonPhase: Int): Boolean {
        if (AstroProvider.calculator().secondaryValue(location.latitude, location.longitude, time) >= -18.0) {
            return false
        }
        val moonAltitude = AstroProvider.moonCalculator().secondaryValue(location.latitude, location.longitude, time)
        return moonAltitude < AltitudeThresholds.Horizon.value() ||
            SampaEphemeris.util.isPhaseVisible(AngleMath.illuminationAt(JulianDate.millisToJulian(time)) * 100.0, moonPhase)
    }

    /** The instant between the [light] and the [dark] sample where the darkness begins or ends. */
    private fun edge(location: LatLng2, light: Long, dark: Long, moonPhase: Int): Long {
        var a = light
        var b = dark
        while (Math.abs(b - a) > 1000L) {
            val m = (a + b) / 2
            if (isDark(location, m, moonPhase)) b = m else a = m
        }
        return b
    }

    private fun addCrossing(
        events: MutableList<EventItem>, calculator: AstroCalculator, location: LatLng2, day: CalendarDay2,
        rise: Boolean, altitude: Double, type: EventType
    ) {
        val fraction = calculator.riseSet(location.latitude, location.longitude, day, rise, altitude)
        if (fraction >= 0.0) {
            events.add(event(type, day.midnight + Math.round(fraction * 86_400_000.0)))
        }
    }

    /** When the body stands highest on the day: the best ten-minute sample, refined to a second. */
    private fun culmination(calculator: AstroCalculator, location: LatLng2, day: CalendarDay2): Long {
        val start = day.midnight
        val end = start + day.dayLength * 3_600_000L
        val altitude = { t: Long -> calculator.secondaryValue(location.latitude, location.longitude, t) }
        var best = start
        var t = start
        while (t <= end) {
            if (altitude(t) > altitude(best)) best = t
            t += 600_000L
        }
        var a = maxOf(start, best - 600_000L)
        var b = minOf(end, best + 600_000L)
        while (b - a > 1000L) {
            val m1 = a + (b - a) / 3
            val m2 = b - (b - a) / 3
            if (altitude(m1) < altitude(m2)) a = m1 else b = m2
        }
        return (a + b) / 2
    }

    private fun event(type: EventType, time: Long): EventItem = EventItem(type).apply { timeMillis = time }
}
