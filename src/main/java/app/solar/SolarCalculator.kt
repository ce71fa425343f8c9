package app.solar

import app.astro.DirectionSolver
import app.astro.EphemerisResult
import app.astro.SampaEphemeris
import app.dof.JulianDate
import app.dof.TimeUtils
import geo.AngleUtils
import geo.LatLng2
import app.math.AngleMath
import settings.DefaultSettings

/**
 * Solar calculator for sun position and rise/set times.
 */
object SolarCalculator {

    /**
     * Calculate sun position for a given location and time.
     *
     * @param latLng Geographic location, must not be null
     * @param timestamp Time in milliseconds since epoch
     * @param includeHorizon Whether to add the horizon flag to the calculation
     * @return Sun position data
     */
    fun getSunPosition(latLng: LatLng2?, timestamp: Long, includeHorizon: Boolean = false): SunPosition {
        val position = SunPosition()

        val sampa = AstroProvider.sampa()
        val flags = EphemerisResult.flags

        // Body, correction and speed are always requested. The horizon mask is added only when
        // includeHorizon is true.
        var calcFlags = flags.maskBody or flags.maskCorrection or flags.maskSpeed
        if (includeHorizon) {
            calcFlags = calcFlags or flags.maskHorizon
        }

        // latLng is declared nullable but is force-unwrapped here, so a null location throws
        // NullPointerException before any result field is set.
        val ephemeris = sampa.computeRiseSet(
            latLng!!.lat,
            latLng.lng,
            timestamp,
            calcFlags,
            DefaultSettings.defaultAltitude
        )

        // Map the result to SunPosition
        position.altitude = ephemeris.declinationOffset
        position.minElevation = ephemeris.durationRate
        position.maxElevation = ephemeris.transitAzimuth
        position.minAzimuth = ephemeris.setTime
        position.maxAzimuth = ephemeris.peakAltitude
        position.declination = ephemeris.minAltitude
        position.azimuth = ephemeris.maxAltitude
        position.rightAscension = ephemeris.minAltitudeValue
        // This must follow the rightAscension assignment, since it reads that field. The solver
        // gets the rounded value and the unrounded minAltitudeValue.
        position.direction = DirectionSolver.resolve(SampaEphemeris.util.roundPhase(position.rightAscension), ephemeris.minAltitudeValue)
        position.siderealTime = ephemeris.elevationStart
        position.hourAngle = ephemeris.eventTime
        position.location = latLng.copy()
        position.time = timestamp

        position.phase = SampaEphemeris.util.getTimeCorrection(
            ephemeris.durationRate,
            ephemeris.setTime,
            ephemeris.elevationStart,
            ephemeris.minAltitudeValue
        )
        // Scales 149597870691.0 by tan(0.26667°) / tan(eventTime°). An eventTime of 0.26667 gives
        // exactly that constant, and 0.53334 gives about half of it. An eventTime of 0 divides by
        // zero and yields Infinity rather than throwing.
        position.distance = Math.tan(AngleUtils.toRadians(0.26667)) * 149597870691.0 / Math.tan(AngleUtils.toRadians(ephemeris.eventTime))
        // Multiplies duration by 1000, so 2.5 becomes 2500.0.
        position.durationMillis = ephemeris.duration * 1000
        position.illumination = AngleMath.illuminationAt(JulianDate.millisToJulian(timestamp))

        return position
    }

