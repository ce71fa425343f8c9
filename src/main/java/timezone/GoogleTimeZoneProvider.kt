/*
 * Asks the Google time zone service for the zone at a coordinate and Unix timestamp, and only does
 * so when an API key is set. On an OK status the timeZoneId is used as a system zone if the
 * runtime knows it. Otherwise a SimpleTimeZone is built from the reported offsets. Fetch errors,
 * parse errors and other statuses are logged and return null.
 */
package timezone

import android.content.Context
import android.util.Log
import app.datetime.HttpBytes
import app.datetime.Logger
import calendar.StringFormatter
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MapHelper
import com.dorvodor.photographertools.common.StringResourceIds
import org.json.JSONObject
import java.util.SimpleTimeZone
import java.util.TimeZone

class GoogleTimeZoneProvider(private val context: Context) : TimeZoneProvider {

    override fun lookupTimeZone(date: String?, lat: String?, lon: String?): TimeZone? {
        val key = MainActivity.googleApiKey
        if (key == null || key.isBlank()) return null

        val apiUrl = MapHelper.getGoogleApiUrl(context,
            MapHelper.withApiKeyQueryParam(StringResourceIds.url_timezone_api_request_google))
        // The key-bearing URL receives "lat,lon", the timestamp and the key, in that order.
        val params = StringFormatter.format(apiUrl, "$lat,$lon", date, MainActivity.googleApiKey)
        val body: String?
        try { body = HttpBytes.fetchTextWithTimeout(params, 4); ++requestCount } catch (e: Exception) { Logger.warn(GoogleTimeZoneProvider::class.java.getName(), Log.getStackTraceString(e)); return null }
        try {
            val json = JSONObject(body)
            val status = json.get("status")
            if ("OK" == status) {
                val ianaId = json.getString("timeZoneId")
                var timeZone = TimeZone.getTimeZone(ianaId)
                // TimeZone.getTimeZone returns GMT for an unknown ID, so a mismatched ID marks
                // that case.
                if (timeZone == null || timeZone.id != ianaId) {
                    val dstOffset = json.getDouble("dstOffset")
                    // Offsets arrive in seconds and SimpleTimeZone takes milliseconds, so
                    // rawOffset 19800 becomes 19800000. DST savings are set only when dstOffset is
                    // positive.
                    timeZone = SimpleTimeZone((json.getDouble("rawOffset") * 1000.0).toInt(), ianaId)
                    if (dstOffset > 0.0) timeZone.setDSTSavings((dstOffset * 1000.0).toInt())
                    Logger.instance.e(GoogleTimeZoneProvider::class.java.getName(), "use SimpleTimeZone")
                }
                return timeZone
            }
            Logger.warn(GoogleTimeZoneProvider::class.java.getName(), "Status is not okay " + status)
        } catch (e: Exception) { Logger.warn(GoogleTimeZoneProvider::class.java.getName(), Log.getStackTraceString(e)) }
        return null
    }

    companion object {
        private var requestCount: Long = 0
    }
}
