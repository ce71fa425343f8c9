/*
 * Works out Sun, Moon and Milky Way centre events by sampling the calculators from AstroProvider
 * and SunCalc, then narrowing each boundary to about a second by bisection or ternary search.
 * getDailyEvents collects rise and set crossings, noon and the Moon's quarters, fills each event
 * with positions from skyAt, and keeps only the last place and day asked. The calendar queries
 * share a keyed cache that stores null results too and is emptied once it grows past 1000 entries.
 * Both caches are state of this object, dropped together by reset. The meteor shower table and the
 * Milky Way arch classification also live here.
 */
package app.ephemeris2

import app.astro.AltitudeThresholds
import app.astro.AstroCalculator
import app.astro.CelestialObject
import app.astro.DirectionSolver
import app.astro.EphemerisResult
import app.astro.MeteorShower
import app.astro.SampaEphemeris
import app.astro.SunCalc
import app.dof.CalendarDay2
import app.dof.JulianDate
import app.dof.TimeUtils as DateUtils
import app.math.AngleMath
import app.solar.AstroProvider
import geo.LatLng2
import com.dorvodor.photographertools.common.SkyEventFormatter
import com.dorvodor.photographertools.common.StringResourceIds
import privaro.TimeUtils
import java.util.Calendar

/**
 * The Sun's and the Moon's events of a local day (rise and set, the limits of the twilights and of
 * the blue and golden hours, noon, the Moon's phases, the Milky Way centre's rise and set) and the
 * dark period of a night, and for the calendar a year's Moon phases and the nights' dark and Milky
 * Way stretches. The events of the last place and day asked are kept, the calendar's per place
 * and day; reset drops them once the altitude settings have changed.
 */
object SkyEventCalculator {
    /**
     * The daily cache's key and value: all three are set together at the end of getDailyEvents and
     * cleared together by reset.
     */
    private var cachedLocation: LatLng2? = null
    private var cachedDay: CalendarDay2? = null
    private var cachedEvents: List<EventItem>? = null
    /**
     * Keys are built in cached from the kind, latitude, longitude, start time and time zone id. A
     * null value is a stored result too. Every access locks on the map.
     */
    private val cache = HashMap<String, Any?>()

    /** The Milky Way centre (galactic longitude and latitude 0) for [SunCalc]. */
    private val milkyWayCenter = SunCalc().apply {
        // The galactic centre's equatorial coordinates are computed once, when the object is
        // created, and set as SunCalc's target, so every milkyWayCenter call answers for that
        // point.
        val coords = SunCalc.equatorialCoords(0.0, 0.0)
        setTarget(CelestialObject("MilkyWayCenter", coords[0], coords[1]))
    }

    /** Sun, Moon and Milky Way centre at one instant (SAMPA's Sun and Moon). */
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

    /** The Sun's altitude at each limit, with the morning (rising) and evening (setting) event. */
    private val sunLimits = listOf(
        Triple(EventType.AstronomicalRise, EventType.AstronomicalSet, -18.0),
        Triple(EventType.NauticalRise, EventType.NauticalSet, -12.0),
        Triple(EventType.GrayRise, EventType.GraySet, -10.0),
        Triple(EventType.CivilRise, EventType.CivilSet, -6.0),
        Triple(EventType.BlueRise, EventType.BlueSet, -4.0),
        Triple(EventType.GoldenRise, EventType.GoldenSet, 6.0)
    )

