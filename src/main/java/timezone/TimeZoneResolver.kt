/*
 * Chooses the app's time zone for a map position, first from offline lookups and then from online
 * services, and records each result with a ranked source through TimeUtils. An offline zone
 * confirmed by four nearby probes ends the search. Otherwise a better-ranked result held near the
 * position is kept, or the offline zone is applied and the online chain runs. Each online query
 * runs in a TimeZoneTask, whose callback either applies a non-null zone or calls the next
 * fallback, ending with TimezoneDB and then the caller's onDefault.
 */
package timezone

import android.app.Activity
import android.content.Context
import app.datetime.DateFormatter
import app.datetime.DeviceHelper
import app.dof.BoundaryChecker
import app.dof.GeoMath
import app.dof.TimezoneLookup
import app.minezo.CoordinateFormatter
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MapHelper
import com.dorvodor.photographertools.common.ProgressTask
import privaro.TimeUtils
import geo.LatLng2
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

object TimeZoneResolver {

    /**
     * Ranks zone sources: a stored source ranked above TimezoneMapper is kept over a new
     * unconfirmed offline result near it.
     */
    enum class TimezoneSource(val priority: Int, val isNetwork: Boolean) {
        Longitude(0, false),
        TimezoneMapper(1, false),
        TimezoneMapperConfirmed(2, false),
        TimezoneDB(5, true),
        BingTimezone(6, true),
        GoogleTimezone(7, true),
        Region(9, true),
        User(10, false);

        val isGoogleOrRegion: Boolean
            get() = this == GoogleTimezone || this == Region
    }

    /**
     * A null position changes nothing. The network chain starts only when the offline zone is
     * unconfirmed and no better-ranked nearby source is held.
     */
    @JvmStatic
    fun resolveTimeZone(context: Context?, latLng: LatLng2?, onDefault: (() -> Unit)?) {
        if (latLng == null) return

        val tz = getTimeZoneAt(latLng)
        // Confirmed means all four probes agree with the centre, and then no network request is
        // made.
        if (tz != null && !differsNearby(tz, latLng)) {
            TimeUtils.applyTimeZone(tz, latLng, TimezoneSource.TimezoneMapperConfirmed)
            return
        }

        // Keep a better source already found close by
        if (tz != null) {
            val currentSource = TimeUtils.currentSource()
            // Stops when the zone in use came from a source ranked above TimezoneMapper
            // (confirmed, network, region or user) and its position lies within 100000 of the new
            // one, in isWithinDistance's units.
            if (currentSource != null &&
                currentSource.priority > TimezoneSource.TimezoneMapper.priority &&
                MapHelper.instance.isWithinDistance(latLng, TimeUtils.currentLatLng(), 100000)
            ) {
                return
            }
        }

        if (tz != null) {
            TimeUtils.applyTimeZone(tz, latLng, TimezoneSource.TimezoneMapper)
        } else {
            // One hour per 15 degrees of longitude
            val offsetMs = (Math.round(latLng.lng / 15.0) * 3600000).toInt()
            TimeUtils.applyTimeZone(SimpleTimeZone(offsetMs, DateFormatter.getGmtZoneName()), latLng, TimezoneSource.Longitude)
        }

        // Ask the online service matching the map type, falling back to TimezoneDB
        when (MainActivity.currentMapType) {
            0 -> {
                val apiKey = MainActivity.googleApiKey
                if (apiKey != null && !apiKey.isBlank()) {
                    // Every online failure path leads to queryTimezoneDb, and only its failure
                    // invokes onDefault. So onDefault runs after the last attempt fails, or at
                    // once when the network is unavailable.
                    queryGoogleTimeZone(context, latLng) { queryTimezoneDb(context, latLng, onDefault) }
                } else {
                    queryTimezoneDb(context, latLng, onDefault)
                }
            }
            1 -> {
                val searchTitle = MainActivity.searchTitle
                if (searchTitle == null || searchTitle.isBlank()) {
                    queryTimezoneDb(context, latLng, onDefault)
                } else {
                    queryBingTimeZone(context, latLng) { queryTimezoneDb(context, latLng, onDefault) }
                }
            }
            else -> queryTimezoneDb(context, latLng, onDefault)
        }
    }

    @JvmStatic
    fun applyMapperTimeZone(activity: Activity?, latLng: LatLng2?) {
        if (latLng == null) return
        // Applies the offline zone directly, with no border probes, no priority check and no
        // network query.
        TimeUtils.applyTimeZone(getTimeZoneAt(latLng), latLng, TimezoneSource.TimezoneMapper)
    }

    @JvmStatic
    fun getTimeZoneAt(latLng: LatLng2): TimeZone {
        // Inside the China geofence the lookup is skipped and Asia/Shanghai covers the whole area.
        return if (BoundaryChecker.isInMainArea(latLng.lat, latLng.lng)) {
            TimeZone.getTimeZone("Asia/Shanghai")
        } else {
            val tzId = TimezoneLookup.getTimezoneId(latLng.lat, latLng.lng)
            TimeZone.getTimeZone(tzId)
        }
    }

    @JvmStatic
    fun isChinaName(name: String?): Boolean {
        // Matches a country code or name in four spellings, ignoring case; null gives false.
        return name != null &&
            ("CN".equals(name, ignoreCase = true) || "China".equals(name, ignoreCase = true) ||
             "中国".equals(name, ignoreCase = true) || "中國".equals(name, ignoreCase = true))
    }

