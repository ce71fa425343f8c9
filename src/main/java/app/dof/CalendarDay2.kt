/*
 * midnight and addDays both rebuild the date in a UTC GregorianCalendar, so daylight-saving jumps
 * do not touch the day arithmetic. addDays writes back the normalized fields, which lets
 * incrementDay and decrementDay cross month and year ends.
 */
package app.dof

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * One local calendar day as the rise/set algorithms take it: the date (month 1 to 12), the
 * zone's raw offset in [hour] hours, the daylight-saving hours in [minute] and the day's length
 * in hours.
 */
data class CalendarDay2(
    var year: Int,
    var month: Int,
    var day: Int,
    var hour: Double,
    var minute: Int,
    var dayLength: Int,
) {
    /** Local midnight of the day in epoch milliseconds. */
    val midnight: Long
        get() {
            val utc = GregorianCalendar(TimeZone.getTimeZone("UTC"))
            // clear() sets every field to zero, so no time of day from the calendar's creation is
            // left over.
            utc.clear()
            // month is 1-based here, while Calendar months start at 0.
            utc.set(year, month - 1, day)
            // With hour = 1.0 and minute = 1, midnight comes 2 h (7,200,000 ms) before UTC
            // midnight of the same date.
            return utc.timeInMillis - Math.round((hour + minute) * 3_600_000.0)
        }

    fun incrementDay() = addDays(1)

    fun decrementDay() = addDays(-1)

    private fun addDays(days: Int) {
        val utc = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        utc.clear()
        utc.set(year, month - 1, day)
        // add rolls over: day 31 of month 12 plus one day gives day 1 of month 1 of the next year.
        utc.add(Calendar.DAY_OF_MONTH, days)
        year = utc.get(Calendar.YEAR)
        month = utc.get(Calendar.MONTH) + 1
        day = utc.get(Calendar.DAY_OF_MONTH)
    }
}
