/*
 * Turns the Kp breakdown table of a 3-day forecast into one ForecastEntry per day. parseBreakdown
 * finds the heading line and turns its date range into Date values with parseDateRange. It expands
 * them to single days with dateRange and accepts the table only when that gives three days. It
 * then reads eight rows whose second to fourth columns feed those days. fetchText downloads the
 * text on the IO dispatcher.
 */
package app.quarano

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class KpBreakdownParser {
    private val dateFormat = SimpleDateFormat("MMM dd yyyy", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * Both ends are cut to midnight in the default zone, then one day is added at a time until the
     * start passes the end. The list includes both ends, and an end before the start gives an
     * empty list.
     */
    fun dateRange(startDate: Date, endDate: Date): List<Date> {
        val dates = mutableListOf<Date>()
        val cal = Calendar.getInstance()
        cal.time = startDate
        val end = Calendar.getInstance()
        end.time = endDate
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        end.set(Calendar.HOUR_OF_DAY, 0)
        end.set(Calendar.MINUTE, 0)
        end.set(Calendar.SECOND, 0)
        end.set(Calendar.MILLISECOND, 0)
        while (!cal.after(end)) {
            dates.add(cal.time)
            cal.add(Calendar.DATE, 1)
        }
        return dates
    }

    fun parseDateRange(line: String): Pair<Date, Date> {
        // Only the first two parts are used, so the range must contain a hyphen; without one,
        // parts[1] throws.
        val parts = line.split("-").map { it.trim() }
        val firstStr = parts[0]
        val secondStr = parts[1]

        val sdfFull = SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH)
        val sdfShort = SimpleDateFormat("MMM dd", Locale.ENGLISH)
        // The year is taken from the second date; a first date without one that would fall after
        // the second is moved to the year before.
        val year = Regex("\\d{4}").find(secondStr)?.value ?: "2024"

        fun parseDate(dateStr: String): Date {
            return try {
                sdfFull.parse(dateStr)
            } catch (e: Exception) {
                // Try adding the year
                sdfFull.parse("$dateStr $year")
            }
        }

        val second = parseDate(secondStr)
        var first = parseDate(firstStr)
        if (first.after(second) && Regex("\\d{4}").find(firstStr) == null) {
            first = sdfFull.parse("$firstStr ${year.toInt() - 1}")
        }
        return Pair(first, second)
    }

    private fun parseValue(field: String): Double? {
        val value = field.split(" ").firstOrNull()
        return value?.toDoubleOrNull()
    }

    fun parseBreakdown(input: String): List<ForecastEntry> {
        val result = mutableListOf<ForecastEntry>()
        val lines = input.lines()
        val (issuedAt, validAt) = ForecastHeaderParser.parseHeader(lines)
        val dateRangeIndex = lines.indexOfFirst { it.contains("NOAA Kp index breakdown") }
        if (dateRangeIndex == -1 || dateRangeIndex + 10 >= lines.size) return result

        // Drops the first 24 characters, the length of the heading text plus one space, so the
        // heading must start the line.
        val dateRangeLine = lines[dateRangeIndex].substring(24)
        val (startDate, endDate) = parseDateRange(dateRangeLine)
        val dates = dateRange(startDate, endDate)
        // Three days is the only accepted shape, because every row is read as three value columns.
        if (dates.size != 3) return result

        val kpMap = dates.associateWith { mutableListOf<Double?>() }

        for (i in 3..10) {
            val fields = lines[dateRangeIndex + i]
                .trim()
                .split(Regex("\\s{2,}"))
                .filter { it.isNotEmpty() }
            if (fields.size >= 4) {
                kpMap[dates[0]]?.add(parseValue(fields[1]))
                kpMap[dates[1]]?.add(parseValue(fields[2]))
                kpMap[dates[2]]?.add(parseValue(fields[3]))
            }
        }

        dates.forEachIndexed { i, date ->
            kpMap[date]?.let {
                result.add(ForecastEntry(issuedAt, validAt, date.time, it))
            }
        }

        return result
    }

    suspend fun fetchText(): String {
        return withContext(Dispatchers.IO) {
            val url = URL(com.dorvodor.photographertools.common.PlanItApp.appContext.getString(com.dorvodor.photographertools.common.R.string.url_space_weather) + "text/3-day-forecast.txt")
            url.readText()
        }
    }


}
