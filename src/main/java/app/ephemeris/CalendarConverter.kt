/*
 * Copies a Calendar's date and time-zone figures into a CalendarDay2.
 */
package app.ephemeris

import app.datetime.DateFormatter
import app.dof.CalendarDay2
import app.dof.JulianDate
import java.util.Calendar

object CalendarConverter {

    /**
     * Calendar.MONTH is zero-based, so January's 0 is stored as 1.
     */
    fun convert(c: Calendar) = CalendarDay2(
        c.get(Calendar.YEAR),
        c.get(Calendar.MONTH) + 1,
        c.get(Calendar.DAY_OF_MONTH),
        DateFormatter.timeZoneOffsetHours(c),
        DateFormatter.dstHours(c),
        JulianDate.dayLengthHours(c)
    )
}
