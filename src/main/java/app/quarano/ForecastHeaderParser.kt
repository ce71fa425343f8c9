/*
 * Scans the header lines for the first line starting with each tag and takes the text after it.
 * The issue time loses its trailing UTC and is parsed with a US-locale pattern in the UTC zone.
 * Any parse failure becomes null, so a missing or malformed line never throws.
 */
package app.quarano

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Reads the header of a SWPC text product: the product's name (":Product:") and the time it was
 * issued (":Issued: 2024 Jun 03 2006 UTC") in epoch milliseconds, null when missing or unreadable.
 */
object ForecastHeaderParser {
    fun parseHeader(lines: List<String>): Pair<String, Long?> {
        val product = lines.firstOrNull { it.startsWith(":Product:") }
            ?.substringAfter(":Product:")?.trim() ?: ""
        val issued = lines.firstOrNull { it.startsWith(":Issued:") }?.substringAfter(":Issued:")?.trim()
        val format = SimpleDateFormat("yyyy MMM dd HHmm", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val issuedAt = try {
            issued?.removeSuffix("UTC")?.trim()?.let { format.parse(it)?.time }
        } catch (e: java.text.ParseException) {
            null
        }
        return product to issuedAt
    }
}
