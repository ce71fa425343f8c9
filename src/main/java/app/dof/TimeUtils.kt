/*
 * Converts between calendar readings and epoch milliseconds, and answers the day and minute
 * comparisons that decide whether cached ephemeris results still hold. Readings become instants
 * through one UTC calendar helper that subtracts the zone offset in hours. Instants become fields
 * or calendars through calendarFor, which builds a calendar in the named zone. Day counts and day
 * shifts first go to local midnight through atTimeOfDay, so a daylight-saving shift stays inside a
 * rounded day count. Most public functions are aliases of a few workers, and the comparisons that
 * take no zone read the mutable zone field at call time.
 */
package app.dof

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * Date and time conversions: epoch milliseconds from calendar fields and zone offsets, fields
 * and calendars of an instant in a named zone, and the day and time comparisons that the
 * ephemeris caches use. Months in field triples and arguments run 1 to 12 unless noted.
 */
object TimeUtils {

    /**
     * The length of a minute in ms; isSameTime sorts instants into minutes by floor division with
     * it.
     */
    private const val MINUTE = 60_000L
    /**
     * The length of an hour in ms, which turns fractional hour offsets into milliseconds: an
     * offset of 5.5 hours is 19,800,000 ms.
     */
    private const val HOUR = 3_600_000L
    /**
     * The length of a day in ms; day differences are divided by it and rounded, so a 23-hour or
     * 25-hour day still counts as one.
     */
    private const val DAY = 86_400_000L

    /** Zone of the app's clock; privaro.TimeUtils sets it when a zone is applied. */
    internal var zone: TimeZone = TimeZone.getDefault()

    /**
     * Reads zone on every call, so it reflects the latest assignment rather than the default zone
     * at startup.
     */
    @JvmStatic
    fun timeZone(): TimeZone = zone

    // ==================== the current instant ====================

    @JvmStatic
    fun now(): Long = System.currentTimeMillis()

    /**
     * nowMillis and currentMillis both return now unchanged.
     */
    @JvmStatic
    fun nowMillis(): Long = now()

    @JvmStatic
    fun currentMillis(): Long = now()

    // ==================== instants from calendar fields ====================

    /**
     * Epoch milliseconds of a clock reading [offsetHours] ahead of UT. The calendar is lenient,
     * so a day past the month's end rolls into the next month.
     */
    private fun utcMillis(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Double, offsetHours: Double): Long {
        // A new UTC calendar is made on each call, so no calendar state carries over from one call
        // to the next.
        val utc = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        // clear drops the fields of the current time, milliseconds included, so only the fields
        // set below count; without it, the current millisecond would leak into the result.
        utc.clear()
        // The month moves to Calendar's 0-based count. Seconds stay at 0 here and are added below,
        // so that fractions of a second survive.
        utc.set(year, month - 1, day, hour, minute, 0)
        // Example: 12:00 at offset 2.0 is the 12:00 UTC instant minus 7,200,000 ms, which is 10:00
        // UT; a second value of 30.4 adds 30,400 ms.
        return utc.timeInMillis + Math.round(second * 1000.0) - Math.round(offsetHours * HOUR)
    }

    /** The reading's zone is [timeZone] hours plus the site's [siteTimeZone] hours ahead of UT. */
    @JvmStatic
    fun getMillis(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Double, timeZone: Double, siteTimeZone: Int): Long =
        utcMillis(year, month, day, hour, minute, second, timeZone + siteTimeZone)

    /**
     * dt and toMillis return getMillis unchanged.
     */
    @JvmStatic
    fun dt(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Double, timeZone: Double, siteTimeZone: Int): Long =
        getMillis(year, month, day, hour, minute, second, timeZone, siteTimeZone)

    @JvmStatic
    fun toMillis(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Double, timeZone: Double, siteTimeZone: Int): Long =
        getMillis(year, month, day, hour, minute, second, timeZone, siteTimeZone)

    /**
     * Returns epoch milliseconds from getMillis, taking whole seconds only.
     */
    @JvmStatic
    fun julianDate(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int, timeZone: Double, siteTimeZone: Int): Long =
        getMillis(year, month, day, hour, minute, second.toDouble(), timeZone, siteTimeZone)

    /** A UT reading. */
    @JvmStatic
    fun dateToMillis(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Double): Long =
        utcMillis(year, month, day, hour, minute, second, 0.0)

    /** A UT reading to the minute. */
    @JvmStatic
    fun toEpochMillis(year: Int, month: Int, day: Int, hour: Int, minute: Int): Long =
        utcMillis(year, month, day, hour, minute, 0.0, 0.0)

