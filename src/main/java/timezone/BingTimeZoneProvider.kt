/*
 * Asks the Bing time zone service for the zone at a coordinate and date, and only does so when a
 * search title is set. It fetches the filled URL and checks that the JSON status code is 200 and
 * that the first resource set has results. It then takes the IANA ID from that set's first
 * resource. An ID the runtime knows becomes a system TimeZone; any other ID gets a SimpleTimeZone
 * built from the response's offsets. Every failure is logged and returns null, which callers treat
 * as a failed source.
 */
package timezone

import android.content.Context
import android.util.Log
import app.datetime.HttpBytes
import app.datetime.Logger
import calendar.StringFormatter
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds
import org.json.JSONObject
import java.util.SimpleTimeZone
import java.util.TimeZone

class BingTimeZoneProvider(private val context: Context) : TimeZoneProvider {

    override fun lookupTimeZone(date: String?, lat: String?, lon: String?): TimeZone? {
        val title = MainActivity.searchTitle
        if (title == null || title.isBlank()) return null

        val urlTemplate = context.getString(StringResourceIds.url_timezone_api_request_bing)
        // The template receives "lat,lon", the date and the search title, in that order.
        val url = StringFormatter.format(urlTemplate, "$lat,$lon", date, MainActivity.searchTitle)
        // A fetch failure is logged and returns null before any parsing; requestCount rises only
        // after a body arrives.
        val body: String?
        try { body = HttpBytes.fetchTextWithTimeout(url, 4); ++requestCount } catch (e: Exception) { Logger.warn(BingTimeZoneProvider::class.java.getName(), Log.getStackTraceString(e)); return null }
        try {
            val json = JSONObject(body)
            val status = json.getInt("statusCode")
            if (status != 200) {
                Logger.warn(BingTimeZoneProvider::class.java.getName(), "The timezone is null"); return null
            }
            val resourceSets = json.getJSONArray("resourceSets")
            if (resourceSets.length() < 1) return null
            val set = resourceSets.get(0) as JSONObject
            if (set.getInt("estimatedTotal") < 1) return null

            val resources = resourceSets.get(0) as JSONObject
            val tz = resources.getJSONArray("resources").get(0) as JSONObject
            val ianaId = tz.getJSONObject("timeZone").getString("ianaTimeZoneId")
            // getAvailableIDs lists the zones the runtime knows, so an unknown ID falls through to
            // the offset-based zone under the same ID.
            var timeZone: TimeZone? = if (TimeZone.getAvailableIDs().contains(ianaId)) TimeZone.getTimeZone(ianaId) else null
            if (timeZone == null) {
                val offsetDst = json.getString("utcOffset")
                val convertedDst = json.getJSONObject("convertedTime").getString("utcOffsetWithDst")
                timeZone = SimpleTimeZone((BingTimeZoneProvider.parseOffset(offsetDst) * 1000.0).toInt(), ianaId)
                if (offsetDst == convertedDst) {
                    timeZone.setDSTSavings(((BingTimeZoneProvider.parseOffset(offsetDst) - BingTimeZoneProvider.parseOffset(convertedDst)) * 1000.0).toInt())
                }
                Logger.instance.e(BingTimeZoneProvider::class.java.getName(), "use SimpleTimeZone")
            }
            return timeZone
        } catch (e: Exception) { Logger.warn(BingTimeZoneProvider::class.java.getName(), Log.getStackTraceString(e)) }
        return null
    }

    companion object {
        private var requestCount: Long = 0

        // Parses an "hh:mm" offset into fractional hours
        private fun parseOffset(s: String): Double {
            // Splits on the colon and drops trailing empty parts, so "05:30" gives 5 + 30/60 =
            // 5.5. A string without a colon throws on parts[1], and the caller's catch turns that
            // into null.
            val parts = Regex(":").split(s, 0).dropLastWhile { it.isEmpty() }
            return parts[0].toInt() + parts[1].toInt() / 60.0
        }
    }
}
