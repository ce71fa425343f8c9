/*
 * Turns a 45-day text forecast into one ApFluxEntry per day that has an Ap value. parseApFlux gets
 * the issue and valid times from ForecastHeaderParser and walks the lines, remembering the last
 * section heading seen. It collects date-value pairs into an Ap map and a flux map, then joins the
 * two by date. fetchText downloads the text for parseApFlux to read.
 */
package app.quarano

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ApFluxForecastParser {
    /**
     * Non-lenient, so a token whose day or month is out of range is rejected, not rolled over. No
     * zone is set, so each day is midnight in the device's default zone.
     */
    private val dateFormat = SimpleDateFormat("ddMMMyy", Locale.US).apply {
        isLenient = false
    }

    /**
     * Returns null instead of throwing, which lets the pairing loops skip tokens that are not
     * dates.
     */
    private fun parseDate(str: String): Date? = try {
        dateFormat.parse(str)
    } catch (e: ParseException) {
        null
    }

    fun parseApFlux(text: String): List<ApFluxEntry> {
        val apMap = mutableMapOf<Date, Int>()
        val fluxMap = mutableMapOf<Date, Int>()
        val lines = text.lines()
        val (issuedAt, validAt) = ForecastHeaderParser.parseHeader(lines)

        // Stays empty until the first heading, so rows above both headings are ignored.
        var currentSection = ""

        for (line in lines) {
            when {
                line.contains("45-DAY AP FORECAST") -> {
                    currentSection = "AP"
                    continue
                }
                line.contains("45-DAY F10.7 CM FLUX FORECAST") -> {
                    currentSection = "FLUX"
                    continue
                }
            }
            if (currentSection == "AP" && line.matches(Regex(".*\\d{2}[A-Za-z]{3}\\d{2}.*"))) {
                val tokens = line.split(Regex("\\s+"))
                // Tokens are read as date, value, date, value. A trailing unpaired token is
                // dropped, and a value that is not an integer throws.
                for (i in 0..tokens.size-1 step 2) {
                    if (i + 1 < tokens.size) {
                        val date = parseDate(tokens[i])
                        val value = tokens[i + 1].toInt()
                        // A date seen twice keeps its last value.
                        if (date != null) apMap[date] = value
                    }
                }
            } else if (currentSection == "FLUX" && line.matches(Regex(".*\\d{2}[A-Za-z]{3}\\d{2}.*"))) {
                val tokens = line.split(Regex("\\s+"))
                for (i in 0..tokens.size-1 step 2) {
                    if (i + 1 < tokens.size) {
                        val date = parseDate(tokens[i])
                        val value = tokens[i + 1].toInt()
                        if (date != null) fluxMap[date] = value
                    }
                }
            }
        }

        val result = mutableListOf<ApFluxEntry>()
        // Only dates with an Ap value produce entries, in the order they were first seen. A date
        // with no flux value gets 0 for flux.
        for (date in apMap.keys) {
            val ap = apMap[date] ?: 0
            val dayFluxInt = fluxMap[date] ?: 0

            val kpDouble = interpolateKp(ap)
            result.add(
                ApFluxEntry(
                    issuedAt,
                    validAt,
                    date.time,
                    dayFluxInt,
                    ap,
                    kpDouble
                )
            )
        }
        return result
    }

    suspend fun fetchText(): String {
        return withContext(Dispatchers.IO) {
            val url = URL(com.dorvodor.photographertools.common.PlanItApp.appContext.getString(com.dorvodor.photographertools.common.R.string.url_space_weather) + "text/45-day-ap-forecast.txt")
            url.readText()
        }
    }
}