    /** A reading given by day of the year, 1 being January 1st. */
    @JvmStatic
    fun toEpochMillis(year: Int, dayOfYear: Int, hour: Int, minute: Int, second: Int, timeZone: Double, siteTimeZone: Int): Long =
        utcMillis(year, 1, dayOfYear, hour, minute, second.toDouble(), timeZone + siteTimeZone)

    // ==================== an instant in a zone ====================

    /** The instant as a calendar in the zone named [zoneId]; null when there is no instant. */
    @JvmStatic
    fun calendarAt(millis: Long?, zoneId: String?): Calendar? {
        // A null instant gives null rather than a calendar at the epoch.
        if (millis == null) return null
        // TimeZone.getTimeZone gives GMT for an id it does not know.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(zoneId))
        // The zone is chosen first and the instant set afterwards, so the instant is kept and its
        // fields are read in that zone.
        calendar.timeInMillis = millis
        return calendar
    }

    @JvmStatic
    fun toCalendar(millis: Long?, zoneId: String?): Calendar? = calendarAt(millis, zoneId)

    /**
     * The non-null assertion holds because calendarAt returns a calendar for every non-null
     * millis.
     */
    @JvmStatic
    fun calendarFor(millis: Long, zoneId: String?): Calendar = calendarAt(millis, zoneId)!!

