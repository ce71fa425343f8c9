/*
 * Converts Julian days to epoch milliseconds and to calendar fields through the fixed offset of
 * 2440587.5 days at the epoch.
 */
package com.solriza.ephemeris.shared.sampa

import java.util.Calendar

/** Julian day (UT) to and from epoch milliseconds and UTC calendar fields. */
object JulianDay {

    /** JD 2440587.5 is 1970-01-01 00:00 UTC. */
    fun julianDay(millis: Long): Double = millis / 86400000.0 + 2440587.5

    /** Year, month (1-12), day, hour, minute, second and millisecond (UTC) of [jd]. */
    fun toDate(jd: Double): IntArray {
        // Rounds to the nearest millisecond; Calendar months count from 0, hence the + 1 below.
        // Example: jd 2440588.0 gives 43,200,000 ms.
        val calendar = Spa.dateTimeOf(Math.round((jd - 2440587.5) * 86400000.0))
        return intArrayOf(
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
            calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND),
            calendar.get(Calendar.MILLISECOND)
        )
    }
}
