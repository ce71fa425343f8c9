/*
 * Holds a meteor shower's radiant, strength and active dates, and tells whether a calendar day
 * falls within its active period.
 */
package app.astro

/**
 * A meteor shower: its radiant (right ascension in hours kept in distance, declination in azimuth,
 * as the other catalogue objects keep them), its zenithal hourly rate, population index and the
 * days (1-based month and day) it starts, peaks and ends. catalogIndex is its name's string id.
 */
class MeteorShower(
    catalogIndex: Int, name: String, radiantHours: Double, radiantDeclination: Double,
    val zhr: Double, val populationIndex: Double,
    val startMonth: Int, val startDay: Int,
    val peakMonth: Int, val peakDay: Int,
    val endMonth: Int, val endDay: Int
) : CelestialObject(catalogIndex, null, name, radiantHours, radiantDeclination) {

    /**
     * True from the start day to the end day inclusive; a period that runs over the new year
     * (start after end) wraps.
     */
    fun isActiveOn(month: Int, day: Int): Boolean {
        // Month and day are packed as MMDD: 12 January is 112 and 28 December is 1228. For a
        // period from 1228 to 112, 3 January (103) is active through the wrap.
        val date = month * 100 + day
        val start = startMonth * 100 + startDay
        val end = endMonth * 100 + endDay
        return if (start <= end) date in start..end else date >= start || date <= end
    }
}