    /** Year, month (1 to 12) and day of month. */
    @JvmStatic
    fun toDateFields(millis: Long, zoneId: String?): Triple<Int, Int, Int> {
        val c = calendarFor(millis, zoneId)
        // Adds 1 to Calendar's 0-based month, so March comes back as 3.
        return Triple(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
    }

    @JvmStatic
    fun dateParts(millis: Long, zoneId: String?): Triple<Int, Int, Int> = toDateFields(millis, zoneId)

    /** Year, month as Calendar counts it (0 to 11) and day of month. */
    @JvmStatic
    fun dateFields(millis: Long, zoneId: String?): Triple<Int, Int, Int> {
        val c = calendarFor(millis, zoneId)
        // Unlike toDateFields, the month stays 0-based here, so March comes back as 2; triples
        // from the two functions must not be mixed.
        return Triple(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
    }

    /** Hour of day, minute and second. */
    @JvmStatic
    fun toTimeFields(millis: Long, zoneId: String?): Triple<Int, Int, Int> {
        val c = calendarFor(millis, zoneId)
        // HOUR_OF_DAY runs from 0 to 23, so 15:04 reads as 15, not 3.
        return Triple(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND))
    }

    /**
     * timeFields, splitTime and wheelParts all return toTimeFields unchanged.
     */
    @JvmStatic
    fun timeFields(millis: Long, zoneId: String?): Triple<Int, Int, Int> = toTimeFields(millis, zoneId)

    @JvmStatic
    fun splitTime(millis: Long, zoneId: String?): Triple<Int, Int, Int> = toTimeFields(millis, zoneId)

    @JvmStatic
    fun wheelParts(millis: Long, zoneId: String?): Triple<Int, Int, Int> = toTimeFields(millis, zoneId)

    /**
     * This is the year in the zone, which can differ from the UTC year around New Year.
     */
    @JvmStatic
    fun getYear(millis: Long, zoneId: String?): Int = calendarFor(millis, zoneId).get(Calendar.YEAR)

    /** The local day of the instant, with the zone's offsets, as the rise/set code takes it. */
    @JvmStatic
    fun toCalendarDay(millis: Long, zoneId: String?): CalendarDay2 {
        val c = calendarFor(millis, zoneId)
        // The month is 1-based; the three hour values come from JulianDate helpers given the same
        // calendar.
        return CalendarDay2(
            c.get(Calendar.YEAR),
            c.get(Calendar.MONTH) + 1,
            c.get(Calendar.DAY_OF_MONTH),
            JulianDate.rawOffsetHours(c),
            JulianDate.dstHours(c),
            JulianDate.dayLengthHours(c)
        )
    }

    @JvmStatic
    fun calendarDayAt(millis: Long, zoneId: String?): CalendarDay2 = toCalendarDay(millis, zoneId)

    // ==================== moving an instant ====================

    /**
     * The instant at [hour]:[minute]:[second] on the local day of [millis]. The fields are
     * lenient, so hour 24 gives the next midnight.
     */
    @JvmStatic
    fun atTimeOfDay(millis: Long, hour: Int, minute: Int, second: Int, zoneId: String?): Long {
        val c = calendarFor(millis, zoneId)
        // HOUR_OF_DAY is set rather than HOUR, so 13 means 1 p.m. whatever the AM/PM field holds.
        c.set(Calendar.HOUR_OF_DAY, hour)
        c.set(Calendar.MINUTE, minute)
        c.set(Calendar.SECOND, second)
        // Milliseconds are zeroed as well; without this, the instant's own millisecond would
        // remain.
        c.set(Calendar.MILLISECOND, 0)
        // The lenient calendar normalises when it is read: minute 90 at hour 10 gives 11:30.
        return c.timeInMillis
    }

    /**
     * combineDateTime, withTime, withWheelParts and offsetMillis all return atTimeOfDay unchanged.
     */
    @JvmStatic
    fun combineDateTime(millis: Long, hour: Int, minute: Int, second: Int, zoneId: String?): Long =
        atTimeOfDay(millis, hour, minute, second, zoneId)

    @JvmStatic
    fun withTime(millis: Long, hour: Int, minute: Int, second: Int, zoneId: String?): Long =
        atTimeOfDay(millis, hour, minute, second, zoneId)

    @JvmStatic
    fun withWheelParts(millis: Long, hour: Int, minute: Int, second: Int, zoneId: String?): Long =
        atTimeOfDay(millis, hour, minute, second, zoneId)

    @JvmStatic
    fun offsetMillis(millis: Long, hour: Int, minute: Int, second: Int, zoneId: String?): Long =
        atTimeOfDay(millis, hour, minute, second, zoneId)

    /** [millis] moved to the date [year]-[month]-[day], keeping its time of day. */
    @JvmStatic
    fun withDate(millis: Long, year: Int, month: Int, day: Int, zoneId: String?): Long {
        val c = calendarFor(millis, zoneId)
        // Setting three fields leaves the hour, minute and second as they were. Because of
        // leniency, day 31 in a 30-day month rolls over to the 1st of the next month.
        c.set(year, month - 1, day)
        return c.timeInMillis
    }

    /** [millis] moved to the local date of [dateMillis], keeping its time of day. */
    @JvmStatic
    fun withDate(millis: Long, dateMillis: Long, zoneId: String?): Long {
        // Takes the 1-based fields of dateMillis and passes them to the other withDate, which
        // subtracts 1 from the month again.
        val (year, month, day) = toDateFields(dateMillis, zoneId)
        return withDate(millis, year, month, day, zoneId)
    }

    /**
     * clampTime and moveToDay return this withDate unchanged; both keep the time of day of millis.
     */
    @JvmStatic
    fun clampTime(millis: Long, dateMillis: Long, zoneId: String?): Long = withDate(millis, dateMillis, zoneId)

    @JvmStatic
    fun moveToDay(millis: Long, dateMillis: Long, zoneId: String?): Long = withDate(millis, dateMillis, zoneId)

    /** The time of day of [timeMillis] on the local date of [dateMillis]. */
    @JvmStatic
    fun alignStart(dateMillis: Long, timeMillis: Long, zoneId: String?): Long = withDate(timeMillis, dateMillis, zoneId)

    /** The last millisecond of the local day of [millis]. */
    @JvmStatic
    fun alignEnd(millis: Long, zoneId: String?): Long = toTimeTimeForZone(millis, zoneId, 1, -1)

    /** The start of the local day of [millis], moved by [days] days and then [offset] ms. */
    @JvmStatic
    fun toTimeTimeForZone(millis: Long, zoneId: String?, days: Int, offset: Long): Long {
        // Goes to midnight first and then adds days through the calendar, so a daylight-saving day
        // lasts 23 or 25 hours rather than a fixed 24.
        val c = calendarFor(atTimeOfDay(millis, 0, 0, 0, zoneId), zoneId)
        // Adding to DAY_OF_MONTH rolls over the month and year: January 31 plus 1 is February 1.
        c.add(Calendar.DAY_OF_MONTH, days)
        // The offset is added in raw ms after the calendar arithmetic. alignEnd passes 1 and -1,
        // which gives the next midnight minus 1 ms, i.e. 23:59:59.999.
        return c.timeInMillis + offset
    }

    // ==================== days ====================

    /** Whether both instants fall on the same local date; false when either is missing. */
    @JvmStatic
    fun isSameDay(a: Long?, b: Long?, zoneId: String?): Boolean {
        if (a == null || b == null) return false
        // Compares the 1-based year, month and day triples, so two instants on the same UTC day
        // can still differ in a zone far from UTC.
        return toDateFields(a, zoneId) == toDateFields(b, zoneId)
    }

    /** The same, on the app clock's zone. */
    @JvmStatic
    fun isSameDay(a: Long?, b: Long?): Boolean = isSameDay(a, b, zone.id)

    /**
     * isSameDate, isTimeDifferent, isSameLocalDay, isToday, timeRangeValue and isWithinDay all
     * return the isSameDay result unchanged; the ones without a zone id use zone.
     */
    @JvmStatic
    fun isSameDate(a: Long?, b: Long?, zoneId: String?): Boolean = isSameDay(a, b, zoneId)

    @JvmStatic
    fun isTimeDifferent(a: Long?, b: Long?, zoneId: String?): Boolean = isSameDay(a, b, zoneId)

    @JvmStatic
    fun isSameLocalDay(a: Long?, b: Long?): Boolean = isSameDay(a, b)

    /**
     * The comparison uses the now that the caller passes in, not the system clock.
     */
    @JvmStatic
    fun isToday(millis: Long?, now: Long): Boolean = isSameDay(millis, now)

    @JvmStatic
    fun timeRangeValue(millis: Long?, now: Long): Boolean = isSameDay(millis, now)

    @JvmStatic
    fun isWithinDay(millis: Long, dayMillis: Long?): Boolean = isSameDay(millis, dayMillis)

    /** Local dates from the day of [start] to the day of [end] on the app clock's zone. */
    @JvmStatic
    fun daysBetween(start: Long, end: Long): Int {
        // Both ends go to local midnight first, so the time of day does not affect the count:
        // 23:00 to 01:00 the next day counts as 1.
        val startDay = atTimeOfDay(start, 0, 0, 0, zone.id)
        val endDay = atTimeOfDay(end, 0, 0, 0, zone.id)
        // Rounding absorbs the hour a daylight-saving change adds or removes.
        return Math.round((endDay - startDay).toDouble() / DAY).toInt()
    }

    /** Days to go through from the day of [start] to the day of [end], both included. */
    @JvmStatic
    fun countSteps(start: Long, end: Long): Int = daysBetween(start, end) + 1

    /**
     * Two instants on the same day give 1; an end one day before the start gives 0.
     */
    @JvmStatic
    fun sampleCount(start: Long, end: Long): Int = countSteps(start, end)

    // ==================== instants ====================

    /**
     * Whether two times count as the same for cached results: both given and within the same
     * minute.
     */
    @JvmStatic
    fun isSameTime(a: Long?, b: Long?): Boolean =
        a != null && b != null && Math.floorDiv(a, MINUTE) == Math.floorDiv(b, MINUTE)

    /**
     * sameTime, isSameTimestamp, isNightAt, isWithinTolerance, isWithinInterval and
     * exceedsInterval all return isSameTime unchanged. The minutes are buckets aligned to the
     * epoch, not a 60-second window: 12:00:59 and 12:01:00 differ, while 12:00:00 and 12:00:59
     * match. floorDiv keeps instants before 1970 in the right bucket.
     */
    @JvmStatic
    fun sameTime(a: Long?, b: Long?): Boolean = isSameTime(a, b)

    @JvmStatic
    fun isSameTimestamp(a: Long?, b: Long?): Boolean = isSameTime(a, b)

    @JvmStatic
    fun isNightAt(a: Long?, b: Long?): Boolean = isSameTime(a, b)

    @JvmStatic
    fun isWithinTolerance(a: Long?, b: Long?): Boolean = isSameTime(a, b)

    @JvmStatic
    fun isWithinInterval(a: Long?, b: Long?): Boolean = isSameTime(a, b)

    @JvmStatic
    fun exceedsInterval(a: Long?, b: Long?): Boolean = isSameTime(a, b)

    /** Whether [time] lies between [a] and [b], in either order; false when an end is missing. */
    @JvmStatic
    fun isBetween(a: Long?, b: Long?, time: Long): Boolean =
        a != null && b != null && time >= minOf(a, b) && time <= maxOf(a, b)

    /**
     * isWithin and isTimeInRange return isBetween unchanged; both ends count as inside.
     */
    @JvmStatic
    fun isWithin(a: Long?, b: Long?, time: Long): Boolean = isBetween(a, b, time)

    @JvmStatic
    fun isTimeInRange(a: Long?, b: Long?, time: Long): Boolean = isBetween(a, b, time)

    /** Whether the two instants fall on neighbouring local dates, one day apart either way. */
    @JvmStatic
    fun isAdjacentDay(a: Long?, b: Long?, zoneId: String?): Boolean {
        if (a == null || b == null) return false
        // Compares local midnights, so 23:59 and 00:01 of the next day are adjacent, while two
        // times 20 hours apart on the same day are not.
        val dayA = atTimeOfDay(a, 0, 0, 0, zoneId)
        val dayB = atTimeOfDay(b, 0, 0, 0, zoneId)
        // Rounding absorbs the hour a daylight-saving change adds or removes.
        return Math.abs(Math.round((dayA - dayB).toDouble() / DAY)) == 1L
    }
}
