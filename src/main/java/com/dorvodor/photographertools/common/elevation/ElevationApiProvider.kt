/*
 * Fetches elevations for a batch of locations from a web service and turns the JSON reply into an
 * ElevationResult. It first checks the network, then fills a string-resource URL template with the
 * locations joined by "|", passes the URL through signUrl, fetches the text and parses it. On
 * success it returns the values; every failure path returns an ElevationResult built from a
 * message and true. Counters and limits live in the companion, so all instances share them.
 */
package com.dorvodor.photographertools.common.elevation

import android.util.Log
import app.datetime.HttpBytes
import app.datetime.DeviceHelper
import app.datetime.Logger
import calendar.StringFormatter
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds
import provider.ElevationProvider
import provider.ElevationProviderBase
import provider.ElevationResult
import geo.LatLng2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ElevationApiProvider : ElevationProviderBase(), ElevationProvider {

    private val fileNameKey = "fname"
    private val fileTimeKey = "ftime"
    private val fileSizeKey = "fsize"
    private val latKey = "lat"
    private val lngKey = "lng"

    companion object {
        /**
         * Shared by all instances and incremented once for each response body fetched, before
         * parsing. Replies that later fail to parse are still counted, while an early return for
         * no network or a failed fetch is not.
         */
        var requestCount: Long = 0
        /**
         * Can be read from outside but set only inside the class; getRetryLimit reports this
         * value.
         */
        var maxRetries = 3
            private set
        var providerName: String = "PlanIt90"
            private set
        /** The value of this service in the elevation service setting (elevationServiceProvider5). */
        val providerId = 2

        /**
         * Joins the locations into one string, separated by [separator].
         */
        fun joinLocations(locations: Array<LatLng2>, separator: String): StringBuilder {
            val result = StringBuilder()
            locations.forEachIndexed { index, location ->
                result.append(location.toString())
                // Puts the separator only between items, so two locations A and B with "|" give
                // "A|B", one location gives just "A", and an empty array gives an empty builder.
                if (index != locations.size - 1) {
                    result.append(separator)
                }
            }
            return result
        }
    }

    /**
     * Locks on this instance, so one instance runs one request at a time; requestCount lives in
     * the companion and is not covered by this lock across instances.
     */
    @Synchronized
    override fun fetchElevations(locations: Array<LatLng2>): ElevationResult {
        // This single activity reference serves both the network check and every user-facing
        // message string below.
        val activity = MainActivity.activity

        // Returns before any URL is built or any request is counted.
        if (!DeviceHelper.isNetworkAvailable(activity)) {
            return ElevationResult(activity.getString(StringResourceIds.toast_no_network), true)
        }

        val url = StringFormatter.format(
            activity.getString(StringResourceIds.planit_url_elevation_api_request),
            joinLocations(locations, "|").toString()
        )
        val httpUrl = signUrl(url)

        try {
            // Any exception thrown while fetching skips the parsing entirely and falls through to
            // the outer catch, which reports the timeout message.
            val content = HttpBytes.fetchTextWithTimeout(httpUrl, 8)

            requestCount++
            try {
                val jsonStr = JSONObject(content)
                // get throws JSONException when "status" is missing, and the inner JSONException
                // catch turns that into an error result.
                val status = jsonStr.get("status")

                if ("OK" != status) {
                    // opt gives null when the key is absent, which selects between the two message
                    // forms: status S with message M gives "<title> <status label>: S (M)", and
                    // without a message gives "<title> <status label>: S".
                    val message = jsonStr.opt("error_message")

                    if (message != null) {
                        val errorMessage = activity.getString(StringResourceIds.title_elevation_error) + " " +
                            activity.getString(StringResourceIds.error_status) + ": " + status + " (" + message + ")"

                        return ElevationResult(errorMessage, true)
                    }

                    val errorMessage = activity.getString(StringResourceIds.title_elevation_error) + " " +
                        activity.getString(StringResourceIds.error_status) + ": " + status

                    return ElevationResult(errorMessage, true)
                }

                // If "results" is not an array, this cast throws ClassCastException, which the
                // general Exception catch below reports as the timeout message.
                val resultArray = jsonStr.get("results") as JSONArray
                // Sized to the number of entries in results; a DoubleArray starts at 0.0, so any
                // entry that fails to parse keeps 0.0.
                val elevations = ElevationResult(DoubleArray(resultArray.length()))

                for (i in 0 until resultArray.length()) {
                    // A bad entry is logged and skipped here, so one malformed element does not
                    // fail the whole batch.
                    try {
                        elevations.values!![i] = (resultArray.get(i) as JSONObject).getDouble("elevation")
                    } catch (e: JSONException) {
                        Logger.log(ElevationApiProvider::class.java.name, Log.getStackTraceString(e))
                    }
                }

                // Only successful results reach this line, so every one of them carries a
                // resolution of 90.0.
                elevations.resolution = 90.0

                return elevations

            } catch (e: JSONException) {
                Logger.log(ElevationApiProvider::class.java.name, Log.getStackTraceString(e))

                // Appends the parser's own message, unlike the fixed text used for the other
                // failures.
                val errorMessage = activity.getString(StringResourceIds.title_elevation_error) + " " + e.localizedMessage

                return ElevationResult(errorMessage, true)
            } catch (e: Exception) {
                Logger.log(ElevationApiProvider::class.java.name, Log.getStackTraceString(e))

                return ElevationResult(activity.getString(StringResourceIds.message_elevation_server_timeout), true)
            }
        } catch (e: Exception) {
            Logger.log(ElevationApiProvider::class.java.name, Log.getStackTraceString(e))

            return ElevationResult(activity.getString(StringResourceIds.message_elevation_server_timeout), true)
        }
    }

    override fun getRetryLimit(): Int {
        return  maxRetries
    }

    protected fun signUrl(url: String): String {
        return ElevationCalculator.asUrl(url)
    }

}
