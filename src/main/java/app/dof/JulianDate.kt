/*
 * Converts between calendar time, epoch milliseconds, Julian days and sidereal time, and reads
 * time-zone offsets from a Calendar. localSiderealHours takes the UTC date of an instant through
 * julianDay and gmstHours, adds elapsed UTC hours at the sidereal rate plus a longitude term, then
 * wraps into a day. normalizeDegrees is also used by GeoMath to wrap azimuths.
 */
package app.dof

import java.util.Calendar
import kotlin.math.floor

object JulianDate {
    /**
     * Epoch instant that millisToJulian maps to JD 2 451 545.
     */
    private val J2000Millis = TimeUtils.toEpochMillis(2000, 1, 1, 12, 0)

    /**
     * January and February count as months 13 and 14 of the previous year, and extra applies the
     * century correction. Example: year 2000, month 1, day 1 becomes 1999/13, with century 19 and
     * extra −13. That gives 2452653 + 428 + 1 − 13 − 1524.5 = 2451544.5, the start of that day.
     */
    fun julianDay(year: Int, month: Int, day: Int): Double {
        var currentYear = year
        var currentMonth = month
        if (currentMonth <= 2) {
            currentYear--
            currentMonth += 12
        }

        val century = floor((currentYear / 100).toDouble())
        val extra = 2.0 - century + floor(century / 4.0)

        return floor(365.25 * (currentYear + 4716)) +
            floor(30.6001 * (currentMonth + 1)) +
            day.toDouble() +
            extra -
            1524.5
    }

    fun millisToJulian(millis: Long): Double =
        (millis - J2000Millis).toDouble() / 86_400_000.0 + 2_451_545.0

    /**
     * Greenwich mean sidereal time at 0h UT of the date: a polynomial in centuries t gives
     * degrees, which are wrapped and divided by 15.
     */
    fun gmstHours(year: Int, month: Int, day: Int): Double {
        val julianDay = julianDay(year, month, day)
        val t = (julianDay - 2_451_545.0) / 36_525
        val degrees = normalizeDegrees(
            t * ((0.000_387_933 - t / 38_710_000.0) * t + 36_000.770_053_608) + 100.460_618_37,
        )
        return degrees / 15.0
    }

    /**
     * Integer hours of DST savings, dropping any remainder, while the calendar's instant is in
     * daylight time. The calendar must be non-null.
     */
    fun dstHours(calendar: Calendar?): Int {
        val timeZone = calendar!!.getTimeZone()
        return if (timeZone.inDaylightTime(calendar.getTime())) {
            (timeZone.getDSTSavings() / 3_600_000L).toInt()
        } else {
            0
        }
    }

    /**
     * Hours between the instant and the same wall time a day later, on a clone so the caller's
     * calendar is untouched; across DST changes this gives 23 or 25.
     */
    fun dayLengthHours(c: Calendar): Int {
        val copy = c.clone() as Calendar
        val startMillis = copy.getTimeInMillis()
        copy.add(Calendar.DAY_OF_MONTH, 1)
        return ((copy.getTimeInMillis() - startMillis) / 3_600_000L).toInt()
    }

    /**
     * Standard offset without DST, as fractional hours such as 5.5.
     */
    fun rawOffsetHours(calendar: Calendar?): Double =
        calendar!!.getTimeZone().getRawOffset().toDouble() / 3_600_000.0

    /**
     * Longitude enters with a minus sign, so a positive value lowers the result by longitude/15
     * hours.
     */
    fun localSiderealHours(longitude: Double, snapshotMillis: Long): Double {
        val utcDate = TimeUtils.toDateFields(snapshotMillis, "UTC")
        val utcTime = TimeUtils.toTimeFields(snapshotMillis, "UTC")
        val utcHours = utcTime.first.toDouble() +
            (utcTime.second.toDouble() +
                (utcTime.third.toDouble() + (snapshotMillis % 1_000L).toDouble() / 1_000.0) / 60.0) / 60.0

        var localSidereal = gmstHours(
            year = utcDate.first.toInt(),
            month = utcDate.second.toInt(),
            day = utcDate.third.toInt(),
        ) + utcHours * 1.002_737_909_35 + (-longitude / 15.0)

        // Wraps into [0, 24) however far the sum falls outside it.
        while (localSidereal < 0.0) {
            localSidereal += 24.0
        }
        while (localSidereal >= 24.0) {
            localSidereal -= 24.0
        }

        return localSidereal
    }

    /**
     * Floor-based wrap into [0, 360), so negatives work too: −30 becomes 330.
     */
    fun normalizeDegrees(value: Double): Double =
        value - floor(value / 360.0) * 360.0
}