    /**
     * The events of the local day of [time] at [location], in time order, each with where the Sun,
     * the Moon and the Milky Way centre then stand; a limit not crossed that day has no event.
     * Null without a place.
     */
    fun getDailyEvents(location: LatLng2?, time: Long): List<EventItem>? {
        /**
         * The day is the calendar day in the app's time zone, so one instant can fall on a
         * different day once the zone changes.
         */
        if (location == null) return null
        val day = DateUtils.toCalendarDay(time, TimeUtils.timeZoneID)
        /**
         * The cached list object itself is returned, so a change a caller makes to it shows in
         * later calls.
         */
        if (location == cachedLocation && day == cachedDay) {
            return cachedEvents
        }
        /**
         * Sunrise, sunset, moonrise and moonset use the configured horizon altitude, the Sun's
         * limits use the fixed altitudes in sunLimits, and the Milky Way centre uses 0°.
         */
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
        /**
         * Noon is the Sun's culmination, found by search rather than by riseSet. It is always
         * added, even on a day the Sun stays below the horizon.
         */
        events.add(event(EventType.Noon, culmination(sun, location, day)))
        addCrossing(events, milkyWayCenter, location, day, true, 0.0, EventType.MilkyWayCenterRise)
        addCrossing(events, milkyWayCenter, location, day, false, 0.0, EventType.MilkyWayCenterSet)
        /**
         * Only the crossings and noon are filled here. moonPhases fills its own events, so no
         * event is filled twice.
         */
        for (event in events) fill(event, location)
        /**
         * The quarters are searched from local midnight over the day's dayLength hours. A span of
         * up to two days is sampled hourly.
         */
        events.addAll(moonPhases(location, day.midnight, day.midnight + day.dayLength * 3_600_000L))
        events.sortBy { it.timeMillis }
        /**
         * A copy of the place is kept, so the cache key is not the caller's object.
         */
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
        // The window runs from local noon of the day to 24 h later, so a night is never split at
        // midnight.
        val day = DateUtils.toCalendarDay(time, TimeUtils.timeZoneID)
        // From local noon to the next local noon.
        val start = day.midnight + 43_200_000L
        // No dark stretch gives an empty list, not null; getDarkPeriods then turns it into null
        // through its size check.
        val run = longestRun(start, start + 86_400_000L) { isDark(location, it, moonPhase) } ?: return ArrayList()
        // The start is labelled AstronomicalSet and the end AstronomicalRise, also when the Moon
        // rather than the Sun bounds the stretch.
        return listOf(event(EventType.AstronomicalSet, run.first), event(EventType.AstronomicalRise, run.second))
    }

    /**
     * Both caches are dropped. The keyed one is cleared under its lock, the same lock cached
     * writes under.
     */
    fun reset() {
        cachedLocation = null
        cachedDay = null
        cachedEvents = null
        synchronized(cache) { cache.clear() }
    }

    private fun isDark(location: LatLng2, time: Long, moonPhase: Int): Boolean {
        // The Sun is tested first, so the Moon is computed only when the Sun is below -18°. This
        // -18° is fixed here and does not follow the altitude settings.
        if (AstroProvider.calculator().secondaryValue(location.latitude, location.longitude, time) >= -18.0) {
            return false
        }
        val moonAltitude = AstroProvider.moonCalculator().secondaryValue(location.latitude, location.longitude, time)
        // A Moon below the configured horizon always counts as dark. Above it, the illumination in
        // percent is compared with moonPhase by isPhaseVisible.
        return moonAltitude < AltitudeThresholds.Horizon.value() ||
            SampaEphemeris.util.isPhaseVisible(AngleMath.illuminationAt(JulianDate.millisToJulian(time)) * 100.0, moonPhase)
    }

    /**
     * The longest stretch of [start] to [end] in which [test] holds, sampled every ten minutes,
     * each end bisected to a second against its neighbour sample; null when it never holds.
     */
    private fun longestRun(start: Long, end: Long, test: (Long) -> Boolean): Pair<Long, Long>? {
        // -1 marks that no run is open or found yet.
        var bestStart = -1L
        var bestEnd = -1L
        var runStart = -1L
        var t = start
        while (t <= end) {
            val dark = test(t)
            if (dark && runStart < 0) runStart = t
            // A run closes at the first failing sample or at the window's last sample. An open run
            // at the last sample ends there; otherwise it ends at the sample before the failure.
            if ((!dark || t + 600_000L > end) && runStart >= 0) {
                val runEnd = if (dark) t else t - 600_000L
                // Only a strictly longer run replaces the best, so of equal runs the earliest
                // stays. With dark samples 21:00–23:00 and 01:00–04:30, the second run, 3.5 h,
                // wins.
                if (runEnd - runStart > bestEnd - bestStart) {
                    bestStart = runStart
                    bestEnd = runEnd
                }
                runStart = -1L
            }
            // Steps are ten minutes, so a 24 h window has 145 samples with both ends included.
            t += 600_000L
        }
        if (bestStart < 0) {
            return null
        }
        // A run that touches a window end keeps that end unrefined. Otherwise its edge is bisected
        // between the neighbouring failing sample and the run's first or last sample: 21:00
        // (failing) and 21:10 (holding) narrow to within a second.
        val first = if (bestStart > start) edge(bestStart - 600_000L, bestStart, test) else bestStart
        val last = if (bestEnd < end) edge(bestEnd + 600_000L, bestEnd, test) else bestEnd
        return Pair(first, last)
    }

