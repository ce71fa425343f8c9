/*
 * Downloads the 27-day outlook text and turns each dated row into an ApFluxEntry. fetchOutlook
 * returns the raw text on the IO dispatcher. parseOutlook reads the header once, then scans every
 * line for a date followed by three integers.
 */
package app.quarano

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OutlookParser {
    /**
     * Locale.US keeps English month abbreviations parseable whatever the device locale is.
     */
    private val dateFormat: DateFormat = SimpleDateFormat("yyyy-MMM-dd", Locale.US)

    suspend fun fetchOutlook(): String = withContext(Dispatchers.IO) {
        val url = URL(com.dorvodor.photographertools.common.PlanItApp.appContext.getString(com.dorvodor.photographertools.common.R.string.url_space_weather) + "text/27-day-outlook.txt")
        url.readBytes().toString(Charsets.UTF_8)
    }

    fun parseOutlook(input: String): List<ApFluxEntry> {
        val results = mutableListOf<ApFluxEntry>()
        val lines = input.lines()
        // The header's issue time and epoch are stamped onto every entry built from this input.
        val (issueTime, issueEpoch) = ForecastHeaderParser.parseHeader(lines)

        val pattern = Regex("(\\d{4} [A-Za-z]{3} \\d{2})\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)")
        lines.forEach { line ->
            val match = pattern.find(line) ?: return@forEach
            val (dateStr, flux107, ssn, ap) = match.destructured

            // Spaces become hyphens so the text fits the yyyy-MMM-dd pattern. Rows whose date
            // fails to parse are skipped.
            parseDate(dateStr.replace(" ", "-"))?.let { date ->
                results += ApFluxEntry(
                    issuedAt = issueTime,
                    issuedAtEpoch = issueEpoch,
                    startTime = date.time,
                    flux = flux107.toInt(),
                    pip = ssn.toInt(),
                    value = ap.toDouble()
                )
            }
        }

        return results
    }

    private fun parseDate(text: String): Date? {
        return try { dateFormat.parse(text) } catch (e: ParseException) {
            e.printStackTrace(); null
        }
    }
}