    /**
     * Calculate sun rise/set times for a given date and location.
     *
     * @param latLng Geographic location
     * @param timestamp Time in milliseconds (any time on target day)
     * @param timezoneID Timezone for day boundaries
     * @return Sun times data
     */
    fun getSunTimes(latLng: LatLng2, timestamp: Long, timezoneID: String): SunTimes {
        val times = SunTimes()

        // Get local date for the given timestamp
        val dayDate = TimeUtils.calendarDayAt(timestamp, timezoneID)
        // Midnight is held as a Double so the fraction arithmetic stays in floating point until
        // toLong.
        val nowFraction = dayDate.midnight.toDouble()

        // Calculate sunrise time/azimuth; -1.0 and -2.0 mean no event on this day
        val sunriseFraction = AstroProvider.calculator().riseFraction(latLng.lat, latLng.lng, dayDate)
        // The sentinels are compared exactly, so any other value is taken as a day fraction. A
        // missing event leaves the time null and the azimuth NaN.
        if (sunriseFraction == -1.0 || sunriseFraction == -2.0) {
            times.sunrise = null
            times.sunriseAzimuth = Double.NaN
        } else {
            // The fraction of an 86400000 ms day is added to local midnight and truncated toward
            // zero. For example, 0.25 gives midnight + 21600000.
            times.sunrise = (nowFraction + sunriseFraction * 86400000L).toLong()
            times.sunriseAzimuth = AstroProvider.calculator().computeRiseSet(
                latLng.lat, latLng.lng, times.sunrise!!, EphemerisResult.flags.maskBody
            ).declinationOffset
        }

        // Calculate sunset time/azimuth
        val sunsetFraction = AstroProvider.calculator().setFraction(latLng.lat, latLng.lng, dayDate)
        if (sunsetFraction == -1.0 || sunsetFraction == -2.0) {
            times.sunset = null
            times.sunsetAzimuth = Double.NaN
        } else {
            times.sunset = (nowFraction + sunsetFraction * 86400000L).toLong()
            times.sunsetAzimuth = AstroProvider.calculator().computeRiseSet(
                latLng.lat, latLng.lng, times.sunset!!, EphemerisResult.flags.maskBody
            ).declinationOffset
        }

        // Get day before and after for complete rise/set pairs
        val dayBeforeDate = dayDate.copy()
        dayBeforeDate.decrementDay()
        val dayAfterDate = dayDate.copy()
        dayAfterDate.incrementDay()

        var riseTime: Long? = null
        var setTime: Long? = null

        val rises = ArrayList<Long>()
        val sets = ArrayList<Long>()

        // Find rise/set event for the current day
        var sampaFraction = AstroProvider.sampa().riseSet(latLng.lat, latLng.lng, dayDate, true, 0.0)
        if (sampaFraction == -1.0 || sampaFraction == -2.0) {
            riseTime = null
        } else {
            riseTime = (nowFraction + sampaFraction * 86400000L).toLong()
            rises.add(riseTime)
        }

        sampaFraction = AstroProvider.sampa().riseSet(latLng.lat, latLng.lng, dayDate, false, 0.0)
        if (sampaFraction == -1.0 || sampaFraction == -2.0) {
            setTime = null
        } else {
            setTime = (nowFraction + sampaFraction * 86400000L).toLong()
            sets.add(setTime)
        }

        // Check if we need to look at adjacent days (e.g., near midnight)
        if ((riseTime == null || riseTime > timestamp || setTime == null || setTime < timestamp)
            && (riseTime == null || !TimeUtils.isSameDay(riseTime, timestamp, timezoneID) || setTime == null
                || !TimeUtils.isSameDay(setTime, timestamp, timezoneID) || riseTime >= setTime)) {

            // Find alternative rise/set times from adjacent days
            sampaFraction = AstroProvider.sampa().riseSet(latLng.lat, latLng.lng, dayBeforeDate, true, 0.0)
            if (sampaFraction != -1.0 && sampaFraction != -2.0) {
                // Inserting the previous day at index 0 and appending the next day keeps both
                // lists in day order, which the first-later-set break below relies on.
                rises.add(0, (dayBeforeDate.midnight + sampaFraction * 86400000L).toLong())
            }

            sampaFraction = AstroProvider.sampa().riseSet(latLng.lat, latLng.lng, dayAfterDate, true, 0.0)
            if (sampaFraction != -1.0 && sampaFraction != -2.0) {
                rises.add((dayAfterDate.midnight + sampaFraction * 86400000L).toLong())
            }

            sampaFraction = AstroProvider.sampa().riseSet(latLng.lat, latLng.lng, dayBeforeDate, false, 0.0)
            if (sampaFraction != -1.0 && sampaFraction != -2.0) {
                sets.add(0, (dayBeforeDate.midnight + sampaFraction * 86400000L).toLong())
            }

            sampaFraction = AstroProvider.sampa().riseSet(latLng.lat, latLng.lng, dayAfterDate, false, 0.0)
            if (sampaFraction != -1.0 && sampaFraction != -2.0) {
                sets.add((dayAfterDate.midnight + sampaFraction * 86400000L).toLong())
            }

            // Find the rise/set pair containing the input time, or else the next one after it
            riseTime = null
            setTime = null

            // Each rise, in list order, is matched only with the first set after it. A pair that
            // contains timestamp wins at once. Otherwise the first rise at or after timestamp is
            // paired with its first later set. A rise with no later set is passed over.
            for (riseCandidate in rises) {
                for (setCandidate in sets) {
                    if (setCandidate > riseCandidate) {
                        if (riseCandidate <= timestamp && timestamp <= setCandidate) {
                            riseTime = riseCandidate
                            setTime = setCandidate
                        }
                        break
                    }
                }

                if (riseTime != null) break

                if (riseCandidate >= timestamp) {
                    for (setCandidate in sets) {
                        if (setCandidate > riseCandidate) {
                            riseTime = riseCandidate
                            setTime = setCandidate
                            break
                        }
                    }
                }

                if (riseTime != null) break
            }
        }

        // Get azimuth readings for twilight rise/set times
        if (riseTime != null) {
            // These azimuths read maxAltitude from sampa, whereas the sunrise and sunset azimuths
            // read declinationOffset from calculator.
            times.twilightStart = riseTime
            times.twilightStartAzimuth = AstroProvider.sampa().computeRiseSet(
                latLng.lat, latLng.lng, times.twilightStart!!, EphemerisResult.flags.maskBody
            ).maxAltitude
        } else {
            times.twilightStart = null
            times.twilightStartAzimuth = Double.NaN
        }

        if (setTime != null) {
            times.twilightEnd = setTime
            times.twilightEndAzimuth = AstroProvider.sampa().computeRiseSet(
                latLng.lat, latLng.lng, times.twilightEnd!!, EphemerisResult.flags.maskBody
            ).maxAltitude
        } else {
            times.twilightEnd = null
            times.twilightEndAzimuth = Double.NaN
        }

        times.location = latLng.copy()
        times.time = timestamp

        return times
    }
}