    /** The instant between the [light] and the [dark] sample where [test] begins or stops holding. */
    private fun edge(light: Long, dark: Long, test: (Long) -> Boolean): Long {
        var a = light
        var b = dark
        // Either argument order works because only the absolute gap is tested: test true moves b
        // and false moves a, so b always stays on the holding side.
        while (Math.abs(b - a) > 1000L) {
            val m = (a + b) / 2
            if (test(m)) b = m else a = m
        }
        // Returns the holding side, so both ends of a run lie inside the stretch.
        return b
    }

    /**
     * riseSet gives the crossing as a fraction of the day, negative when the body does not cross
     * altitude that day, and then no event is added. The fraction is always scaled by 86,400,000
     * ms, not by dayLength: 0.25 becomes midnight + 21,600,000 ms.
     */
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
        // Scans the day's dayLength hours in ten-minute steps. The test is strict, so of equal
        // samples the earliest stays best.
        val start = day.midnight
        val end = start + day.dayLength * 3_600_000L
        val altitude = { t: Long -> calculator.secondaryValue(location.latitude, location.longitude, t) }
        var best = start
        var t = start
        while (t <= end) {
            if (altitude(t) > altitude(best)) best = t
            t += 600_000L
        }
        // A window of ±10 minutes around the best sample, clipped to the day, is narrowed by
        // ternary search, which assumes a single maximum inside it.
        var a = maxOf(start, best - 600_000L)
        var b = minOf(end, best + 600_000L)
        while (b - a > 1000L) {
            val m1 = a + (b - a) / 3
            val m2 = b - (b - a) / 3
            // If the altitude at m1 is lower than at m2, the maximum lies after m1 and the first
            // third is dropped; otherwise the last third is dropped.
            if (altitude(m1) < altitude(m2)) a = m1 else b = m2
        }
        // The midpoint of the final window, which is at most a second wide.
        return (a + b) / 2
    }

    /**
     * Events carry only their type and time here; fill adds the positions.
     */
    private fun event(type: EventType, time: Long): EventItem = EventItem(type).apply { timeMillis = time }

    /** Whether events of this kind are listed: every kind that belongs to a body; None is no event. */
    fun isEventEnabled(type: EventType): Boolean = type.body != null

    /** The Moon's four main phases of [year] at [location], in time order; null without a place. */
    fun getYearlyEvents(location: LatLng2?, year: Int): List<EventItem>? {
        if (location == null) return null
        // The year runs from 1 January 00:00 in the app's time zone to the next 1 January. clear()
        // drops the current time's fields, so the start is exactly midnight.
        val c = Calendar.getInstance(TimeUtils.timeZone)
        c.clear()
        c.set(year, Calendar.JANUARY, 1)
        val start = c.timeInMillis
        c.add(Calendar.YEAR, 1)
        val end = c.timeInMillis
        // Cached per place and year start, with the time zone id in the key as well.
        return cached("year", location, start) { moonPhases(location, start, end) }
    }

    /**
     * The calendar's form of [getDarkPeriodsForDay]: the night's dark stretch as its start and
     * end, null when it has none.
     */
    fun getDarkPeriods(location: LatLng2, time: Long, moonPhase: Int): Array<EventBase>? {
        val day = DateUtils.toCalendarDay(time, TimeUtils.timeZoneID)
        // Keyed by moonPhase, place and the day's midnight, so any time on the same local day hits
        // the same entry. A night without a stretch is cached as null.
        return cached("dark $moonPhase", location, day.midnight) {
            getDarkPeriodsForDay(location, time, moonPhase)?.takeIf { it.size == 2 }?.toTypedArray<EventBase>()
        }
    }

    /**
     * The longest stretch of the night after the local day of [time] in which the Milky Way
     * centre is up in a dark sky (as [getDarkPeriodsForDay] with [moonPhase]): its start and end,
     * null when there is none.
     */
    fun getMilkyWayArc(location: LatLng2, time: Long, moonPhase: Int): Array<EventBase>? {
        val day = DateUtils.toCalendarDay(time, TimeUtils.timeZoneID)
        // Same noon-to-noon window as getDarkPeriodsForDay, but here the key uses that noon
        // instead of midnight.
        val start = day.midnight + 43_200_000L
        return cached("milkyway $moonPhase", location, start) {
            longestRun(start, start + 86_400_000L) {
                // Both must hold at each sample: a dark sky and the centre above 0°. The Sun is
                // checked first, inside isDark.
                isDark(location, it, moonPhase) && milkyWayCenter.secondaryValue(location.latitude, location.longitude, it) > 0.0
            }?.let { arrayOf<EventBase>(event(EventType.MilkyWayCenterRise, it.first), event(EventType.MilkyWayCenterSet, it.second)) }
        }
    }

    /** The Moon's phase angle (0 full, 180 new, see MoonInfo) at [time], as the moon bitmaps take it. */
    fun getMoonAltitude(location: LatLng2?, time: Long): Double {
        // Without a place the Moon is asked for at latitude and longitude 0. Only the illumination
        // flag is requested, and that value is returned.
        return AstroProvider.getEphemeris().getMoonInfo(location?.latitude ?: 0.0, location?.longitude ?: 0.0, time,
            solar.MoonInfo.FLAG_ILLUMINATION).illumination
    }

    /** How dark the night after the day of [time] is: 0 to 3 by the length of its dark stretch. */
    fun getNightRating(location: LatLng2, time: Long): Int {
        // Moon phase 0 is passed to the dark search, and the stretch's length in minutes goes to
        // the formatter. 21:30 to 04:10 is 400 minutes; no stretch counts as 0.
        val darks = getDarkPeriods(location, time, 0)
        val minutes = if (darks != null) (darks[1].timeMillis!! - darks[0].timeMillis!!) / 60_000.0 else 0.0
        return SkyEventFormatter.classifyDurationMinutes(minutes)
    }

    /**
     * compute runs outside the lock, so other callers are not held up while it runs; two callers
     * can compute the same key, and the later write stays. containsKey, not a null check, lets
     * null results be cached. Once the map holds more than 1000 entries it is cleared whole before
     * the new entry goes in.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> cached(kind: String, location: LatLng2, time: Long, compute: () -> T): T {
        val key = "$kind ${location.latitude} ${location.longitude} $time ${TimeUtils.timeZoneID}"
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

    /**
     * One ephemeris call gives the Sun and the Moon; the Milky Way centre comes separately from
     * SunCalc at the same time. The illumination is angularRadius × 100, and the phase angle is
     * derived from angularRadius and the elongation.
     */
    private fun skyAt(latitude: Double, longitude: Double, time: Long): Sky {
        val r = AstroProvider.getEphemeris().computeRiseSet(
            latitude, longitude, time,
            EphemerisResult.getMaskBody() or EphemerisResult.getMaskSpeed() or EphemerisResult.getMaskCorrection()
        )
        // SAMPA's five values: Sun elevation and azimuth, Moon elevation and azimuth, bright limb
        // tilt; duration holds the Moon's distance in km.
        return Sky(
            r.azimuthRise, r.declinationOffset, r.setTime, r.maxAltitude, r.minAltitude,
            r.minAltitudeValue, phaseAngle(r.angularRadius, r.minAltitudeValue), r.angularRadius * 100.0,
            r.duration,
            milkyWayCenter.secondaryValue(latitude, longitude, time),
            milkyWayCenter.primaryValue(latitude, longitude, time)
        )
    }

    /** Phase angle from the illuminated [fraction], beyond 180° while the Moon wanes ([elongation] past 180°). */
    private fun phaseAngle(fraction: Double, elongation: Double): Double {
        // acos(2f − 1): f = 1 gives 0°, f = 0.5 gives 90° and f = 0 gives 180°. The clamp stops
        // rounding beyond ±1 from making acos return NaN.
        val angle = Math.toDegrees(Math.acos((2.0 * fraction - 1.0).coerceIn(-1.0, 1.0)))
        // A waning Moon mirrors the angle: f = 0.5 at elongation 270° gives 360 − 90 = 270°.
        return if (elongation < 180.0) angle else 360.0 - angle
    }

    /**
     * Where the Sun (altitude, azimuth), the Moon (sunElevation, sunAzimuth, its phase and phase
     * angle, tilt, distance) and the Milky Way centre (moonSet, moonRise) stand at the event, the
     * fields the event list and its texts read.
     */
    private fun fill(item: EventItem, location: LatLng2) {
        // The event's time must be set, or the !! throws. All fields come from one skyAt call, so
        // they belong to the same instant.
        val sky = skyAt(location.latitude, location.longitude, item.timeMillis!!)
        item.altitude = sky.sunElevation
        item.azimuth = sky.sunAzimuth
        item.sunElevation = sky.moonElevation
        item.sunAzimuth = sky.moonAzimuth
        // sunPosition receives the Moon's phase, resolved from illumination and elongation.
        item.sunPosition = DirectionSolver.resolve(sky.illumination, sky.elongation)
        item.moonAzimuth = sky.phaseAngle
        item.moonElevation = sky.moonTilt
        item.moonDistance = sky.moonDistance
        item.moonIllumination = sky.illumination
        item.moonPhase = sky.phaseAngle
        item.moonRise = sky.centerAzimuth
        item.moonSet = sky.centerElevation
    }

    /** New moon, first quarter, full moon and last quarter in [start, end), where the Moon's elongation passes 0, 90, 180 and 270°. */
    private fun moonPhases(location: LatLng2, start: Long, end: Long): List<EventItem> {
        // Each index matches quarter(): 0 new moon, 1 first quarter, 2 full moon, 3 last quarter.
        val types = arrayOf(EventType.NewMoon, EventType.FirstQuarter, EventType.FullMoon, EventType.LastQuarter)
        val elongation: (Long) -> Double = { skyAt(location.latitude, location.longitude, it).elongation }
        // Six-hour steps over a year, hourly over a day: a quarter lasts about a week.
        val step = if (end - start > 2 * 86_400_000L) 6 * 3_600_000L else 3_600_000L
        val events = ArrayList<EventItem>()
        var t0 = start
        // The quarter at start is the reference, so only a change of quarter after start is
        // reported.
        var q0 = quarter(elongation(t0))
        while (t0 < end) {
            // The last step is cut short at end, so no sample lies past it.
            val t1 = minOf(t0 + step, end)
            val q1 = quarter(elongation(t1))
            // A change between two samples means the elongation passed a multiple of 90°. The
            // Moon's elongation moves only a few degrees in six hours, so each step holds at most
            // one such pass.
            if (q1 != q0) {
                // The quarter just entered starts at q1 * 90°: bisect the signed difference to it.
                val target = q1 * 90.0
                var a = t0
                var b = t1
                while (b - a > 1000L) {
                    val mid = (a + b) / 2
                    // The difference is folded into -180..180. Target 90 with elongation 85 gives
                    // -5, so the target is still ahead and a moves. Target 0 with elongation 359
                    // gives -1 in the same way.
                    if (((elongation(mid) - target) % 360.0 + 540.0) % 360.0 - 180.0 < 0.0) a = mid else b = mid
                }
                // The event time is the midpoint of the last window, within a second.
                val item = event(types[q1], (a + b) / 2)
                fill(item, location)
                events.add(item)
            }
            t0 = t1
            q0 = q1
        }
        return events
    }

    /**
     * Folds any elongation into 0..360 first, so -10° counts as 350° and gives quarter 3, and 95°
     * gives 1. The final % 4 keeps the result in 0..3.
     */
    private fun quarter(elongation: Double): Int = ((((elongation % 360.0) + 360.0) % 360.0) / 90.0).toInt() % 4

    /**
     * The year's meteor showers, in the order of their peaks: activity period, peak, radiant
     * (right ascension and declination in degrees at the peak), ZHR and population index r, from
     * the International Meteor Organization's working list. The τ-Herculids' rate varies from
     * year to year; they are given the rate of the weakest showers.
     */
    val meteorShowerSource = MeteorShowerSource(listOf(
        shower(StringResourceIds.meteor_qua, "Quadrantids", 230.0, 49.0, 110.0, 2.1, 12, 26, 1, 4, 1, 16),
        shower(StringResourceIds.meteor_gum, "gamma-Ursae Minorids", 228.0, 67.0, 3.0, 3.0, 1, 10, 1, 18, 1, 22),
        shower(StringResourceIds.meteor_ace, "alpha-Centaurids", 210.0, -59.0, 6.0, 2.0, 1, 31, 2, 8, 2, 20),
        shower(StringResourceIds.meteor_gno, "gamma-Normids", 239.0, -50.0, 6.0, 2.4, 2, 25, 3, 14, 3, 28),
        shower(StringResourceIds.meteor_lyr, "Lyrids", 271.0, 34.0, 18.0, 2.1, 4, 14, 4, 22, 4, 30),
        shower(StringResourceIds.meteor_eta, "eta-Aquariids", 338.0, -1.0, 50.0, 2.4, 4, 19, 5, 6, 5, 28),
        shower(StringResourceIds.meteor_ely, "eta-Lyrids", 287.0, 44.0, 3.0, 3.0, 5, 3, 5, 9, 5, 14),
        shower(StringResourceIds.meteor_tah, "tau-Herculids", 209.0, 28.0, 2.0, 3.0, 5, 19, 5, 31, 6, 19),
        shower(StringResourceIds.meteor_cap, "alpha-Capricornids", 306.0, -8.0, 5.0, 2.5, 7, 3, 7, 31, 8, 15),
        shower(StringResourceIds.meteor_sda, "Southern delta-Aquariids", 340.0, -16.0, 25.0, 2.5, 7, 12, 7, 31, 8, 23),
        shower(StringResourceIds.meteor_per, "Perseids", 48.0, 58.0, 100.0, 2.2, 7, 17, 8, 12, 8, 24),
        shower(StringResourceIds.meteor_kcg, "kappa-Cygnids", 286.0, 59.0, 3.0, 3.0, 8, 3, 8, 17, 8, 25),
        shower(StringResourceIds.meteor_aur, "Aurigids", 91.0, 39.0, 6.0, 2.5, 8, 28, 9, 1, 9, 5),
        shower(StringResourceIds.meteor_spe, "September epsilon-Perseids", 48.0, 40.0, 5.0, 3.0, 9, 5, 9, 9, 9, 21),
        shower(StringResourceIds.meteor_dra, "Draconids", 262.0, 54.0, 10.0, 2.6, 10, 6, 10, 8, 10, 10),
        shower(StringResourceIds.meteor_sta, "Southern Taurids", 32.0, 9.0, 5.0, 2.3, 9, 10, 10, 10, 11, 20),
        shower(StringResourceIds.meteor_ege, "epsilon-Geminids", 102.0, 27.0, 3.0, 3.0, 10, 14, 10, 18, 10, 27),
        shower(StringResourceIds.meteor_ori, "Orionids", 95.0, 16.0, 20.0, 2.5, 10, 2, 10, 21, 11, 7),
        shower(StringResourceIds.meteor_lmi, "Leonis Minorids", 162.0, 37.0, 2.0, 3.0, 10, 19, 10, 24, 10, 27),
        shower(StringResourceIds.meteor_nta, "Northern Taurids", 58.0, 22.0, 5.0, 2.3, 10, 20, 11, 12, 12, 10),
        shower(StringResourceIds.meteor_leo, "Leonids", 152.0, 22.0, 15.0, 2.5, 11, 6, 11, 17, 11, 30),
        shower(StringResourceIds.meteor_noo, "November Orionids", 91.0, 16.0, 3.0, 3.0, 11, 13, 11, 28, 12, 6),
        shower(StringResourceIds.meteor_pup, "Puppid-Velids", 123.0, -45.0, 10.0, 2.9, 12, 1, 12, 7, 12, 15),
        shower(StringResourceIds.meteor_mon, "December Monocerotids", 100.0, 8.0, 3.0, 3.0, 11, 27, 12, 9, 12, 20),
        shower(StringResourceIds.meteor_hyd, "sigma-Hydrids", 125.0, 2.0, 7.0, 3.0, 12, 3, 12, 9, 12, 20),
        shower(StringResourceIds.meteor_gem, "Geminids", 112.0, 33.0, 150.0, 2.6, 12, 4, 12, 14, 12, 20),
        shower(StringResourceIds.meteor_com, "Comae Berenicids", 175.0, 18.0, 3.0, 3.0, 12, 12, 12, 16, 12, 23),
        shower(StringResourceIds.meteor_dlm, "December Leonis Minorids", 161.0, 30.0, 5.0, 3.0, 12, 5, 12, 19, 2, 4),
        shower(StringResourceIds.meteor_urs, "Ursids", 217.0, 76.0, 10.0, 3.0, 12, 17, 12, 22, 12, 26)
    ))

    /** A shower with its radiant's right ascension given in degrees (MeteorShower keeps hours). */
    private fun shower(
        nameId: Int, name: String, rightAscension: Double, declination: Double, zhr: Double, r: Double,
        startMonth: Int, startDay: Int, peakMonth: Int, peakDay: Int, endMonth: Int, endDay: Int
    ) = MeteorShower(nameId, name, rightAscension / 15.0, declination, zhr, r,
        startMonth, startDay, peakMonth, peakDay, endMonth, endDay)

    /**
     * The meteor showers: as catalogue objects for the list and its selection, as showers for the
     * plans, and as the radiants the sky view draws.
     */
    class MeteorShowerSource(val showers: List<MeteorShower>) {
        // Both properties return the same list typed as CelestialObject, so MeteorShower is a
        // CelestialObject; each read hands back that one list.
        val objects: List<CelestialObject> get() = showers
        val radiants: List<CelestialObject> get() = showers
    }

    /**
     * The points of the night after the day of [time] at which the Milky Way's arch (the highest
     * point of the galactic circle) crosses each 10° line while the sky is dark
     * ([getDarkPeriodsForDay]), in time order; none without a dark stretch.
     */
    fun buildMilkyWayPoints(location: LatLng2?, time: Long): List<AstroCalculator.ScanPoint>? {
        // SkySettings.getDayOffset() is passed as the moon phase limit of the dark search.
        if (location == null) return null
        val darks = getDarkPeriodsForDay(location, time, SkySettings.getDayOffset())
        // A null result or anything other than two events gives an empty list; null is returned
        // only when there is no place.
        if (darks == null || darks.size != 2) return emptyList()
        val start = darks[0].timeMillis!!
        val end = darks[1].timeMillis!!
        // the scan gives each point's time from the (shifted) start of its window
        val base = if (start > end) start - AstroCalculator.timeStep() else start
        // Each point's time is made absolute by adding base in place, and the points are then
        // sorted by time.
        return app.ephemeris.SkyObject.getMilkyWayPoints(location, start, end).onEach { it.time += base }.sortedBy { it.time }
    }

    /**
     * The stage a point of [buildMilkyWayPoints] marks: the 10° line its arch crossed, of the
     * summer Milky Way while the centre is up at the pin shown, else of the winter one; null for a
     * point between the lines.
     */
    fun classifyMilkyWay(point: AstroCalculator.ScanPoint): EventType? {
        val line = Math.round(point.altitude / 10.0).toInt() * 10
        if (Math.abs(point.altitude - line) > 0.5 || line < 10 || line > 80) return null
        // The summer or winter choice uses the pin in OverlayState.displayPosition; without that
        // pin the result is null.
        val location = app.overlay.OverlayState.displayPosition ?: return null
        // Winter when the galactic centre is below 0° at the point's time.
        val winter = milkyWayCenter.secondaryValue(location.latitude, location.longitude, point.time) < 0.0
        val summer = arrayOf(EventType.MilkyWayArchAt10, EventType.MilkyWayArchAt20, EventType.MilkyWayArchAt30, EventType.MilkyWayArchAt40,
            EventType.MilkyWayArchAt50, EventType.MilkyWayAt60, EventType.MilkyWayAt70, EventType.MilkyWayAt80)
        val winters = arrayOf(EventType.WinterMilkyWayArchAt10, EventType.WinterMilkyWayArchAt20, EventType.WinterMilkyWayArchAt30, EventType.WinterMilkyWayArchAt40,
            EventType.WinterMilkyWayArchAt50, EventType.WinterMilkyWayAt60, EventType.WinterMilkyWayAt70, EventType.WinterMilkyWayAt80)
        return (if (winter) winters else summer)[line / 10 - 1]
    }
}
