/*
 * Turns a 3-day Kp forecast text into one ForecastEntry per forecast day, each holding that day's
 * Kp values in row order. parseGeomag finds the table by its heading and reads three day labels
 * from the next line. It then reads eight rows whose second to fourth columns belong to the three
 * days. fetchText downloads the text on the IO dispatcher for parseGeomag.
 */
package app.quarano

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class GeomagForecastParser {
    private val dateFormat = SimpleDateFormat("MMM dd yyyy", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    fun parseGeomag(input: String): List<ForecastEntry> {
        val result = mutableListOf<ForecastEntry>()
        val lines = input.lines()
        val (issuedAt, validAt) = ForecastHeaderParser.parseHeader(lines)
        val dateRowIndex = lines.indexOfFirst { it.contains("NOAA Kp index forecast") }
        // The date line and the eight value rows need nine lines after the heading. For a heading
        // at index 10, the text needs at least 20 lines.
        if (dateRowIndex == -1 || dateRowIndex + 9 >= lines.size) return result

        val dateLine = lines[dateRowIndex + 1].trim()
        val dateRegex = Regex("[A-Za-z]{3} \\d{2}") // e.g. "Jun 01", "Jun 02", "Jun 03"
        val dateStrings = dateRegex.findAll(dateLine).map { it.value }.toList()
        // Any count other than three labels gives an empty list, because every row is read as
        // three value columns.
        if (dateStrings.size != 3) return result

        val kpMap = dateStrings.associateWith { mutableListOf<Double?>() }

        for (i in 2..9) {
            // Splitting on two or more spaces keeps single-spaced text inside one field. The first
            // field is the row label and is not used.
            val fields = lines[dateRowIndex + i]
                .trim()
                .split(Regex("\\s{2,}")) // split by two or more spaces
                .filter { it.isNotEmpty() }
            // A short row is skipped, so a day's list can hold fewer than eight values.
            if (fields.size < 4) continue

            kpMap[dateStrings[0]]?.add(parseValue(fields[1]))
            kpMap[dateStrings[1]]?.add(parseValue(fields[2]))
            kpMap[dateStrings[2]]?.add(parseValue(fields[3]))
        }

        for (dateStr in dateStrings) {
            val kpList = kpMap[dateStr] ?: continue
            // The date row has no year, so the year comes from the device clock, with January
            // dates seen in December placed in the next year.
            val now = Calendar.getInstance()
            val year = now.get(Calendar.YEAR) +
                if (dateStr.startsWith("Jan") && now.get(Calendar.MONTH) == Calendar.DECEMBER) 1 else 0
            val fullDateStr = "$dateStr $year"
            val date = dateFormat.parse(fullDateStr)
            if (date != null) {
                result.add(ForecastEntry(issuedAt, validAt, date.time, kpList))
            }
        }

        return result
    }

    // Extract the numeric value (the first part before any spaces, or null)
    private fun parseValue(field: String): Double? {
        val value = field.split(" ").firstOrNull()
        return value?.toDoubleOrNull()
    }

    suspend fun fetchText(): String {
        return withContext(Dispatchers.IO) {
            val url = URL(com.dorvodor.photographertools.common.PlanItApp.appContext.getString(com.dorvodor.photographertools.common.R.string.url_space_weather) + "text/3-day-geomag-forecast.txt")
            url.readText()
        }
    }

}
