/*
 * Asks the TimezoneDB service for the zone at a coordinate and time, using its own key rather than
 * any value from the activity. An OK status yields the zoneName as a system zone when the runtime
 * knows it. Otherwise it yields a SimpleTimeZone rebuilt from gmtOffset and the dst flag. Failures
 * are logged and return null.
 */
package timezone

import android.content.Context
import android.util.Log
import app.datetime.HttpBytes
import app.datetime.Logger
import calendar.StringFormatter
import com.dorvodor.photographertools.common.StringResourceIds
import org.json.JSONObject
import java.util.SimpleTimeZone
import java.util.TimeZone

class TimezoneDbProvider(private val context: Context) : TimeZoneProvider {

    override fun lookupTimeZone(date: String?, lat: String?, lon: String?): TimeZone? {
        val urlTemplate = context.getString(StringResourceIds.url_timezone_api_request_timezonedb)
        // Here latitude and longitude fill separate template slots, followed by the time and the
        // key.
        val url = StringFormatter.format(urlTemplate, lat, lon, date, apiKey)
        val body: String?
        try { body = HttpBytes.fetchTextWithTimeout(url, 4); ++requestCount } catch (e: Exception) { Logger.warn(TimezoneDbProvider::class.java.getName(), Log.getStackTraceString(e)); return null }
        try {
            val json = JSONObject(body)
            val status = json.get("status")
            if ("OK" == status) {
                val ianaId = json.getString("zoneName")
                var timeZone = TimeZone.getTimeZone(ianaId)
                // An unknown ID comes back as GMT, so the mismatch test sends it to the
                // offset-based branch.
                if (timeZone == null || timeZone.id != ianaId) {
                    val dst = json.getDouble("dst")
                    val gmtOffset = json.getDouble("gmtOffset")
                    // gmtOffset already includes the DST hour, so take it out of the raw offset
                    if (dst > 0.0) {
                        // With gmtOffset 7200 and dst 1, dstMs is 3600000 and the raw offset is
                        // 7200000 - 3600000 = 3600000.
                        val dstMs = (dst * 3600L * 1000.0).toInt()
                        timeZone = SimpleTimeZone((gmtOffset * 1000.0).toInt() - dstMs, ianaId)
                        timeZone.setDSTSavings(dstMs)
                    } else {
                        timeZone = SimpleTimeZone((gmtOffset * 1000).toInt(), ianaId)
                    }
                    Logger.instance.e(TimezoneDbProvider::class.java.getName(), "use SimpleTimeZone")
                }
                return timeZone
            }
            Logger.warn(TimezoneDbProvider::class.java.getName(), "Status is not okay " + status)
        } catch (e: Exception) { Logger.warn(TimezoneDbProvider::class.java.getName(), Log.getStackTraceString(e)) }
        return null
    }

    companion object {
        private val apiKey = "YOUR_TIMEZONEDB_API_KEY"

        private var requestCount: Long = 0
    }
}