    // Probes 5 km in each direction to detect a nearby zone border
    private fun differsNearby(tz: TimeZone?, latLng: LatLng2): Boolean {
        // The probes short-circuit, so a differing northern point costs only one extra lookup; a
        // null zone counts as not differing.
        if (tz == null) return false
        val sampleDistance = 5000.0
        return  getTimeZoneAt(GeoMath.solveDestination(latLng, sampleDistance, 0.0)) != tz ||
            getTimeZoneAt(GeoMath.solveDestination(latLng, sampleDistance, 90.0)) != tz ||
            getTimeZoneAt(GeoMath.solveDestination(latLng, sampleDistance, 180.0)) != tz ||
            getTimeZoneAt(GeoMath.solveDestination(latLng, sampleDistance, 270.0)) != tz
    }

    fun queryBingTimeZone(context: Context?, latLng: LatLng2, onFailure: (() -> Unit)?) {
        // context must not be null here, since !! throws. Bing gets the date formatted from the
        // app calendar, then the formatted latitude and longitude.
        if (DeviceHelper.isNetworkAvailable(context!!)) {
            TimeZoneTask(BingTimeZoneProvider(context)) { tz -> bingCallback(latLng, onFailure, tz) }
                .execute(
                    DateFormatter.formatDateOfCalendar(TimeUtils.currentCalendar()).toString(),
                    CoordinateFormatter.formatCoordinate(latLng.lat).toString(),
                    CoordinateFormatter.formatCoordinate(latLng.lng).toString()
                )
        } else {
            onFailure?.invoke()
        }
    }

    fun queryGoogleTimeZone(context: Context?, latLng: LatLng2, onFailure: (() -> Unit)?) {
        // The same precondition on context applies. The execute arguments are the app time in
        // whole seconds, then the formatted latitude and longitude, matching the provider's date,
        // lat, lon parameters.
        if (DeviceHelper.isNetworkAvailable(context!!)) {
            TimeZoneTask(GoogleTimeZoneProvider(context)) { tz -> googleCallback(latLng, onFailure, tz) }
                .execute(
                    (TimeUtils.currentMillis() / 1000).toString(),
                    CoordinateFormatter.formatCoordinate(latLng.lat).toString(),
                    CoordinateFormatter.formatCoordinate(latLng.lng).toString()
                )
        } else {
            onFailure?.invoke()
        }
    }

    fun queryTimezoneDb(context: Context?, latLng: LatLng2, onFailure: (() -> Unit)?) {
        if (DeviceHelper.isNetworkAvailable(context!!)) {
            TimeZoneTask(TimezoneDbProvider(context)) { tz -> timezoneDbCallback(latLng, onFailure, tz) }
                .execute(
                    TimeUtils.currentMillis().toString(),
                    CoordinateFormatter.formatCoordinate(latLng.lat).toString(),
                    CoordinateFormatter.formatCoordinate(latLng.lng).toString()
                )
        } else {
            onFailure?.invoke()
        }
    }

    /**
     * The three callbacks share one rule: a zone is applied with that provider's source, and null
     * runs the fallback.
     */
    private fun bingCallback(latLng: LatLng2, onFailure: (() -> Unit)?, tz: TimeZone?) {
        if (tz != null) {
            TimeUtils.applyTimeZone(tz, latLng, TimezoneSource.BingTimezone)
        } else {
            onFailure?.invoke()
        }
    }

    private fun googleCallback(latLng: LatLng2, onFailure: (() -> Unit)?, tz: TimeZone?) {
        if (tz != null) {
            TimeUtils.applyTimeZone(tz, latLng, TimezoneSource.GoogleTimezone)
        } else {
            onFailure?.invoke()
        }
    }

    private fun timezoneDbCallback(latLng: LatLng2, onFailure: (() -> Unit)?, tz: TimeZone?) {
        if (tz != null) {
            TimeUtils.applyTimeZone(tz, latLng, TimezoneSource.TimezoneDB)
        } else {
            onFailure?.invoke()
        }
    }

    /**
     * True whenever GPS is enabled, or when the device's default zone differs from the app
     * calendar's zone.
     */
    val isSystemTimeZoneMismatch: Boolean
        get() = MainActivity.isGpsEnabled || Calendar.getInstance().timeZone != TimeUtils.currentCalendar().timeZone

    /**
     * Binds one provider to one callback. doInBackground passes the three execute strings to the
     * provider as date, lat and lon, and onPostExecute hands the possibly null zone to the
     * callback.
     */
    private class TimeZoneTask(
        private val provider: TimeZoneProvider,
        private val callback: (TimeZone?) -> Unit
    ) : ProgressTask<String, TimeZone?>() {

        override suspend fun doInBackground(vararg params: String): TimeZone? {
            return lookupInBackground(params as Array<String>)
        }

        override fun onPostExecute(result: TimeZone?) {
            onTimeZoneResult(result)
        }

        protected suspend fun lookupInBackground(params: Array<String>): TimeZone? {
            return provider.lookupTimeZone(params[0], params[1], params[2])
        }

        fun onTimeZoneResult(result: TimeZone?) {
            callback.invoke(result)
        }
    }

}
